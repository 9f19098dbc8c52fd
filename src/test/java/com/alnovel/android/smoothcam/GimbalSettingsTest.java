package com.alnovel.android.smoothcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.alnovel.android.smoothcam.Waits.idle;
import static com.alnovel.android.smoothcam.Waits.until;

import android.widget.RadioGroup;
import android.widget.Switch;

import com.alnovel.android.smoothcam.activity.MainActivity;
import com.alnovel.android.smoothcam.activity.SettingGimbalActivity;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.gimbal.StandInGimbal;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.seu.magicfilter.encoder.video.TextureMovieEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import cn.fanrunqi.waveprogress.WaveProgressView;

/**
 * The gimbal settings screen, reached from the device tab through the camera and the settings
 * screen with the gimbal connected: its values, the user's choices and its calibration.
 */
@RunWith(RobolectricTestRunner.class)
public class GimbalSettingsTest {
    /**
     * Gives each test its own folder for the encoder's output path; JUnit deletes it after the
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInGimbal gimbal;
    private ActivityController<MainActivity> main;
    /**
     * Controllers opened so far, oldest first, so the last one is the screen in front.
     */
    private List<ActivityController<?>> screens;

    @Before
    public void connectThroughTheDeviceTab() {
        // default_path is a static field, so it is set before any screen starts; otherwise it
        // keeps whatever an earlier test or the app left there.
        TextureMovieEncoder.default_path = new File(folder.getRoot(), "Stabilizer").getPath();
        gimbal = StartRunner.phoneWithGimbalOn();
        main = StartRunner.connect();
        // Until open() replaces it, teardown has only the main screen to close.
        screens = Collections.singletonList(main);
    }

