// A small stand-in for the ArcSoft face SDK (com.arcsoft.genderestimation) written for this project,
// only the members the project calls.
package com.arcsoft.genderestimation;

/**
 * Result code of the last ASGE_FSDKEngine (gender estimation) call; 0 means success.
 */
public class ASGE_FSDKError {
    public int code;

    public ASGE_FSDKError() {
        this.code = 0;
    }
}
