// A small stand-in for the ArcSoft face SDK (com.arcsoft.facetracking) written for this project,
// only the members the project calls.
package com.arcsoft.facetracking;

/**
 * Filled by AFT_FSDKEngine.AFT_FSDK_GetVersion.
 */
public class AFT_FSDKVersion {
    String version;

    public AFT_FSDKVersion() {
        this.version = "";
    }
}
