// A small stand-in for MagicCamera's magicfilter library (com.seu.magicfilter) written for this
// project, only the members the project calls.
package com.seu.magicfilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.encoder.video.TextureMovieEncoder;
import com.seu.magicfilter.event.MagicViewEvent;
import com.seu.magicfilter.event.SavePicture;
import com.seu.magicfilter.utils.MagicParams;
import com.seu.magicfilter.widget.MagicCameraView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Plain stand-in for the filter engine: pictures and videos come straight from CameraEngine's
 * camera, without filters or beauty smoothing.
 */
public class MagicEngine {
    private static final String TAG = "MagicEngine";

    private final MagicCameraView cameraView;
    private MediaRecorder recorder;
    private File recordFile;

    private MagicEngine(MagicCameraView cameraView) {
        this.cameraView = cameraView;
    }

    public static class Builder {
        /**
         * Also publishes the view's context as MagicParams.context.
         */
        public MagicEngine build(MagicCameraView cameraView) {
            MagicParams.context = cameraView.getContext();
            return new MagicEngine(cameraView);
        }
    }

    /**
     * Reopens on the next camera id; nothing happens on a device with a single camera.
     */
    public void switchCamera() {
        int count = Camera.getNumberOfCameras();
        if (count < 2) {
            return;
        }
        CameraEngine.releaseCamera(false);
        CameraEngine.cameraID = (CameraEngine.cameraID + 1) % count;
        CameraEngine.getCamera(" MagicEngine switchCamera");
    }

    /**
     * Takes a picture and writes it as JPEG to file: the camera's JPEG when it gives one (at the
     * picture size set in its parameters), otherwise a drawing of the camera view. The width and
     * height are not used by the stand-in. The picture arrives later through the main looper, as
     * a phone's camera delivers it; then the preview restarts and SavePicture and MagicViewEvent 6
     * are posted.
     */
    public void savePicture(int width, int height, final File file) {
        Camera camera = CameraEngine.getCamera(" MagicEngine savePicture");
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera c) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            writePicture(data, file);
                        } catch (IOException e) {
                            Log.e(TAG, "savePicture: " + e);
                        }
                        CameraEngine.startPreview();
                        EventBus.getDefault().post(new SavePicture());
                        EventBus.getDefault().post(new MagicViewEvent(6, null, null));
                    }
                });
            }
        });
    }

    private void writePicture(byte[] jpeg, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (jpeg != null && jpeg.length > 0) {
                out.write(jpeg);
            } else {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, cameraView.getWidth()),
                        Math.max(1, cameraView.getHeight()), Bitmap.Config.ARGB_8888);
                cameraView.draw(new Canvas(bitmap));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                bitmap.recycle();
            }
        }
    }

    /**
     * The stand-in has no beauty filter, so the level is ignored.
     */
    public void setBeautyLevel(int level) {
    }

    /**
     * Records the camera into a new yyyyMMdd_HHmmss_xxxxxxx.mp4 in TextureMovieEncoder.default_path.
     * angle is the orientation hint (0, 90, 180 or 270; others are ignored). format 2 is a
     * time-lapse taking one frame every speed seconds, without sound; other formats record
     * normally with sound. A second call while recording does nothing.
     */
    public void startRecord(int width, int height, int angle, int format, float speed) {
        if (recorder != null) {
            return;
        }
        File dir = new File(TextureMovieEncoder.default_path);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "startRecord: cannot create " + dir);
            return;
        }
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date())
                + "_" + String.format(Locale.ENGLISH, "%07x", new Random().nextInt(0x10000000)) + ".mp4";
        File file = new File(dir, name);
        boolean timeLapse = format == 2 && speed > 0;
        Camera camera = CameraEngine.getCamera(" MagicEngine startRecord");
        MediaRecorder r = new MediaRecorder();
        try {
            file.createNewFile();
            camera.unlock();
            r.setCamera(camera);
            if (!timeLapse) {
                r.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            }
            r.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (!timeLapse) {
                r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            // The camera delivers landscape frames; the orientation hint turns them.
            r.setVideoSize(Math.max(width, height), Math.min(width, height));
            r.setVideoFrameRate(30);
            r.setVideoEncodingBitRate(width * height * 8);
            if (timeLapse) {
                r.setCaptureRate(1.0 / speed);
            }
            if (angle == 0 || angle == 90 || angle == 180 || angle == 270) {
                r.setOrientationHint(angle);
            }
            r.setOutputFile(file.getPath());
            r.prepare();
            r.start();
            recorder = r;
            recordFile = file;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startRecord: " + e);
            r.release();
            camera.lock();
            file.delete();
        }
    }

    /**
     * Finishes the file and gives the camera back to the preview. A recording that got no frames
     * is deleted.
     */
    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stopRecord: " + e);
            recordFile.delete();
        }
        recorder.release();
        recorder = null;
        recordFile = null;
        CameraEngine.getCamera(" MagicEngine stopRecord").lock();
        CameraEngine.startPreview();
    }
}
