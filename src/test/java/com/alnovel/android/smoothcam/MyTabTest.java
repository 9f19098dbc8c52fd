/*
 * Covers the my tab and the parts the app runs beside it: the about pages reached from the tab's
 * first row, and the WeChat entry activity under the app's package. It also covers the state file
 * upload, sent to a MockWebServer whose address is set in the server URL system property, and the
 * reload notice on the device version screen when the network changes. Tests that change shared
 * static or system state, Style.style and the server URL, put it back in a finally block.
 */
package com.alnovel.android.smoothcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alnovel.android.smoothcam.activity.BPIPLActivity;
import com.alnovel.android.smoothcam.activity.MainActivity;
import com.alnovel.android.smoothcam.activity.VersionActivity;
import com.alnovel.android.smoothcam.function.publictool.Style;
import com.alnovel.android.smoothcam.tool.FileOpration;
import com.alnovel.android.smoothcam.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The my tab: the about pages, the state file upload and the network notice. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    @Test
    public void myTabOpensAboutPagesThatShowTheirText() {
        StartRunner.phone();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_indicator_four).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.rv_my);
        // A RecyclerView has no rows until it has a size, so it is measured and laid out on a
        // 1080×1920 area before its first row is reached.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.ll_my_item).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(VersionActivity.class.getName(), about.getComponent().getClassName());

        Style.style = Style.styles.UA2; // the style whose about page leads on to BPIPLActivity
        // The finally block restores UA1 even when an assertion fails, because Style.style is
        // static and would change the screens of every later test.
        try {
            VersionActivity version = Robolectric.buildActivity(VersionActivity.class, about).setup().get();
            assertEquals("Smart Gimbal 2.3.0", ((TextView) version.findViewById(R.id.tv_version)).getText().toString());
            version.findViewById(R.id.about_bar).performClick();
            Intent next = shadowOf(version).getNextStartedActivity();
            BPIPLActivity bpipl = Robolectric.buildActivity(BPIPLActivity.class, next).setup().get();
            assertTrue(((TextView) bpipl.findViewById(R.id.ua2_part1)).getText().toString().contains("Example Imaging Group"));
            assertEquals("About EIG", ((TextView) bpipl.findViewById(R.id.tv_title)).getText().toString());
        } finally {
            Style.style = Style.styles.UA1;
        }
    }

    @Test
    public void weChatCallbackOpensAndFinishes() {
        String app = RuntimeEnvironment.getApplication().getPackageName();  // WeChat starts <package>.wxapi.WXEntryActivity
        Intent intent = new Intent().setClassName(app, app + ".wxapi.WXEntryActivity");
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // A set targetActivity shows that the manifest maps the WeChat entry name to
        // WXEntryActivity through an alias.
        assertEquals(WXEntryActivity.class.getName(), resolved.activityInfo.targetActivity);
        // The activity finishes during setup, so it is already finishing when setup returns.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void stateFileUploadReachesTheServerWithItsContent() throws Exception {
        MockWebServer server = new MockWebServer();
        // One queued 200 response answers the single POST.
        server.enqueue(new MockResponse().setResponseCode(200));
        server.start();
        // setProperty returns the previous value, which is kept so the finally block can restore
        // it.
        String setting = System.setProperty("smoothcam.server_url", server.url("/").toString());
        try {
            FileOpration.creatTXTFile("12345-1000", "{\"deviceID\":\"12345\"}", false);
            // The upload does not arrive within the call, so the test waits up to 5 s for the
            // server to receive it.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("POST", request.getMethod());
            // The body must be the JSON exactly as written to the file.
            assertEquals("{\"deviceID\":\"12345\"}", request.getBody().readUtf8());
        } finally {
            System.setProperty("smoothcam.server_url", setting);
            server.shutdown();
        }
    }

    @Test
    public void networkChangeShowsTheReloadNotice() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // There is no active network at the start, so the version screen opens without its reload
        // dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        StartRunner.phoneWithGimbalOn();
        List<ActivityController<?>> screens =
                StartRunner.connectAndTap(R.id.ll_all_setting, R.id.ll_general, R.id.ll_device_version);
        ActivityController<?> controller = screens.get(screens.size() - 1);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wi-Fi comes up, and the broadcast the system would send tells the screen, which must
        // then show its reload dialog.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The network goes before the reload ends: told of the change once, the screen says so once.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A full second of looper time, so a second toast from the same change would also have
        // shown before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Exactly one new toast, and it carries the network tip text.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_tip), ShadowToast.getTextOfLatestToast());
        controller.pause();
    }
}
