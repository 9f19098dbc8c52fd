package com.alnovel.android.smoothcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.alnovel.android.smoothcam.Waits.idle;
import static com.alnovel.android.smoothcam.Waits.media;
import static com.alnovel.android.smoothcam.Waits.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.activity.DeviceListActivity;
import com.alnovel.android.smoothcam.activity.MainActivity;
import com.alnovel.android.smoothcam.activity.RemoteControlActivity;
import com.alnovel.android.smoothcam.event.DataServerEvent;
import com.alnovel.android.smoothcam.gimbal.StandInGimbal;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.camera.utils.CameraInfo;
import com.seu.magicfilter.encoder.video.TextureMovieEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The main screen's setting tab: its connect button opens the picker, whose gimbal pick connects
 * the gimbal and whose remote pick opens the remote screen that drives the other phone's camera
 * screen; both phones are the app, over loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest {
    /** Robolectric's YuvImage encodes nothing; this one encodes the frame's luminance as a JPEG, as a phone does. */
    @Implements(YuvImage.class)
    public static class HostYuvImage {
        @RealObject
        private YuvImage image;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            int[] pixels = new int[rect.width() * rect.height()];
            for (int i = 0; i < pixels.length; i++) {
                int y = image.getYuvData()[(rect.top + i / rect.width()) * image.getWidth() + rect.left + i % rect.width()] & 0xff;
                pixels[i] = 0xff000000 | y * 0x10101;
            }
            return Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInGimbal gimbal;
    private ActivityController<MainActivity> main;
    private Intent pick;
    private ActivityController<?> camera;
    private ActivityController<RemoteControlActivity> remote;
    private final List<String> echoes = new CopyOnWriteArrayList<>();

    /** The phone (location, Bluetooth and Wi-Fi on, a camera) and the gimbal, switched on. */
    @Before
    public void phoneWithGimbalOn() {
        TextureMovieEncoder.default_path = new File(folder.getRoot(), "Stabilizer").getPath();
        gimbal = StartRunner.phoneWithGimbalOn();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (remote != null) remote.pause().stop().destroy();
        if (camera != null) camera.pause().stop().destroy();
        if (DeviceManageService.isConnected()) DeviceManageService.getService().disconnectBleDevice();
        // EventBus outlives the test: what it queued for the main thread is delivered before the
        // main thread's queue is reset, or its poster waits on it ever after.
        idle(Duration.ofSeconds(1));
    }

    /** The main screen, on its setting tab. */
    private ActivityController<MainActivity> settingTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.id_indicator_three).performClick();
        return main;
    }

    /** The setting tab's connect button, and the picker it starts over the main screen. */
    private ActivityController<DeviceListActivity> picker() {
        main.get().findViewById(R.id.button_connect_ble).performClick();
        pick = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        ActivityController<DeviceListActivity> picker = Robolectric.buildActivity(DeviceListActivity.class, pick).setup();
        main.stop();
        return picker;
    }

    /** Taps the picker's first row of the kind given; the main screen comes back with the picker's result. */
    private void pick(ActivityController<DeviceListActivity> picker, Class<?> kind) {
        ListView list = picker.get().findViewById(R.id.new_devices);
        int[] row = {-1};
        until(() -> {
            for (int i = 0; i < list.getAdapter().getCount() && row[0] < 0; i++)
                if (kind.isInstance(list.getAdapter().getItem(i))) row[0] = i;
            return row[0] >= 0;
        });
        list.performItemClick(null, row[0], row[0]);
        picker.pause();
        main.restart();
        shadowOf(main.get()).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
        main.resume();
        picker.stop().destroy();
    }

    /**
     * The other phone on its setting tab, not linked to the gimbal; one phone's camera screen,
     * opened from its device tab with the gimbal connected; then the other phone's picker lists
     * it, and its pick opens the remote screen.
     */
    private RemoteControlActivity remoteOfTheCameraPhone() throws Exception {
        settingTab();
        camera = StartRunner.tap(StartRunner.connect()).get(1);
        pick(picker(), String.class);
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        remote = Robolectric.buildActivity(RemoteControlActivity.class, next).setup();
        main.stop();
        assertEquals("connected to:127.0.0.1", ((TextView) remote.get().findViewById(R.id.tv_socket)).getText().toString());
        return remote.get();
    }

    @Test
    public void gimbalPickConnectsTheGimbal() {
        settingTab();
        // As the system does: the service the main screen starts is created.
        Robolectric.buildService(DeviceManageService.class, shadowOf(main.get()).getNextStartedService()).create();
        pick(picker(), BluetoothDevice.class);
        TextView connect = main.get().findViewById(R.id.button_connect_ble);
        until(() -> connect.getText().toString().equals(main.get().getString(R.string.connect_to) + StandInGimbal.NAME));
        assertTrue(DeviceManageService.isConnected());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // the picture's frames are real JPEGs
    @Config(shadows = HostYuvImage.class)
    public void remoteShutterJoystickAndPictureWorkTheCameraPhone() throws Exception {
        RemoteControlActivity screen = remoteOfTheCameraPhone();
        screen.findViewById(R.id.take_picture).performClick();
        until(() -> media(".jpg").length == 1 && echoes.contains("action1"));

        remote.pause().resume();  // the joystick's push loop, ended by a pause, starts again
        View joystick = screen.findViewById(R.id.view_joystick);
        long t = SystemClock.uptimeMillis();
        joystick.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        joystick.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150, 100, 0));
        // cmd 0x0c to the gimbal (id 1), body customControl(0, 0, 100, 1): x 50 px doubled.
        byte[] control = {(byte) 0xA5, 7, 0x10, 0x0c, 0, 1, 0, 0, 0, 0, 100, 0, (byte) 0xDB};
        until(() -> gimbal.received.stream().anyMatch(f -> Arrays.equals(f, control)));

        try (Socket other = new Socket("127.0.0.1", 8080, InetAddress.getByName("127.0.0.2"), 0)) {
            assertEquals(-1, other.getInputStream().read());  // another device on the network gets no picture
        }
        Future<byte[]> frame = Executors.newSingleThreadExecutor().submit(RemoteTest::firstFrame);
        CameraInfo size = CameraEngine.getCameraInfo();
        byte[] nv21 = new byte[size.previewWidth * size.previewHeight * 3 / 2];
        until(() -> {
            shadowOf(CameraEngine.getCamera("test")).invokePreviewCallback(nv21);  // the preview runs
            return frame.isDone();
        });
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(frame.get(), 2));
    }

    @Test
    @Config(shadows = CameraScreenTest.HostRecorder.class)
    public void remoteVideoModeStartsAndStopsARecordingOnTheCameraPhone() throws Exception {
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(30,
                CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                2000000, 30, 720, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));  // the phone records 480p
        RemoteControlActivity screen = remoteOfTheCameraPhone();
        screen.findViewById(R.id.camera_mode).performClick();
        ((ListView) screen.findViewById(R.id.lv_camera_mode)).performItemClick(null, 1, 1);  // video
        CompoundButton videoSwitch = ((CameraActivity) camera.get()).findViewById(R.id.sw_camera_mode);
        until(videoSwitch::isChecked);
        screen.findViewById(R.id.take_picture).performClick();
        View time = screen.findViewById(R.id.tv_shot_time);
        until(() -> time.getVisibility() == View.VISIBLE);  // the echo of the start runs the remote's timer
        TextView cameraTime = ((CameraActivity) camera.get()).findViewById(R.id.tv_shot_time);
        until(() -> cameraTime.getText().toString().equals("00:00:01"));  // the camera phone is recording
        screen.findViewById(R.id.take_picture).performClick();
        until(() -> media(".mp4").length == 1 && media(".mp4")[0].length() > 0);

        camera.pause().stop().destroy();  // the camera screen closes: the remote is told
        camera = null;
        TextView socket = screen.findViewById(R.id.tv_socket);
        until(() -> socket.getText().toString().equals(screen.getString(R.string.tip_remote_disconnect)));
    }

    /** What the remote phone gets back from the camera phone. */
    @Subscribe
    public void onEcho(DataServerEvent event) {
        echoes.add(new String(event.getData()));
    }

    /** What the remote screen's picture asks for: a stream of JPEG frames; the first one. */
    private static byte[] firstFrame() throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8080").openConnection();
        assertTrue(http.getContentType().startsWith("multipart/x-mixed-replace"));
        DataInputStream in = new DataInputStream(http.getInputStream());
        String line;
        int length = -1;
        while (!(line = in.readLine()).isEmpty() || length < 0) {
            if (line.startsWith("Content-Length: ")) length = Integer.parseInt(line.substring(16));
        }
        byte[] jpeg = new byte[length];
        in.readFully(jpeg);
        http.disconnect();
        return jpeg;
    }
}
