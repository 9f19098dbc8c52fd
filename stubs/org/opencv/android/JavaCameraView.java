// A small stand-in for the OpenCV Android helpers (org.opencv.android) written for this project,
// only the members the project calls.
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Plain stand-in for OpenCV's camera preview view: a SurfaceView that can be placed in a layout.
 * It opens no camera.
 */
public class JavaCameraView extends SurfaceView {
    public JavaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
