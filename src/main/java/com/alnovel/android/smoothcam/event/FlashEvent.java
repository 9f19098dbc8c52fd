/*
 * Holds one flash mode integer, set at construction and changed through setFlashMode; this class
 * does not limit its values.
 */
package com.alnovel.android.smoothcam.event;

public class FlashEvent {
    private int flashMode;
    public FlashEvent(int flashMode) {
        this.flashMode = flashMode;
    }

    public int getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
    }
}
