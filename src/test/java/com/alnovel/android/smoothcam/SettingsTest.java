package com.alnovel.android.smoothcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.alnovel.android.smoothcam.Waits.until;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.SharedPreferences;
import android.os.Looper;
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
import com.alnovel.android.smoothcam.activity.SettingNameActivity;
import com.alnovel.android.smoothcam.activity.SettingNewActivity;
import com.alnovel.android.smoothcam.activity.SettingPanoActivity;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.gimbal.StandInGimbal;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.ProtocolService;
import com.seu.magicfilter.camera.CameraEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** The settings screens reached from the camera screen: what each shows, stores or sends. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static final List<byte[]> sent = new CopyOnWriteArrayList<>();

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Connects DeviceManageService to a Bluetooth device the way the app does (the gimbal is not
     * there), then takes the frames handed to its device port.
     */
    private void connect() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        if (!DeviceManageService.isConnected()) {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
            Device.setBluetoothDevice(device);
            Robolectric.buildService(DeviceManageService.class).create().get()
                    .connectBLEDevice(device.getAddress());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            BluetoothGattService uart = new BluetoothGattService(
                    UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(
                    UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            tx.addDescriptor(new BluetoothGattDescriptor(
                    UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
            uart.addCharacteristic(tx);
            for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
                shadowOf(gatt).addDiscoverableService(uart);
            }
            shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        }
        assertTrue(DeviceManageService.isConnected());
        sent.clear();
        ProtocolService.getService().registerDevicePort(new ProtocolService.devicePort() {
            @Override
            public void write(byte[] data) {
                sent.add(data);
            }

            @Override
            public byte[] read() {
                return null;
            }

            @Override
            public void tx_fifo_clear() {
            }
        });
    }

    @After
    public void disconnect() {
        if (DeviceManageService.isConnected()) DeviceManageService.getService().disconnectBleDevice();
    }

    /** The user-parameter frames (command 17) that went out. */
    private static List<byte[]> paramFrames() {
        List<byte[]> out = new ArrayList<>();
        for (byte[] frame : sent) {
            if ((frame[3] & 0x7f) == 17) out.add(frame);
        }
        return out;
    }

    /** The last command-17 write with this operation to the receiver. */
    private static byte[] lastParamFrameTo(int receiver, int operation) {
        byte[] last = null;
        for (byte[] frame : paramFrames()) {
            if ((frame[2] >> 4 & 0x0f) == receiver && frame[5] == operation) last = frame;
        }
        return last;
    }

    private static byte[] paramFrame(int receiver, byte... body) {
        CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
        frame.cmd_id = 17;
        frame.id_receiver = receiver;
        frame.body = body;
        return CommProtocol.encode_data(frame);
    }

    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsHubOpensCameraGimbalAndGeneralSettings() {
        connect();
        SettingNewActivity hub = Robolectric.buildActivity(SettingNewActivity.class).setup().get();
        hub.findViewById(R.id.ll_camera).performClick();
        assertEquals(SettingCameraActivity.class.getName(), next(hub));
        hub.findViewById(R.id.ll_gimbal_handler).performClick();
        assertEquals(SettingGimbalActivity.class.getName(), next(hub));
        hub.findViewById(R.id.ll_general).performClick();
        assertEquals(SettingGeneralActivity.class.getName(), next(hub));
    }

    @Test
    public void cameraResetStoresDefaultSizesCameraManagerReads() {
        preferences().edit().putString("back_video_size", "1280x720").commit();
        SettingCameraActivity camera = Robolectric.buildActivity(SettingCameraActivity.class).setup().get();
        camera.findViewById(R.id.ll_vid_reso).performClick();
        assertEquals(ResolutionActivity.class.getName(), next(camera));
        camera.findViewById(R.id.ll_camera_reset).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("1920x1080", preferences().getString("back_video_size", null));
        assertEquals("1280x720", preferences().getString("front_video_size", null));
        assertEquals("1280x720", preferences().getString("pano_picture_size", null));
    }

    @Test
    public void resolutionStoresThePickedSizeForTheBackCamera() {
        ResolutionActivity reso = Robolectric.buildActivity(ResolutionActivity.class).setup().get();
        ListView list = reso.findViewById(R.id.lv_reso);
        int last = list.getAdapter().getCount() - 1;
        shadowOf(list).performItemClick(last);
        assertEquals(CameraEngine.getSupportedVidSizes().get(last).toString(),
                preferences().getString("back_video_size", null));
    }

    @Test
    public void panoQualityShowsStoredChoiceAndStoresTheNewOne() {
        preferences().edit().putString("pano_picture_size", "800x480").commit();
        SettingPanoActivity pano = Robolectric.buildActivity(SettingPanoActivity.class).setup().get();
        assertEquals(View.VISIBLE, pano.findViewById(R.id.iv_low).getVisibility());
        pano.findViewById(R.id.ll_pano_high).performClick();
        assertEquals("1920x1080", preferences().getString("pano_picture_size", null));
        assertTrue(pano.isFinishing());
    }

    @Test
    public void gimbalPanReverseSwitchSendsItsParameter() {
        connect();
        SettingGimbalActivity gimbal = Robolectric.buildActivity(SettingGimbalActivity.class).setup().get();
        gimbal.findViewById(R.id.sw_pan_reverse).performClick();
        assertArrayEquals(paramFrame(1, (byte) 0, (byte) 9, (byte) 1), lastParamFrameTo(1, 0));
    }

    @Test
    public void renamedGimbalIsFoundUnderItsNewName() throws Exception {
        StandInGimbal gimbal = StartRunner.phoneWithGimbalOn();
        List<ActivityController<?>> screens =
                StartRunner.connectAndTap(R.id.ll_all_setting, R.id.ll_general, R.id.ll_device_name);
        Activity name = screens.get(screens.size() - 1).get();
        name.findViewById(R.id.tv_name).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("JCRGIMBAL-Mine");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(name.getString(R.string.reconnect_to_reset), ShadowToast.getTextOfLatestToast());

        // The gimbal is switched off and on; the user goes back to the device tab and searches.
        gimbal.dropLink();
        gimbal.powerOn();
        for (int i = screens.size() - 1; i > 0; i--) screens.get(i).pause().stop().destroy();
        Activity main = screens.get(0).restart().resume().get();
        main.findViewById(R.id.but_search_again).performClick();
        ListView list = main.findViewById(R.id.new_devices);
        until(() -> list.getAdapter().getCount() > 0);
        TextView found = list.getAdapter().getView(0, null, list).findViewById(R.id.name);
        assertEquals("JCRGIMBAL-Mine", found.getText().toString());
    }

    @Test
    public void renameWithAnEmptyNameWarnsAndSendsNothing() {
        connect();
        SettingNameActivity name = Robolectric.buildActivity(SettingNameActivity.class).setup().get();
        name.findViewById(R.id.tv_name).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(name.getString(R.string.not_null), ShadowToast.getTextOfLatestToast());
        assertEquals(0, paramFrames().size());
    }
}
