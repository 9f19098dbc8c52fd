// A small stand-in for the OpenCV Android helpers (org.opencv.android) written for this project,
// only the members the project calls.
package org.opencv.android;

/**
 * Receives the outcome of loading the OpenCV native library.
 */
public interface LoaderCallbackInterface {
    /** The library is loaded and ready. */
    int SUCCESS = 0;
    /** The library could not be loaded. */
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
