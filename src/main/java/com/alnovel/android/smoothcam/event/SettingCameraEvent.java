/*
 * Describes one camera-settings action, identified by one of the type constants below. Each
 * constructor sets type and at most one payload field: view, time or isTrue. The other payload
 * fields keep null, 0 or false, so the receiver should read the field that matches the type.
 */
package com.alnovel.android.smoothcam.event;

import android.view.View;

public class SettingCameraEvent {
    /**view创建*/
    public static final int VIEW_CREATED = 0x01;
    /**倒计时*/
    public static final int CAMERA_DELAY = 0x02;
    /**前后置摄像头*/
    public static final int CAMERA_FACE = 0x03;
    /**九宫格*/
    public static final int CAMERA_GRIDDING = 0x04;

    /**
     * Expected to be VIEW_CREATED, CAMERA_DELAY, CAMERA_FACE or CAMERA_GRIDDING, although the
     * constructors and setType accept any int.
     */
    private int type;
    private View view;
    private int time;
    private boolean isTrue;

    public SettingCameraEvent(int type){
        this.type = type;
    }
    public SettingCameraEvent( int type,View view ) {
        this.type = type;
        this.view = view;
    }

    public SettingCameraEvent(int type, int time) {
        this.type = type;
        this.time = time;
    }

    public SettingCameraEvent(int type, boolean isTrue) {
        this.type = type;
        this.isTrue = isTrue;
    }

    public int getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public View getView() {
        return view;
    }

    public boolean isTrue() {
        return isTrue;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTrue(boolean aTrue) {
        isTrue = aTrue;
    }

    public void setType(int type) {
        this.type = type;
    }


    public void setView(View view) {
        this.view = view;
    }
}
