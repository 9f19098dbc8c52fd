// A small stand-in for MagicCamera's magicfilter library (com.seu.magicfilter) written for this
// project, only the members the project calls.
package com.seu.magicfilter.camera.utils;

/**
 * Preview size of the open camera, as returned by CameraEngine.getCameraInfo.
 */
public class CameraInfo {
    public int previewWidth;
    public int previewHeight;
}
