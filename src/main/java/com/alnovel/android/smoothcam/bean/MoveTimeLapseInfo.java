/*
 * Holds one entry of a move time-lapse list: a preview bitmap, time and speed values, a selection
 * flag, and an optional protocol push command. The four-argument constructor fills every field
 * except appPush, which stays null until setAppPush is called. The no-argument constructor leaves
 * the numbers at zero, the flag false and both references null.
 */
package com.alnovel.android.smoothcam.bean;

import android.graphics.Bitmap;

import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;

public class MoveTimeLapseInfo {
    private Bitmap bitmap;
    private int time;
    private CommProtocolCmd.appPush appPush;
    private int speed;
    private boolean isSelect;

    public MoveTimeLapseInfo() {
    }


    public MoveTimeLapseInfo(Bitmap bitmap, int time, int speed, boolean isSelect) {
        this.bitmap = bitmap;
        this.time = time;
        this.speed = speed;
        this.isSelect = isSelect;

    }

    public CommProtocolCmd.appPush getAppPush() {
        return appPush;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The getter is named getSelect while the field is isSelect; it returns the current selection
     * flag.
     */
    public boolean getSelect() {
        return isSelect;
    }

    public int getSpeed() {
        return speed;
    }

    public int getTime() {
        return time;
    }

    public void setAppPush(CommProtocolCmd.appPush appPush) {
        this.appPush = appPush;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTime(int time) {
        this.time = time;
    }

}
