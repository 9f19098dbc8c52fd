package com.alnovel.android.smoothcam.event;

/**
 * Posted by MainActivity whenever its window gains or loses focus.
 */
public class WindowEvent {
    private boolean hasFocus;

    public WindowEvent(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public boolean isHasFocus() {
        return hasFocus;
    }
}
