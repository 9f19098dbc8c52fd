package com.alnovel.android.smoothcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnovel.android.smoothcam.activity.DeviceListActivity;
import com.alnovel.android.smoothcam.activity.RemoteControlActivity;
import com.alnovel.android.smoothcam.fragment.setting.SettingFragment;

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
import java.util.Arrays;

/** Phone as remote: the picker finds a peer on this machine, the remote screen drives it. */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest {
    private MulticastSocket peer;

    /** The other phone: listens on the remote group over loopback and answers "connection". */
    @Before
    public void startPeer() throws Exception {
        peer = new MulticastSocket(10001);
        peer.setNetworkInterface(NetworkInterface.getByName("lo"));
        peer.joinGroup(InetAddress.getByName("239.0.0.1"));
        peer.setSoTimeout(5000);
    }

    @After
    public void stopPeer() {
        peer.close();
    }

    private byte[] peerReceive() throws Exception {
        DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
        peer.receive(p);
        if (new String(p.getData(), 0, p.getLength()).equals("connection")) {
            peer.send(new DatagramPacket(p.getData(), p.getLength(), p.getAddress(), 8082));
        }
        return Arrays.copyOf(p.getData(), p.getLength());
    }

    @Test
    public void pickerFindsRemotePeerAndSettingFragmentOpensItsRemoteScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingFragment()).commitNow();

        host.findViewById(R.id.button_connect_ble).performClick();
        Intent pick = shadowOf(host).getNextStartedActivity();
        DeviceListActivity picker = Robolectric.buildActivity(DeviceListActivity.class, pick).setup().get();
        assertEquals("connection", new String(peerReceive()));
        ListView list = picker.findViewById(R.id.new_devices);
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("127.0.0.1", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent remote = shadowOf(host).getNextStartedActivity();
        assertEquals(RemoteControlActivity.class.getName(), remote.getComponent().getClassName());
        assertEquals("127.0.0.1", remote.getStringExtra("address"));
    }

    @Test
    public void joystickMoveReachesThePeerAsAnEncodedFrameAfterPauseAndResume() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteControlActivity.class)
                .putExtra("address", "127.0.0.1");
        ActivityController<RemoteControlActivity> controller = Robolectric.buildActivity(RemoteControlActivity.class, intent).setup();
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
