// A small stand-in for the OpenCV Android helpers (org.opencv.android) written for this project,
// only the members the project calls.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

/**
 * Loads the OpenCV native library that ships inside the org.openpnp:opencv jar.
 */
public class OpenCVLoader {
    public static final String OPENCV_VERSION_3_1_0 = "3.1.0";

    private static final String TAG = "OpenCVLoader";
    private static boolean loaded;

    /**
     * Loads the library once; true when it is (or already was) loaded.
     */
    public static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable t) {
                Log.e(TAG, "Cannot load the OpenCV library: " + t);
            }
        }
        return loaded;
    }

    /**
     * There is no OpenCV Manager service to bind to, so this loads the library in place and
     * reports the outcome to the callback right away. The version is not checked.
     */
    public static boolean initAsync(String Version, Context AppContext, LoaderCallbackInterface Callback) {
        boolean ok = initDebug();
        Callback.onManagerConnected(ok ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
        return ok;
    }
}
