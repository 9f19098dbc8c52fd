/*
 * Implements the SeparationAPI camera operations for the android.hardware.Camera path by
 * delegating to the static CameraEngine, a MagicEngine built over the supplied MagicCameraView,
 * CameraManager and VideoManager. The constructor obtains the camera, binds the filter engine to
 * the view, and then records in a static flag whether both the preview and video size lists reach
 * a width of 1920. Recording takes one of two paths chosen by format, and that format is kept so
 * that stopRecord ends the same path. Slow-motion recording goes to Camera2VideoFragment instead.
 */
package com.alnovel.android.smoothcam.cameraapichange;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import com.alnovel.android.smoothcam.adapter.MoveTimeLapseAddAdapter;
import com.alnovel.android.smoothcam.bean.MoveTimeLapseInfo;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.config.CameraManager;
import com.alnovel.android.smoothcam.config.VideoManager;
import com.alnovel.android.smoothcam.fragment.camera.Camera2VideoFragment;
import com.seu.magicfilter.MagicEngine;
import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.utils.Size;
import com.seu.magicfilter.widget.MagicCameraView;

import java.io.File;
import java.util.List;

@SuppressLint("NewApi")
public class Camera1_api extends SeparationAPI {
    private Context context;
    private MagicCameraView cameraView;
    private MagicEngine magicEngine;
    /**
     * Static and only ever set to true here, so once any instance finds large sizes the flag stays
     * true for the rest of the process, and getSupport4k can be read without an instance.
     */
    private static boolean support4k;
    private boolean recod = true;
    private Camera mCamera;
    private int rctype;

    /**
     * CameraEngine.getCamera must return an open camera at this point, because support() reads
     * mCamera's parameters straight away.
     */
    public Camera1_api(Context context, MagicCameraView cameraView) {
        this.context = context;
        this.cameraView = cameraView;
        mCamera = CameraEngine.getCamera(" CameraActivity onCreate");
        magicEngine = new MagicEngine.Builder()
                .build(cameraView);
        support();
    }

    public static boolean getSupport4k() {
        return support4k;
    }

    /**
     * Returns true as soon as any size is at least 1920 wide. A null or empty list returns false.
     * For example, widths 1280 and 1920 give true, and widths 640 and 1280 give false.
     */
    private boolean isSizeefficacious(List<Camera.Size> sizes) {
        if (sizes == null || sizes.size() <= 0)
            return false;
        for (Camera.Size size : sizes) {
            if (size.width >= 1920) {
                return true;
            }
        }
        return false;
    }


    private void support() {
        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> psizes = params.getSupportedPreviewSizes();
        List<Camera.Size> vsizes = params.getSupportedVideoSizes();
        // Both lists must qualify. A device whose preview sizes reach 1920 but whose video sizes
        // stop at 1280 leaves the flag unchanged.
        if (isSizeefficacious(psizes) && isSizeefficacious(vsizes)) {
            support4k = true;
        }
    }

    @Override
    public void cameraBackSetting(int format, SharedPreferences preferences) {
        // set camera
        Camera camera = CameraEngine.getCamera(" CameraActivity settingBackCamera");
        CameraEngine.setFlash(0);
        CameraEngine.setFlash(format);
        CameraManager.setBack(context, preferences);
        // The orientation 270 is applied first. A model that matches the name case-insensitively
        // then has it replaced with 90, so only one of the two values stays in effect.
        camera.setDisplayOrientation(270);//修复Nexus 5X方向问题
        if (Build.MODEL.equalsIgnoreCase("Nexus 5X")) {
            camera.setDisplayOrientation(90);
        }
    }

    @Override
    public int cameraFrontSetting(SharedPreferences preferences) {
        // set camera
        Camera camera = CameraEngine.getCamera(" CameraActivity settingFrontCamera");
        CameraManager.setFront(context, preferences);
        // set display orientation of front camera
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The front camera's sensor orientation from CameraInfo is used directly as the display
        // orientation, and it is also returned so the caller can apply the same degrees elsewhere.
        Camera.getCameraInfo(CameraEngine.cameraID, info);
        int previewDegree = info.orientation;
        camera.setDisplayOrientation(previewDegree);
        return previewDegree;
    }

