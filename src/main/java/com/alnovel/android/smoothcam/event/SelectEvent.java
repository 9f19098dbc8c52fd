package com.alnovel.android.smoothcam.event;

/**
 * Posted by CameraAdapter when a choice is picked: which list (type) and the chosen position.
 */
public class SelectEvent {
    private int type;
    private int position;

    public SelectEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }
}
