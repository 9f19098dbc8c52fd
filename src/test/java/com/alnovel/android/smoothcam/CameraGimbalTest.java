package com.alnovel.android.smoothcam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.gimbal.StandInGimbal;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.seu.magicfilter.encoder.video.TextureMovieEncoder;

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
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** The camera screen with the gimbal connected: modes, shutter, panorama, tracking. */
@RunWith(RobolectricTestRunner.class)
public class CameraGimbalTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final StandInGimbal gimbal = new StandInGimbal();
    private ActivityController<CameraActivity> controller;

    @Before
    public void connectTheGimbal() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        TextureMovieEncoder.default_path = new File(folder.getRoot(), "Stabilizer").getPath();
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
    public void gimbalModeIsSentToTheGimbal() {
        CameraActivity camera = open();
        camera.findViewById(R.id.ll_gimbal_setting).performClick();
        idle(Duration.ofMillis(100));
        RecyclerView modes = camera.findViewById(R.id.rv_gimbal);
        modes.findViewHolderForAdapterPosition(3).itemView.performClick();  // lock all: parameter 1 set to 0
        assertTrue(received(f -> f[3] == 17 && f[5] == 0 && f[6] == 1 && f[7] == 0));
    }

    @Test
    public void gimbalPhotoButtonTakesAPhoto() {
        open();
        gimbal.pressPhoto();
        until(() -> media(".jpg").length == 1);
    }

    private CameraActivity open() {
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        idle(Duration.ofMillis(100));
        return controller.get();
    }

    private boolean received(Predicate<byte[]> frame) {
        return gimbal.received.stream().anyMatch(frame);
    }

    private static File[] media(final String ext) {
        File[] files = new File(TextureMovieEncoder.default_path).listFiles((dir, name) -> name.endsWith(ext));
        return files == null ? new File[0] : files;
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Runs the main thread in 100 ms steps, letting the app's own threads work, until done. */
    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            idle(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
