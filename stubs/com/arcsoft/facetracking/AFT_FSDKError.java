// A small stand-in for the ArcSoft face SDK (com.arcsoft.facetracking) written for this project,
// only the members the project calls.
package com.arcsoft.facetracking;

/**
 * Result code of the last AFT_FSDKEngine (face tracking) call; 0 means success.
 */
public class AFT_FSDKError {
    public int code;

    public AFT_FSDKError() {
        this.code = 0;
    }
}
