// A small stand-in for the OpenCV Android helpers (org.opencv.android) written for this project,
// only the members the project calls.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

/**
 * Base callback; subclasses handle SUCCESS and pass other codes here, which only logs them.
 */
public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    private static final String TAG = "OpenCVLoader/BaseLoaderCallback";

    protected Context mAppContext;

    public BaseLoaderCallback(Context AppContext) {
        mAppContext = AppContext;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e(TAG, "OpenCV loading failed, status " + status);
        }
    }
}
