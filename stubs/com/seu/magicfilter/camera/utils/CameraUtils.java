// A small stand-in for MagicCamera's magicfilter library (com.seu.magicfilter) written for this
// project, only the members the project calls.
package com.seu.magicfilter.camera.utils;

import android.hardware.Camera;

import java.util.List;

/**
 * Size helpers over android.hardware.Camera.
 */
public class CameraUtils {
    /**
     * The supported picture size with the most pixels; null when the camera lists none.
     */
    public static Camera.Size getLargePictureSize(Camera camera) {
        List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
        Camera.Size largest = null;
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                if (largest == null || s.width * s.height > largest.width * largest.height) {
                    largest = s;
                }
            }
        }
        return largest;
    }
}
