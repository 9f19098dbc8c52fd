/*
 * Records slow-motion video from the back camera and shows its preview on a TextureView that the
 * fragment creates itself. onResume starts a background handler thread and opens the camera, at
 * once or when the texture becomes available. The device's onOpened callback builds a preview-only
 * high-speed session. startRecordingVideo prepares the MediaRecorder and rebuilds the session
 * around both the preview and recorder surfaces. stopRecordingVideo tears that session down,
 * registers the file and goes back to preview. Camera and session callbacks run on the background
 * handler, while the public recording calls share the same fields from the caller's thread.
 */
package com.alnovel.android.smoothcam.fragment.camera;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraConstrainedHighSpeedCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.event.Camera2Event;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Slow-motion recording through a constrained high-speed Camera2 session on the back camera. The
 * camera screen shows this fragment while the slow-motion video mode is selected; the ordinary
 * camera preview is hidden meanwhile. When the fragment is paused it closes the camera and posts
 * Camera2Event so that the ordinary camera can be opened again.
 */
@TargetApi(Build.VERSION_CODES.M)
public class Camera2VideoFragment extends Fragment {
    private static final String TAG = "Camera2VideoFragment";
    /**
     * Frame rate at which the slow-motion file is played back.
     */
    private static final int PLAYBACK_FPS = 30;

    /**
     * Static, so it outlives each view; onCreateView replaces textureView every time a view is
     * created for it.
     */
    private static Camera2VideoFragment fragment;

    private TextureView textureView;
    private CameraDevice cameraDevice;
    private CameraConstrainedHighSpeedCaptureSession session;
    private MediaRecorder mediaRecorder;
    private Size videoSize;
    private Range<Integer> fpsRange;
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    private boolean isRecordingVideo;
    private String videoPath;
    /**
     * The preview Surface is reused for as long as the TextureView keeps the same SurfaceTexture,
     * so the preview and recording sessions are handed the same Surface object.
     */
    private SurfaceTexture cachedPreviewTexture;
    private Surface cachedPreviewSurface;

    /**
     * There is only one slow-motion view, so every call returns the same fragment; the screen
     * adds and removes it with this instance, and the recording calls reach the one shown.
     */
    public static Camera2VideoFragment newInstance() {
        if (fragment == null) {
            fragment = new Camera2VideoFragment();
        }
        return fragment;
    }

    /**
     * Installed only when onResume finds the texture not ready yet, because startPreview cannot
     * build a session without it.
     */
    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            // Runs on the background thread; the device must be stored before startPreview, which
            // refuses to run while cameraDevice is null.
            cameraDevice = camera;
            startPreview();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            // Clearing the device makes startPreview and startRecordingVideo return early; the
            // session and recorder stay until closeCamera.
            camera.close();
            cameraDevice = null;
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            Log.e(TAG, "camera error " + error);
            camera.close();
            cameraDevice = null;
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        textureView = new TextureView(inflater.getContext());
        return textureView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh thread each resume, because openCamera passes backgroundHandler to the camera
        // and onPause destroys it.
        backgroundThread = new HandlerThread("Camera2Background");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        if (textureView.isAvailable()) {
            openCamera();
        } else {
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    @Override
    public void onPause() {
        // Stopped before closeCamera, while the recorder still exists, so the file is finished and
        // scanned before the recorder is released.
        if (isRecordingVideo) {
            stopRecordingVideo();
        }
        closeCamera();
        // quitSafely lets already queued callbacks finish, and join waits for them before the
        // handler is cleared.
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
        } catch (InterruptedException e) {
            Log.e(TAG, "background thread", e);
        }
        backgroundThread = null;
        backgroundHandler = null;
        super.onPause();
        // Posted only after the camera is closed, so whoever reacts can open the camera again.
        EventBus.getDefault().post(new Camera2Event());
    }

