package com.alnovel.android.smoothcam.event;

/**
 * Posted by CameraAdapter when a settings row is tapped: the row position and the row type
 * (1 camera setting, 2 gimbal setting, 3 manual mode).
 */
public class SettingEvent {
    private int positon;
    private int type;

    public SettingEvent(int positon, int type) {
        this.positon = positon;
        this.type = type;
    }

    public int getPositon() {
        return positon;
    }

    public int getType() {
        return type;
    }
}
