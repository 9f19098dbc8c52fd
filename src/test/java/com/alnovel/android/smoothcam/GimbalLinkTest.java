package com.alnovel.android.smoothcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.alnovel.android.smoothcam.Waits.idle;
import static com.alnovel.android.smoothcam.Waits.until;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.activity.DeviceListActivity;
import com.alnovel.android.smoothcam.activity.MainActivity;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.gimbal.StandInGimbal;
import com.alnovel.android.smoothcam.services.DeviceManageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The device tab: scan for the gimbal, connect to it, keep the link, open the camera. */
@RunWith(RobolectricTestRunner.class)
public class GimbalLinkTest {
    private StandInGimbal gimbal;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ListView list;

    @Before
    public void startMainScreenWithGimbalOn() {
        // The version check that follows a connection asks the FTP server: keep it on this machine.
        System.setProperty("smoothcam.ftp.host", "127.0.0.1");
        System.setProperty("smoothcam.ftp.port", "1");
        gimbal = StartRunner.phoneWithGimbalOn();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // As the system does: the service the main screen starts is created.
        Robolectric.buildService(DeviceManageService.class, shadowOf(main).getNextStartedService()).create();
        controller.windowFocusChanged(true);
        list = main.findViewById(R.id.new_devices);
        until(() -> list.getAdapter().getCount() > 0);
    }

    @After
    public void leaveTheMainScreenAndDisconnect() {
        if (DeviceManageService.isConnected()) DeviceManageService.getService().disconnectBleDevice();
        controller.pause().stop().destroy();
    }

    @Test
    public void scanListsEveryGimbalAround() throws InterruptedException {
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.name);
        assertEquals(StandInGimbal.NAME, name.getText().toString());
        new StandInGimbal("0C:61:CF:5A:00:02").powerOn();
        new StandInGimbal("0C:61:CF:5A:00:03").powerOn();
        // Task by task, the scan's threads running between: a frame may lay the list out after any
        // task, so the list view must have been told of all the list holds (its layout throws).
        for (int task = 0; task < 2000 && list.getCount() < 3; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(10);
            assertEquals(list.getAdapter().getCount(), list.getCount());
        }
        assertEquals(3, list.getCount());
        idle(Duration.ofSeconds(5));  // the search window ends, and so does the radio's scan
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void tappingTheGimbalConnectsAnswersAndOpensTheCamera() {
        list.performItemClick(null, 0, 0);
        until(DeviceManageService::isConnected);
        assertEquals(StandInGimbal.USED_TIME, DeviceControl.getDeviceUsedTime(1));
        idle(Duration.ofMillis(100));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void gimbalTappedAfterTheSettingPageWasInFrontOpensTheCamera() {
        main.findViewById(R.id.id_indicator_three).performClick();
        main.findViewById(R.id.button_connect_ble).performClick();  // the setting page's picker, backed out of
        Intent pick = shadowOf(main).getNextStartedActivity();
        controller.pause();
        ActivityController<?> picker = Robolectric.buildActivity(DeviceListActivity.class, pick).setup();
        controller.stop();
        picker.get().onBackPressed();
        picker.pause();
        controller.restart().resume();
        picker.stop().destroy();
        main.findViewById(R.id.id_indicator_one).performClick();
        main.findViewById(R.id.but_search_again).performClick();
        until(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        until(DeviceManageService::isConnected);
        idle(Duration.ofMillis(100));
        assertEquals(CameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop();  // beneath the camera screen, then back
        controller.restart().resume();
        // Back on the setting page, it shows the link, and a lost link is reported there.
        main.findViewById(R.id.id_indicator_three).performClick();
        TextView button = main.findViewById(R.id.button_connect_ble);
        assertEquals(main.getString(R.string.connect_to) + StandInGimbal.NAME, button.getText().toString());
        gimbal.dropLink();
        idle(Duration.ofMillis(100));
        assertEquals(main.getString(R.string.abnormal_disconnect_tip), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.id_indicator_one).performClick();  // the device tab, which was behind
        assertFalse(main.findViewById(R.id.item_connected).isShown());
    }

    @Test
    public void droppedLinkIsReportedAsLost() {
        list.performItemClick(null, 0, 0);
        until(DeviceManageService::isConnected);
        controller.pause().resume();
        assertTrue(main.findViewById(R.id.item_connected).isShown());
        gimbal.dropLink();
        idle(Duration.ofMillis(100));
        assertFalse(DeviceManageService.isConnected());
        assertFalse(main.findViewById(R.id.item_connected).isShown());
    }
}
