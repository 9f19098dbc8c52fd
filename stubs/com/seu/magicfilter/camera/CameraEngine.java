// A small stand-in for MagicCamera's magicfilter library (com.seu.magicfilter) written for this
// project, only the members the project calls.
package com.seu.magicfilter.camera;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.seu.magicfilter.camera.utils.CameraInfo;
import com.seu.magicfilter.event.ZoomEvent;
import com.seu.magicfilter.utils.Size;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Owns the one open android.hardware.Camera and a cached copy of its parameters. Callers may
 * change the cached parameters from getParameters() and hand them back with setParameters; the
 * setters here apply them straight away.
 */
public class CameraEngine {
    private static final String TAG = "CameraEngine";
    /** Flash states 0..3: off, auto, on, always on. */
    private static final String[] FLASH_MODES = {Camera.Parameters.FLASH_MODE_OFF,
            Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_TORCH};
    private static final String KEY_ISO = "iso";
    private static final String KEY_ISO_VALUES = "iso-values";

    /** Id of the camera to open; 0 is the back camera. */
    public static int cameraID = 0;

    private static final CameraEngine instance = new CameraEngine();
    private static Camera camera;
    private static Camera.Parameters parameters;
    private static int mFlash;
    private static SurfaceHolder previewHolder;
    private static Camera.PreviewCallback previewCallback;
    private static int lastPreviewWidth;
    private static int lastPreviewHeight;

    private CameraEngine() {
    }

    public static CameraEngine getInstance() {
        return instance;
    }

    /**
     * The open camera, opening camera cameraID first if none is open. The caller text is only
     * logged. When a preview surface is known, the preview is started on it.
     */
    public static synchronized Camera getCamera(String caller) {
        if (camera == null) {
            Log.i(TAG, "open camera " + cameraID + " for" + caller);
            camera = Camera.open(cameraID);
            parameters = camera.getParameters();
            applyFlash();
            if (previewHolder != null) {
                startPreview();
            }
        }
        return camera;
    }

    /**
     * The cached parameters of the open camera (opened if needed).
     */
    public static synchronized Camera.Parameters getParameters() {
        getCamera(" CameraEngine getParameters");
        return parameters;
    }

