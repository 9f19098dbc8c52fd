package com.alnovel.android.smoothcam.cameraapichange;

import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.alnovel.android.smoothcam.adapter.MoveTimeLapseAddAdapter;
import com.alnovel.android.smoothcam.bean.MoveTimeLapseInfo;
import com.seu.magicfilter.utils.Size;

import java.util.List;

/**
 * Base camera API whose methods do nothing or return a fixed default, with choosePreviewSize
 * returning null. Camera1_api overrides them, and any method left unoverridden silently does
 * nothing.
 */
public class SeparationAPI {

    /**
     * 切换相机
     */

    public void switchCamera() {

    }

    /**
     * 分割线---------------------------------------camera api 接口--------------------------------------------------
     */

    /**
     * choose preview Size
     */
    public Size choosePreviewSize() {return null;}

    /**
     * set camera previewSize
     */
    public void setPreviewSize(Size pictureSize, boolean isFullScreen) {}

    /**
     * set CameraView visible or gone
     */
    public void setVisibility(int visibility) {}

    /**
     * release camera
     */
    public void releaseCamera(boolean autoFlash) {}

    /**
     * set AEAF lock
     */
    public void setAEAFLock() {}

    /**
     * save the picture
     */
    public void savePicture(int saveWidth, int saveHeight, int MEDIA_TYPE_IMAGE) {}

    /**
     * cancel AEAF lock
     */
    public void cancelLock() {}

    /**
     * zoom camera
     */
    public void handleZoom(boolean zoom) {}

    /**
     * Does nothing by default; Camera1_api hands the title name to CameraManager.
     */
    public void loadWhiteBalance(String titleName) {}

    /**
     * Does nothing by default; Camera1_api hands the title name to CameraManager.
     */
    public void loadHDR(String titleName) {}

    /**
     * set zoom value
     */
    public void setZoom(int zoom) {}

    /**
     * By default this reports the back camera.
     */
    public boolean isFront() {
        return false;
    }

    /**
     * set exposure when preview
     */
    public void handleExpo(int pro) {}

    /**
     * set picture size
     */
    public void setParameters(int mVideoWidth, int mVideoHeight) {}

    /**
     * set layout params of the camera view
     */
    public void setLayoutParams(ViewGroup.LayoutParams params) {}

    /**
     * set beauty level
     */
    public void setBeautyLevel(int level) {}

    /**
     * show the real-time preview photo in the adapter
     */
    public void addpreviewimages(MoveTimeLapseAddAdapter adapter, List<MoveTimeLapseInfo> previewImages) {}


    /**
     * start recording
     */
    public void startRecord(int saveWidth, int saveHeight, int bit, int format, float speed, int fps) {}

    /**
     * Returns false unless a subclass starts slow-motion recording.
     */
    public boolean startSlowMotion(int fps) {
        return false;
    }

    /**
     * stop recording
     */
    public void stopRecord() {}

    /**
     * Does nothing by default; it is the counterpart of startSlowMotion.
     */
    public void stopSlowMotion() {
    }

    /**
     * setting camera
     */
    public void settingCamera() {
    }

    /**
     * flash_off is the flash mode to apply; Camera1_api passes it to CameraEngine.setFlash.
     */
    public void cameraBackSetting(int flash_off, SharedPreferences preferences) {
    }

    /**
     * Returns the preview rotation in degrees; the default of 0 means no rotation.
     */
    public int  cameraFrontSetting(SharedPreferences preferences) {
        return 0;
    }
}
