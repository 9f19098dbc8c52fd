/*
 * Reports a stitch result flag with an optional path. StitchEvent(boolean) leaves path null, so
 * path has a value only when the two-argument constructor or setPath supplied one.
 */
package com.alnovel.android.smoothcam.event;

public class StitchEvent {
    private boolean stitch;
    private String path;
    public StitchEvent(boolean stitch) {
        this.stitch = stitch;
    }

    public StitchEvent(boolean stitch, String path) {
        this.stitch = stitch;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isStitch() {
        return stitch;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStitch(boolean stitch) {
        this.stitch = stitch;
    }
}