    /**
     * Stops and releases the camera. With autoFlash the flash state goes back to off, so the next
     * opening starts without flash; otherwise the state is kept for it.
     */
    public static synchronized void releaseCamera(boolean autoFlash) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            parameters = null;
        }
        if (autoFlash) {
            mFlash = 0;
        }
    }

    /**
     * Sets where the preview is shown and who gets its frames; used by MagicCameraView. A null
     * holder stops the preview.
     */
    public static synchronized void setPreviewTarget(SurfaceHolder holder, Camera.PreviewCallback callback) {
        previewHolder = holder;
        previewCallback = callback;
        if (camera == null) {
            return;
        }
        if (holder != null) {
            startPreview();
        } else {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    /**
     * (Re)starts the preview on the known surface, with the known frame callback.
     */
    public static synchronized void startPreview() {
        Camera c = getCamera(" CameraEngine startPreview");
        if (previewHolder != null) {
            try {
                c.setPreviewDisplay(previewHolder);
            } catch (IOException e) {
                Log.e(TAG, "setPreviewDisplay: " + e);
            }
        }
        c.setPreviewCallback(previewCallback);
        c.startPreview();
    }

    /**
     * Preview size of the open camera; with no camera open, the last size seen (0 x 0 before any).
     * It never opens the camera, as views ask for it while drawing.
     */
    public static synchronized CameraInfo getCameraInfo() {
        Camera.Size size = parameters != null ? parameters.getPreviewSize() : null;
        if (size != null) {
            lastPreviewWidth = size.width;
            lastPreviewHeight = size.height;
        }
        CameraInfo info = new CameraInfo();
        info.previewWidth = lastPreviewWidth;
        info.previewHeight = lastPreviewHeight;
        return info;
    }

    /**
     * Changes the preview size; the preview is restarted. A size the camera rejects throws the
     * camera's RuntimeException and the parameters are reloaded. The stand-in does not crop, so
     * isFullScreen changes nothing.
     */
    public synchronized void setPreviewSize(Size size, boolean isFullScreen) {
        Camera c = getCamera(" CameraEngine setPreviewSize");
        c.stopPreview();
        try {
            parameters.setPreviewSize(size.getWidth(), size.getHeight());
            c.setParameters(parameters);
        } catch (RuntimeException e) {
            parameters = c.getParameters();
            throw e;
        } finally {
            if (previewHolder != null) {
                startPreview();
            }
        }
    }

    public static List<Size> getSupportedPreSizes() {
        return toSizes(getParameters().getSupportedPreviewSizes());
    }

    /**
     * A new list that the caller may change. A camera without separate video sizes records at
     * its preview sizes.
     */
    public static List<Size> getSupportedVidSizes() {
        List<Camera.Size> sizes = getParameters().getSupportedVideoSizes();
        if (sizes == null) {
            sizes = getParameters().getSupportedPreviewSizes();
        }
        return toSizes(sizes);
    }

    public static boolean isFront() {
        return cameraID != Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public static int getmFlash() {
        return mFlash;
    }

    /**
     * Flash state 0 off, 1 auto, 2 on, 3 always on; any other value means off. Applied now when
     * a camera is open (if it supports the mode), otherwise when one opens.
     */
    public static synchronized void setFlash(int flash) {
        mFlash = flash;
        if (camera != null) {
            applyFlash();
        }
    }

    public static boolean supportHDR() {
        return getSupportedSceneModes().contains(Camera.Parameters.SCENE_MODE_HDR);
    }

    /**
     * Sets the zoom index, clamped to the camera's range; nothing happens without zoom support.
     */
    public static synchronized void setZoom(int zoom) {
        Camera.Parameters p = getParameters();
        if (!p.isZoomSupported()) {
            return;
        }
        p.setZoom(Math.max(0, Math.min(zoom, p.getMaxZoom())));
        apply();
    }

    /**
     * One zoom step in or out, then posts a ZoomEvent with the new index.
     */
    public static synchronized void handleZoom(boolean zoomIn) {
        Camera.Parameters p = getParameters();
        if (!p.isZoomSupported()) {
            return;
        }
        setZoom(p.getZoom() + (zoomIn ? 1 : -1));
        EventBus.getDefault().post(new ZoomEvent(parameters.getZoom(), parameters.getMaxZoom()));
    }

    /**
     * Sets the exposure compensation index, clamped to the camera's range.
     */
    public static synchronized void handleExpo(int value) {
        Camera.Parameters p = getParameters();
        p.setExposureCompensation(Math.max(p.getMinExposureCompensation(),
                Math.min(value, p.getMaxExposureCompensation())));
        apply();
    }

    public static int getCurrentExpo() {
        return getParameters().getExposureCompensation();
    }

    public static int getMinExpo() {
        return getParameters().getMinExposureCompensation();
    }

    public static int getMaxExpo() {
        return getParameters().getMaxExposureCompensation();
    }

    /**
     * Number of exposure steps on each side of 0.
     */
    public static int getExpoNumbers() {
        return getMaxExpo();
    }

    /**
     * The vendor "iso-values" list as the camera gives it (comma separated), or null.
     */
    public static String getISOList() {
        return getParameters().get(KEY_ISO_VALUES);
    }

    public static String getCurrentISO() {
        return getParameters().get(KEY_ISO);
    }

    /**
     * Only for cameras that list ISO values.
     */
    public static synchronized void setISO(String iso) {
        if (getISOList() == null) {
            return;
        }
        parameters.set(KEY_ISO, iso);
        apply();
    }

    public static List<String> getSupportedSceneModes() {
        return nonNull(getParameters().getSupportedSceneModes());
    }

    public static String getSceneMode() {
        return getParameters().getSceneMode();
    }

    public static synchronized void setSceneMode(String mode) {
        if (getSupportedSceneModes().contains(mode)) {
            parameters.setSceneMode(mode);
            apply();
        }
    }

    public static List<String> getSupportedAntibanding() {
        return nonNull(getParameters().getSupportedAntibanding());
    }

    public static String getAntibanding() {
        return getParameters().getAntibanding();
    }

    public static synchronized void setAntibanding(String antibanding) {
        if (getSupportedAntibanding().contains(antibanding)) {
            parameters.setAntibanding(antibanding);
            apply();
        }
    }

    public static List<String> getWBList() {
        return nonNull(getParameters().getSupportedWhiteBalance());
    }

    public static String getCurrentWB() {
        return getParameters().getWhiteBalance();
    }

    public static synchronized void setWB(String whiteBalance) {
        if (getWBList().contains(whiteBalance)) {
            parameters.setWhiteBalance(whiteBalance);
            apply();
        }
    }

    private static void applyFlash() {
        String mode = mFlash >= 0 && mFlash < FLASH_MODES.length ? FLASH_MODES[mFlash]
                : Camera.Parameters.FLASH_MODE_OFF;
        List<String> supported = parameters.getSupportedFlashModes();
        if (supported != null && supported.contains(mode)) {
            parameters.setFlashMode(mode);
            apply();
        }
    }

    /**
     * Hands the cached parameters to the camera; when it rejects them they are reloaded from it.
     */
    private static void apply() {
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.e(TAG, "setParameters rejected: " + e);
            parameters = camera.getParameters();
        }
    }

    private static List<Size> toSizes(List<Camera.Size> sizes) {
        List<Size> list = new ArrayList<>();
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                list.add(new Size(s.width, s.height));
            }
        }
        return list;
    }

    private static List<String> nonNull(List<String> list) {
        return list != null ? list : new ArrayList<String>();
    }
}