    /**
     * Opens the back camera and picks the high-speed size and frame rate: 1280x720 when the camera
     * offers it for high speed (otherwise its first high-speed size), at the highest fixed frame
     * rate offered for that size.
     */
    @SuppressLint("MissingPermission")
    private void openCamera() {
        if (getActivity() == null) {
            return;
        }
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = null;
            StreamConfigurationMap map = null;
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics c = manager.getCameraCharacteristics(id);
                Integer facing = c.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    cameraId = id;
                    map = c.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    break;
                }
            }
            if (cameraId == null || map == null || map.getHighSpeedVideoSizes().length == 0) {
                Log.e(TAG, "no high speed video on the back camera");
                return;
            }
            // The first high-speed size is the fallback; any size whose "WxH" text equals
            // loadSlowSize() replaces it, e.g. a 1280x720 size gives "1280x720".
            videoSize = map.getHighSpeedVideoSizes()[0];
            for (Size s : map.getHighSpeedVideoSizes()) {
                if ((s.getWidth() + "x" + s.getHeight()).equals(CameraConstants.loadSlowSize())) {
                    videoSize = s;
                }
            }
            fpsRange = null;
            for (Range<Integer> r : map.getHighSpeedVideoFpsRangesFor(videoSize)) {
                // Only fixed ranges count, and the highest wins: from [30,120], [120,120] and
                // [240,240] this picks [240,240]. With no fixed range, the first range offered for
                // the size is used below.
                if (r.getLower().equals(r.getUpper()) && (fpsRange == null || r.getUpper() > fpsRange.getUpper())) {
                    fpsRange = r;
                }
            }
            if (fpsRange == null) {
                fpsRange = map.getHighSpeedVideoFpsRangesFor(videoSize)[0];
            }
            // Created before the open request so that startRecordingVideo's null check passes once
            // the device is open.
            mediaRecorder = new MediaRecorder();
            manager.openCamera(cameraId, stateCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            Log.e(TAG, "open camera", e);
        }
    }

    /**
     * The session is closed before its device, and the recorder is released last.
     */
    private void closeCamera() {
        closeSession();
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private void closeSession() {
        if (session != null) {
            session.close();
            session = null;
        }
    }

    private Surface previewSurface() {
        SurfaceTexture texture = textureView.getSurfaceTexture();
        // The buffer size is set on every call so the preview stream matches the high-speed size
        // that the session is configured with.
        texture.setDefaultBufferSize(videoSize.getWidth(), videoSize.getHeight());
        if (cachedPreviewSurface == null || cachedPreviewTexture != texture) {
            if (cachedPreviewSurface != null) {
                cachedPreviewSurface.release();
            }
            cachedPreviewSurface = new Surface(texture);
            cachedPreviewTexture = texture;
        }
        return cachedPreviewSurface;
    }

    private void startPreview() {
        // Reached from onOpened and after each recording; it returns silently while the device or
        // view is not ready.
        if (cameraDevice == null || !textureView.isAvailable() || videoSize == null) {
            return;
        }
        // The previous session is closed and its field cleared, so only the new session's
        // onConfigured sets it again.
        closeSession();
        List<Surface> surfaces = new ArrayList<>();
        surfaces.add(previewSurface());
        createSession(surfaces, false);
    }

    /**
     * Creates the high-speed session for the given surfaces and repeats a burst on all of them.
     * When record is true the recorder is started once the session is running.
     */
    private void createSession(final List<Surface> surfaces, final boolean record) {
        try {
            cameraDevice.createConstrainedHighSpeedCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
                    // The device may have been closed or lost while configuration was pending;
                    // then the session is left unset.
                    if (cameraDevice == null) {
                        return;
                    }
                    // The cast holds because the session came from
                    // createConstrainedHighSpeedCaptureSession.
                    session = (CameraConstrainedHighSpeedCaptureSession) cameraCaptureSession;
                    try {
                        CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(
                                record ? CameraDevice.TEMPLATE_RECORD : CameraDevice.TEMPLATE_PREVIEW);
                        for (Surface s : surfaces) {
                            builder.addTarget(s);
                        }
                        builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
                        // createHighSpeedRequestList turns the single request into the list a
                        // high-speed session repeats as a burst; no per-frame listener is given.
                        session.setRepeatingBurst(session.createHighSpeedRequestList(builder.build()), null, backgroundHandler);
                        if (record) {
                            // Started inside the callback, so recording begins only once the
                            // session includes the recorder surface and is repeating.
                            mediaRecorder.start();
                        }
                    } catch (CameraAccessException | IllegalStateException e) {
                        Log.e(TAG, "start session", e);
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                    Log.e(TAG, "session configuration failed");
                }
            }, backgroundHandler);
        } catch (CameraAccessException e) {
            Log.e(TAG, "create session", e);
        }
    }

    private void setUpMediaRecorder(int orientation) throws IOException {
        // A null path becomes an IOException, so startRecordingVideo's catch resets the recorder
        // and restores the preview.
        videoPath = CameraConstants.getNewOutputMediaFile(2);
        if (videoPath == null) {
            throw new IOException("no folder for the video");
        }
        // MediaRecorder needs this order: source, then format and output, then sizes, rates and
        // encoder, with prepare last.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(videoPath);
        // Ten bits per pixel per second: 1280x720 gives 9,216,000 bits/s.
        mediaRecorder.setVideoEncodingBitRate(videoSize.getWidth() * videoSize.getHeight() * 10);
        // Capturing at the range's top rate and playing back at 30 slows motion: at 240 fps, one
        // second of capture plays for eight seconds.
        mediaRecorder.setCaptureRate(fpsRange.getUpper());
        mediaRecorder.setVideoFrameRate(PLAYBACK_FPS);
        mediaRecorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setOrientationHint(orientation);
        mediaRecorder.prepare();
    }

    /**
     * Starts a slow-motion recording. orientation is the clockwise rotation in degrees written
     * into the file for playback. Returns false, without recording, when the camera is not open
     * or the recorder cannot be prepared.
     */
    public boolean startRecordingVideo(int orientation) {
        // Refuses a second start while already recording, and any start while the camera, recorder
        // or texture is not ready.
        if (cameraDevice == null || mediaRecorder == null || !textureView.isAvailable() || isRecordingVideo) {
            return false;
        }
        try {
            // The preview session goes first; no frames flow until the recording session
            // configures.
            closeSession();
            setUpMediaRecorder(orientation);
            List<Surface> surfaces = new ArrayList<>();
            surfaces.add(previewSurface());
            surfaces.add(mediaRecorder.getSurface());
            createSession(surfaces, true);
            // Set once the session is requested; the recorder itself starts later, in
            // onConfigured.
            isRecordingVideo = true;
            return true;
        } catch (IOException | IllegalStateException e) {
            Log.e(TAG, "start recording", e);
            // reset returns the recorder to its idle state so the next setUpMediaRecorder can
            // configure it again.
            mediaRecorder.reset();
            startPreview();
            return false;
        }
    }

    /**
     * Stops the recording, makes the file known to the media store and returns to the preview.
     * Does nothing when nothing is being recorded.
     */
    public void stopRecordingVideo() {
        if (!isRecordingVideo) {
            return;
        }
        // Cleared first, so a repeated call returns at once.
        isRecordingVideo = false;
        try {
            if (session != null) {
                // The camera stops feeding the recorder surface before the recorder is stopped.
                session.stopRepeating();
            }
            mediaRecorder.stop();
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "stop recording", e);
        }
        // The recorder object is kept for the next recording and only released in closeCamera.
        mediaRecorder.reset();
        if (getActivity() != null) {
            // Scanning makes the new file visible through the media store.
            MediaScannerConnection.scanFile(getActivity(), new String[]{videoPath}, null, null);
        }
        // Builds a preview-only session, closing the recording session.
        startPreview();
    }
}