    @Override
    public void switchCamera() {
        magicEngine.switchCamera();
    }

    @Override
    public Size choosePreviewSize() {
        return CameraManager.choosePreviewSize();
    }

    @Override
    public void setPreviewSize(Size pictureSize, boolean isFullScreen) {
        try {
            CameraEngine.getInstance().setPreviewSize(pictureSize, isFullScreen);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        cameraView.setVisibility(visibility);
    }

    @Override
    public void releaseCamera(boolean autoFlash) {
        CameraEngine.releaseCamera(autoFlash);
    }

    @Override
    public void setAEAFLock() {
        cameraView.setAEAFLock();
    }

    @Override
    public void savePicture(int saveWidth, int saveHeight, int MEDIA_TYPE_IMAGE) {
        magicEngine.savePicture(saveWidth, saveHeight,
                new File(CameraConstants.getNewOutputMediaFile(MEDIA_TYPE_IMAGE)));
    }

    @Override
    public void cancelLock() {
        cameraView.cancelLock();
    }

    @Override
    public void handleZoom(boolean zoom) {
        CameraEngine.handleZoom(zoom);
    }

    @Override
    public void loadWhiteBalance(String titleName) {
        CameraManager.loadWhiteBalance(titleName);
    }

    @Override
    public void loadHDR(String titleName) {
        CameraManager.loadHDR(titleName);
    }

    @Override
    public void setZoom(int zoom) {
        CameraEngine.setZoom(zoom);
    }

    @Override
    public boolean isFront() {
        // Any camera id other than CAMERA_FACING_BACK counts as front.
        return CameraEngine.cameraID != Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Override
    public void handleExpo(int pro) {
        CameraEngine.handleExpo(pro);
    }

    @Override
    public void setParameters(int saveWidth, int saveHeight) {
        // Only the picture size is changed on the parameters taken from CameraEngine; all other
        // settings are written back unchanged.
        Camera.Parameters params = CameraEngine.getParameters();
        Log.i("setParameters", "setParameters: " + saveWidth + ":" + saveHeight);
        params.setPictureSize(saveWidth, saveHeight);
        try {
            CameraEngine.getCamera(" CameraActivity getPanoMovingState").setParameters(params);
        } catch (RuntimeException e) {
            Log.i("error", "setParameters: " + e.toString());

        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        cameraView.setLayoutParams(params);
    }

    @Override
    public void setBeautyLevel(int level) {
        magicEngine.setBeautyLevel(level);
    }

    @Override
    public void addpreviewimages(MoveTimeLapseAddAdapter adapter, List<MoveTimeLapseInfo> previewImages) {
        // The adapter is passed both as the target and as an argument, together with the
        // ADD_REAL_TIME_SHOW mode, so the preview images are filled in by the adapter itself.
        adapter.getRealTimePhoto(previewImages, adapter, MoveTimeLapseAddAdapter.ADD_REAL_TIME_SHOW);
    }


    @Override
    public void startRecord(int saveWidth, int saveHeight, int bit, int format, float speed, int frameRate) {
        // The format is remembered so stopRecord picks the same recorder. Format 0 goes to
        // VideoManager with frameRate, while any other value goes to magicEngine with bit and
        // speed; frameRate is then not used.
        rctype = format;
        // format 0 records through VideoManager
        if (recod && format == 0) {
            VideoManager.getInstance().start(saveWidth, saveHeight, frameRate);
        } else {
            magicEngine.startRecord(saveWidth, saveHeight, bit, format, speed);

        }

    }

    @Override
    public void stopRecord() {
        // rctype defaults to 0, so calling stopRecord before any startRecord goes to
        // VideoManager.stopRecording.
        if (recod && rctype == 0) {
            VideoManager.getInstance().stopRecording();
        } else {
            magicEngine.stopRecord();
        }

    }


    @Override
    public boolean startSlowMotion(int pos) {
        // pos is passed through unchanged as the recording argument, and the boolean result of the
        // fragment's start call is returned to the caller.
        return Camera2VideoFragment.newInstance().startRecordingVideo(pos);
    }

    @Override
    public void stopSlowMotion() {
        Camera2VideoFragment.newInstance().stopRecordingVideo();
    }

}
