// A small stand-in for the ArcSoft face SDK (com.arcsoft.facetracking) written for this project,
// only the members the project calls.
package com.arcsoft.facetracking;

import android.graphics.Rect;

/**
 * One detected face: its box in frame pixels.
 */
public class AFT_FSDKFace {
    Rect rect;

    public AFT_FSDKFace() {
        this.rect = new Rect();
    }

    /**
     * The held Rect itself, so callers may rescale it in place.
     */
    public Rect getRect() {
        return rect;
    }
}
