// A small stand-in for the ArcSoft face SDK (com.arcsoft.ageestimation) written for this project,
// only the members the project calls.
package com.arcsoft.ageestimation;

/**
 * Result code of the last ASAE_FSDKEngine (age estimation) call; 0 means success.
 */
public class ASAE_FSDKError {
    public int code;

    public ASAE_FSDKError() {
        this.code = 0;
    }
}
