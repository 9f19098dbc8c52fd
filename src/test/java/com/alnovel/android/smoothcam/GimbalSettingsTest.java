package com.alnovel.android.smoothcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.alnovel.android.smoothcam.Waits.idle;
import static com.alnovel.android.smoothcam.Waits.until;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.widget.RadioGroup;

import com.alnovel.android.smoothcam.activity.SettingGimbalActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import cn.fanrunqi.waveprogress.WaveProgressView;

/** The gimbal settings screen with the gimbal connected: its values and its calibration. */
@RunWith(RobolectricTestRunner.class)
public class GimbalSettingsTest {
    private final StandInGimbal gimbal = new StandInGimbal();
    private ActivityController<SettingGimbalActivity> controller;

    @Before
    public void connectTheGimbal() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildService(DeviceManageService.class).create();
        DeviceManageService.getService().connectBLEDevice(StandInGimbal.ADDRESS);
        until(DeviceManageService::isConnected);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        if (DeviceManageService.isConnected()) DeviceManageService.getService().disconnectBleDevice();
    }

    @Test
    public void calibrationStartsOnTheGimbalAndShowsItsProgressToSuccess() {
        SettingGimbalActivity settings = open();
        settings.findViewById(R.id.bt_calibration).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(gimbal.received.stream().anyMatch(f -> f[3] == 17 && f[5] == 0 && f[6] == 5 && f[7] == 1));
        WaveProgressView progress = ShadowDialog.getLatestDialog().findViewById(R.id.waveProgressbar);
        until(() -> (int) ReflectionHelpers.getField(progress, "current") == 50);
        until(() -> settings.getString(R.string.device_calibration_success).equals(ReflectionHelpers.getField(progress, "text")));
    }

    @Test
    public void screenShowsTheValuesReadFromTheGimbal() {
        DeviceControl.setUserParam(1, 10, new byte[]{1});  // hv mode
        DeviceControl.setUserParam(1, 3, new byte[]{-1});  // pan follow speed quick
        DeviceControl.setUserParam(1, 7, new byte[]{-103});  // tilt follow raw medium
        SettingGimbalActivity settings = open();
        until(() -> ((RadioGroup) settings.findViewById(R.id.segmented_speed_ver)).getCheckedRadioButtonId() != -1);
        assertEquals(R.id.button_hv_mode_hv, checked(settings, R.id.segmented_hv_mode));
        assertEquals(R.id.button_rapid_config_medium, checked(settings, R.id.segmented_rapid_config));
        assertEquals(R.id.button_speed_quick_hor, checked(settings, R.id.segmented_speed_hor));
        assertEquals(R.id.button_speed_slow_ver, checked(settings, R.id.segmented_speed_ver));
    }

    private static int checked(SettingGimbalActivity settings, int group) {
        return ((RadioGroup) settings.findViewById(group)).getCheckedRadioButtonId();
    }

    private SettingGimbalActivity open() {
        controller = Robolectric.buildActivity(SettingGimbalActivity.class).setup();
        idle(Duration.ofMillis(100));
        return controller.get();
    }
}
