/*
 * Robolectric tests of the settings screens reached after the gimbal connects. Each test seeds the
 * default SharedPreferences if needed, then builds the chain of screens with StartRunner. It
 * clicks rows and checks one of these: the started activity's class, stored preference values,
 * toasts, or the frames the gimbal received. Preferences must be seeded before the screens are
 * built, since the assertions depend on what the screens find. The After hook ends any live
 * connection between tests.
 */
package com.alnovel.android.smoothcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.alnovel.android.smoothcam.Waits.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnovel.android.smoothcam.activity.ResolutionActivity;
import com.alnovel.android.smoothcam.activity.SettingCameraActivity;
import com.alnovel.android.smoothcam.activity.SettingGeneralActivity;
import com.alnovel.android.smoothcam.activity.SettingGimbalActivity;
import com.alnovel.android.smoothcam.gimbal.StandInGimbal;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.seu.magicfilter.camera.CameraEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The settings screens reached from the camera screen: what each shows, stores or sends. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * This is the same default store the settings screens read and write, so tests seed and check
     * values through it.
     */
    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Connects the stand-in gimbal through the device tab and opens the screens the buttons lead to. */
    private static Activity open(int... buttons) throws Exception {
        // The gimbal returned here is discarded. The rename test, which must inspect received
        // frames, calls StartRunner itself instead.
        StartRunner.phoneWithGimbalOn();
        List<ActivityController<?>> screens = StartRunner.connectAndTap(buttons);
        // tap adds one screen for the camera screen plus one per button, after the main screen.
        // For example, open(ll_all_setting) yields [main, camera, hub] and returns hub.
        return screens.get(screens.size() - 1).get();
    }

    @After
    public void disconnect() {
        // The connection is read through static methods. It is dropped only when up, so the next
        // test starts from its own connect.
        if (DeviceManageService.isConnected()) DeviceManageService.getService().disconnectBleDevice();
    }

    private static String next(Activity activity) {
        // Robolectric's getNextStartedActivity takes the intent off the queue, so each call sees
        // the next started screen. With none queued, this throws a NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsHubOpensCameraGimbalAndGeneralSettings() throws Exception {
        Activity hub = open(R.id.ll_all_setting);
        // Each click queues one intent and next removes it, so the three checks see the three
        // intents in click order.
        hub.findViewById(R.id.ll_camera).performClick();
        assertEquals(SettingCameraActivity.class.getName(), next(hub));
        hub.findViewById(R.id.ll_gimbal_handler).performClick();
        assertEquals(SettingGimbalActivity.class.getName(), next(hub));
        hub.findViewById(R.id.ll_general).performClick();
        assertEquals(SettingGeneralActivity.class.getName(), next(hub));
    }

    @Test
    public void cameraResetStoresDefaultSizesCameraManagerReads() throws Exception {
        // The non-default back size makes the reset's write visible: after confirming, it reads
        // 1920x1080.
        preferences().edit().putString("back_video_size", "1280x720").commit();
        Activity camera = open(R.id.ll_all_setting, R.id.ll_camera);
        camera.findViewById(R.id.ll_vid_reso).performClick();
        assertEquals(ResolutionActivity.class.getName(), next(camera));
        camera.findViewById(R.id.ll_camera_reset).performClick();
        // The reset asks for confirmation; only tapping confirm on the newest dialog writes the
        // defaults.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("1920x1080", preferences().getString("back_video_size", null));
        assertEquals("1280x720", preferences().getString("front_video_size", null));
        assertEquals("1280x720", preferences().getString("pano_picture_size", null));
    }

    @Test
    public void resolutionStoresThePickedSizeForTheBackCamera() throws Exception {
        Activity reso = open(R.id.ll_all_setting, R.id.ll_camera, R.id.ll_vid_reso);
        ListView list = reso.findViewById(R.id.lv_reso);
        // The index of the last row, e.g. 5 sizes give 4. The expected value is the size at that
        // same index in CameraEngine's list, as text.
        int last = list.getAdapter().getCount() - 1;
        shadowOf(list).performItemClick(last);
        assertEquals(CameraEngine.getSupportedVidSizes().get(last).toString(),
                preferences().getString("back_video_size", null));
    }

    @Test
    public void panoQualityShowsStoredChoiceAndStoresTheNewOne() throws Exception {
        // With 800x480 stored, the screen marks the low choice; tapping high stores 1920x1080 and
        // closes the screen.
        preferences().edit().putString("pano_picture_size", "800x480").commit();
        Activity pano = open(R.id.ll_all_setting, R.id.ll_camera, R.id.ll_pano_quality);
        assertEquals(View.VISIBLE, pano.findViewById(R.id.iv_low).getVisibility());
        pano.findViewById(R.id.ll_pano_high).performClick();
        assertEquals("1920x1080", preferences().getString("pano_picture_size", null));
        assertTrue(pano.isFinishing());
    }

    @Test
    public void renamedGimbalIsFoundUnderItsNewName() throws Exception {
        // The gimbal is kept here so its received frames can be checked.
        StandInGimbal gimbal = StartRunner.phoneWithGimbalOn();
        List<ActivityController<?>> screens =
                StartRunner.connectAndTap(R.id.ll_all_setting, R.id.ll_general, R.id.ll_device_name);
        Activity name = screens.get(screens.size() - 1).get();
        // An empty name is refused and nothing is written.
        name.findViewById(R.id.tv_name).performClick();
        // Confirming with the name field left empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(name.getString(R.string.not_null), ShadowToast.getTextOfLatestToast());
        // The frames are checked by byte positions; the refused name must leave none matching.
        assertTrue(gimbal.received.stream().noneMatch(f -> f[3] == 17 && f[5] == 0));

        name.findViewById(R.id.tv_name).performClick();
        // Each tap on tv_name opens a new dialog, so the newest one is fetched again.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A name without the gimbal prefixes: the device tab knows it by its maker's data.
        ((EditText) dialog.findViewById(R.id.et_name)).setText("Studio Cam 2");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(name.getString(R.string.reconnect_to_reset), ShadowToast.getTextOfLatestToast());

        // The gimbal is switched off and on; the user goes back to the device tab and searches.
        gimbal.dropLink();
        // Screens are destroyed from the top down to index 1, leaving the main screen, which is
        // then restarted and resumed like returning to it.
        for (int i = screens.size() - 1; i > 0; i--) screens.get(i).pause().stop().destroy();
        Activity main = screens.get(0).restart().resume().get();
        main.findViewById(R.id.but_search_again).performClick();
        ListView list = main.findViewById(R.id.new_devices);
        // until steps the main thread up to 600 times 100 ms and fails the test if the list stays
        // empty.
        until(() -> list.getAdapter().getCount() > 0);
        // The row for position 0 is built with no recycled view, and its name label is read.
        TextView found = list.getAdapter().getView(0, null, list).findViewById(R.id.name);
        assertEquals("Studio Cam 2", found.getText().toString());
    }
}
