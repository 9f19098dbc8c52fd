package com.alnovel.android.smoothcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.seu.magicfilter.encoder.video.TextureMovieEncoder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

/** The camera screen: preview, modes, photo, video, timer and time-lapse. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        TextureMovieEncoder.default_path = new File(folder.getRoot(), "Stabilizer").getPath();
    }

    @Test
    public void opensWithPreviewModesAndShutter() {
        CameraActivity camera = open();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.glsurfaceview_camera).getVisibility());
        RecyclerView modes = camera.findViewById(R.id.rv_mode);
        assertTrue(modes.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.rl_take_picture).getVisibility());
        assertTrue(camera.findViewById(R.id.rl_take_picture).isShown());
    }

    @Test
    public void shutterSavesAPhotoInTheMediaFolder() {
        CameraActivity camera = open();
        camera.findViewById(R.id.rl_take_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, media(".jpg").length);
        assertTrue(media(".jpg")[0].length() > 0);
    }

    private static CameraActivity open() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return camera;
    }

    private static File[] media(final String ext) {
        File[] files = new File(TextureMovieEncoder.default_path).listFiles(
                (dir, name) -> name.endsWith(ext));
        return files == null ? new File[0] : files;
    }
}