    @After
    public void tearDown() {
        // isConnected is static on DeviceManageService, so the link is dropped here to keep it
        // from reaching the next test.
        if (DeviceManageService.isConnected()) DeviceManageService.getService().disconnectBleDevice();
        // Only the front controller is paused and stopped; then every controller is destroyed from
        // front to back, the reverse of the order they were opened in.
        screens.get(screens.size() - 1).pause().stop();
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).destroy();
    }

    @Test
    public void calibrationStartsOnTheGimbalAndShowsItsProgressToSuccess() throws Exception {
        SettingGimbalActivity settings = open();
        settings.findViewById(R.id.bt_calibration).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Same byte positions as frames(): operation 0, a write, of parameter 5, with byte 7 equal
        // to 1.
        assertTrue(gimbal.received.stream().anyMatch(f -> f[3] == 17 && f[5] == 0 && f[6] == 5 && f[7] == 1));
        WaveProgressView progress = ShadowDialog.getLatestDialog().findViewById(R.id.waveProgressbar);
        // WaveProgressView keeps its level and label in private fields, so they are read by
        // reflection: first the level must reach 50, then the label must turn to the success text.
        until(() -> (int) ReflectionHelpers.getField(progress, "current") == 50);
        until(() -> settings.getString(R.string.device_calibration_success).equals(ReflectionHelpers.getField(progress, "text")));
    }

    @Test
    public void screenShowsTheValuesReadFromTheGimbalAndWritesNoneBack() throws Exception {
        // Each setUserParam call sends a write frame, which is why writes(9) is 1 at the end and
        // not 0.
        DeviceControl.setUserParam(1, 9, new byte[]{1});  // pan reverse on
        DeviceControl.setUserParam(1, 10, new byte[]{1});  // hv mode
        DeviceControl.setUserParam(1, 3, new byte[]{-1});  // pan follow speed quick
        DeviceControl.setUserParam(1, 7, new byte[]{-103});  // tilt follow raw medium
        SettingGimbalActivity settings = open();
        // The vertical speed is the last value read, so once its group has a checked button the
        // other controls are already set.
        until(() -> checked(settings, R.id.segmented_speed_ver) != -1);
        assertTrue(((Switch) settings.findViewById(R.id.sw_pan_reverse)).isChecked());
        assertFalse(((Switch) settings.findViewById(R.id.sw_tilt_reverse)).isChecked());
        assertEquals(R.id.button_hv_mode_hv, checked(settings, R.id.segmented_hv_mode));
        assertEquals(R.id.button_rapid_config_medium, checked(settings, R.id.segmented_rapid_config));
        assertEquals(R.id.button_speed_quick_hor, checked(settings, R.id.segmented_speed_hor));
        assertEquals(R.id.button_speed_slow_ver, checked(settings, R.id.segmented_speed_ver));
        // Showing the read values must not write them back, so the only write of parameter 9 is
        // the one from setUserParam.
        assertEquals(1, writes(9));  // the one made above
    }

    @Test
    public void tapsWhileTheScreenReadsLeaveTheReadToFinish() throws Exception {
        SettingGimbalActivity settings = open();
        until(() -> checked(settings, R.id.segmented_speed_ver) != -1);
        settings.findViewById(R.id.ll_gimbal_reset).performClick();
        // Confirming the reset makes the screen read every parameter again, so parameter 2 gets
        // its second read.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();  // it reads every value again
        // Tilt follow speed, read last, tapped till then, a few ms apart so that a tap comes as a read does.
        for (int i = 0; i < 100 && reads(2) < 2; i++) {
            // Alternating quick and slow makes each tap change the selection. The loop stops after
            // 100 taps, or once parameter 2 has been read a second time.
            settings.findViewById(i % 2 == 0 ? R.id.button_speed_quick_ver : R.id.button_speed_slow_ver).performClick();
            // The 8 ms gaps spread the taps over the time the read takes, so some of them land
            // while it is in flight.
            Thread.sleep(8);
        }
        // If a tap cut the read short, reads(2) would stay at 1 and this wait would not be met.
        until(() -> reads(2) == 2);
    }

    @Test
    public void choicesMadeAfterAResetAreWrittenToTheGimbal() throws Exception {
        SettingGimbalActivity settings = open();
        until(() -> checked(settings, R.id.segmented_speed_ver) != -1);
        settings.findViewById(R.id.ll_gimbal_reset).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The reset itself reaches the gimbal as exactly one write of parameter 11.
        assertEquals(1, writes(11));
        // The gimbal holds the values shown, so the second read checks what is already checked.
        until(() -> reads(2) == 2);
        // Lets the main thread finish applying what the second read returned before the user's
        // taps come.
        idle(Duration.ofMillis(100));
        settings.findViewById(R.id.button_hv_mode_hv).performClick();
        settings.findViewById(R.id.sw_tilt_reverse).performClick();
        // Each tap must give exactly one write: hv mode is parameter 10 and tilt reverse is
        // parameter 8.
        assertEquals(1, writes(10));
        assertEquals(1, writes(8));
    }

    private static int checked(SettingGimbalActivity settings, int group) {
        // Returns -1 while no button in the group is checked, which is what the tests wait on.
        return ((RadioGroup) settings.findViewById(group)).getCheckedRadioButtonId();
    }

    /** How many times the gimbal was asked to read or write (operation 1 or 0) this parameter. */
    private long frames(int operation, int param) {
        // Counts the frames instead of only testing for one, so a repeated read or write changes
        // the result.
        return gimbal.received.stream().filter(f -> f[3] == 17 && f[5] == operation && f[6] == param).count();
    }

    private long reads(int param) {
        return frames(1, param);
    }

    private long writes(int param) {
        return frames(0, param);
    }

    /** The way the user goes: the camera the device tab opened, its settings, then the gimbal's. */
    private SettingGimbalActivity open() throws Exception {
        // tap returns every controller from the main screen to the one in front; keeping the whole
        // list lets teardown close them all.
        screens = StartRunner.tap(main, R.id.ll_all_setting, R.id.ll_gimbal_handler);
        // Gives the new screen 100 ms of main-thread time to send its first reads.
        idle(Duration.ofMillis(100));
        return (SettingGimbalActivity) screens.get(screens.size() - 1).get();
    }
}
