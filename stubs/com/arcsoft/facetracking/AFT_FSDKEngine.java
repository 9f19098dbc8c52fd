// A small stand-in for the ArcSoft face SDK (com.arcsoft.facetracking) written for this project,
// only the members the project calls.
package com.arcsoft.facetracking;

import java.util.List;

/**
 * Plain stand-in for the native ArcSoft face tracker. The real engine checks its licence keys; no
 * keys ship with the project, so this stand-in refuses to start (code 0x7001, an invalid key) as the
 * real one does without them, and detection never finds a face.
 */
public class AFT_FSDKEngine {
    /** Image format code of NV21 frames. */
    public static final int CP_PAF_NV21 = 2050;
    /** Orientation priority: all angles, upright first. */
    public static final int AFT_OPF_0_HIGHER_EXT = 0x5;

    private static final String VERSION = "stand-in";

    private final AFT_FSDKError error = new AFT_FSDKError();
    private boolean initialized;

    /**
     * Refuses every key: the licence is not to be had here.
     */
    public AFT_FSDKError AFT_FSDK_InitialFaceEngine(String appid, String sdkkey, int orientsPriority,
                                                    int scale, int maxFaceNum) {
        initialized = false;
        error.code = 0x7001;
        return error;
    }

    /**
     * Code 2 for a null version, 5 before initialisation, otherwise 0 with the version filled in.
     */
    public AFT_FSDKError AFT_FSDK_GetVersion(AFT_FSDKVersion version) {
        if (version == null) {
            error.code = 2;
        } else if (!initialized) {
            error.code = 5;
        } else {
            version.version = VERSION;
            error.code = 0;
        }
        return error;
    }

    /**
     * Finds no face, so the list is left as it is. Code 2 for null arguments, 5 before
     * initialisation.
     */
    public AFT_FSDKError AFT_FSDK_FaceFeatureDetect(byte[] data, int width, int height, int format,
                                                    List<AFT_FSDKFace> faces) {
        if (data == null || faces == null) {
            error.code = 2;
        } else if (!initialized) {
            error.code = 5;
        } else {
            error.code = 0;
        }
        return error;
    }
}
