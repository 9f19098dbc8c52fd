package com.alnovel.android.smoothcam.event;

/**
 * Shows (type 1) or hides (type 2) MainActivity's background shade.
 */
public class BackChangeEvent {
    private int type;

    public BackChangeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
