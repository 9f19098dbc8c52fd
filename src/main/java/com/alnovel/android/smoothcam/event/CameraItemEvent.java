package com.alnovel.android.smoothcam.event;

/**
 * Posted by ModeItemAdapter when a camera setting item is clicked; position is the clicked row.
 */
public class CameraItemEvent {
    private int position;

    public CameraItemEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
