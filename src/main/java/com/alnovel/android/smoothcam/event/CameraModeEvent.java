package com.alnovel.android.smoothcam.event;

/**
 * Posted by ModeAdapter when a camera or video mode row is clicked; position is the clicked row.
 */
public class CameraModeEvent {
    private int position;

    public CameraModeEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
