package com.alnovel.android.smoothcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.alnovel.android.smoothcam.Waits.idle;
import static com.alnovel.android.smoothcam.Waits.until;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnovel.android.smoothcam.activity.DeviceListActivity;
import com.alnovel.android.smoothcam.activity.MainActivity;
import com.alnovel.android.smoothcam.activity.RemoteControlActivity;
import com.alnovel.android.smoothcam.gimbal.StandInGimbal;
import com.alnovel.android.smoothcam.services.DeviceManageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.time.Duration;
import java.util.Arrays;

/**
 * The main screen's setting tab: its connect button opens the picker, whose gimbal pick connects
 * the gimbal and whose remote pick opens the remote screen that drives the other phone.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest {
    private MulticastSocket peer;
    private ActivityController<MainActivity> main;
    private Intent pick;

    /** The phone (location, Bluetooth LE on) and the other phone, listening on the remote group over loopback. */
    @Before
    public void startPeer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        peer = new MulticastSocket(10001);
        peer.setNetworkInterface(NetworkInterface.getByName("lo"));
        peer.joinGroup(InetAddress.getByName("239.0.0.1"));
        peer.setSoTimeout(5000);
    }

    @After
    public void stopPeer() {
        peer.close();
        if (DeviceManageService.isConnected()) DeviceManageService.getService().disconnectBleDevice();
        // EventBus outlives the test: what it queued for the main thread is delivered before the
        // main thread's queue is reset, or its poster waits on it ever after.
        idle(Duration.ofSeconds(1));
    }

    /** Receives one datagram; a "connection" query is answered as the other phone does. */
    private byte[] peerReceive() throws Exception {
        DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
        peer.receive(p);
        if (new String(p.getData(), 0, p.getLength()).equals("connection")) {
            peer.send(new DatagramPacket(p.getData(), p.getLength(), p.getAddress(), 8082));
        }
        return Arrays.copyOf(p.getData(), p.getLength());
    }

    /** The main screen's setting tab, its connect button, and the picker it starts over it. */
    private ActivityController<DeviceListActivity> pickerFromSettingTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // As the system does: the service the main screen starts is created.
        Robolectric.buildService(DeviceManageService.class, shadowOf(main.get()).getNextStartedService()).create();
        main.get().findViewById(R.id.id_indicator_three).performClick();
        main.get().findViewById(R.id.button_connect_ble).performClick();
        pick = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        ActivityController<DeviceListActivity> picker = Robolectric.buildActivity(DeviceListActivity.class, pick).setup();
        main.stop();
        return picker;
    }

    /** Taps the picker's first row; the main screen comes back with the picker's result. */
    private void pickFirst(ActivityController<DeviceListActivity> picker) {
        ListView list = picker.get().findViewById(R.id.new_devices);
        until(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        picker.pause();
        main.restart();
        shadowOf(main.get()).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
        main.resume();
        picker.stop().destroy();
    }

    @Test
    public void gimbalPickConnectsTheGimbal() {
        new StandInGimbal().powerOn();
        pickFirst(pickerFromSettingTab());
        TextView connect = main.get().findViewById(R.id.button_connect_ble);
        until(() -> connect.getText().toString().equals(main.get().getString(R.string.connect_to) + StandInGimbal.NAME));
        assertTrue(DeviceManageService.isConnected());
    }

    @Test
    public void remotePickOpensTheRemoteScreenWhoseJoystickReachesThePeerAfterPauseAndResume() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<DeviceListActivity> picker = pickerFromSettingTab();
        assertEquals("connection", new String(peerReceive()));
        pickFirst(picker);
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(RemoteControlActivity.class.getName(), next.getComponent().getClassName());
        main.pause();
        ActivityController<RemoteControlActivity> controller = Robolectric.buildActivity(RemoteControlActivity.class, next).setup();
        main.stop();
        RemoteControlActivity remote = controller.get();
        assertEquals("connected to:127.0.0.1", ((TextView) remote.findViewById(R.id.tv_socket)).getText().toString());
        controller.pause().resume();

        View joystick = remote.findViewById(R.id.view_joystick);
        long t = SystemClock.uptimeMillis();
        joystick.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        joystick.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150, 100, 0));
        // cmd 0x0c to the gimbal (id 1), body customControl(0, 0, 100, 1): x 50 px doubled.
        byte[] frame = {(byte) 0xA5, 7, 0x10, 0x0c, 0, 1, 0, 0, 0, 0, 100, 0, (byte) 0xDB};
        assertArrayEquals(frame, peerReceive());
        controller.pause();
    }
}
