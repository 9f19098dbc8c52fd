/*
 * Describes one gimbal-settings action or status, using a type code from the constants below and
 * an optional View. The single-argument constructor leaves view null. Type is not checked against
 * the constants, so any int value is passed through unchanged.
 */
package com.alnovel.android.smoothcam.event;

import android.view.View;

public class SettingGimbalEvent {
    /**界面创建*/
    public static final int VIEW_CREATED = 0x01;
    /**跟随模式*/
    public static final int AUTO_ADJUST = 0x02;
    /**设置角度*/
    public static final int MANUAL_ADJUST = 0x03;
    /**云台校准*/
    public static final int CALIBRATION = 0x04;
    /**遥控设置*/
    public static final int REMOTE = 0x05;
    /**设备未连接*/
    public static final int DEVICE_NOT_CONNECTED = 0x06;
    /**写入设备失败*/
    public static final int WRITE_FAIL = 0x07;

    private int type;
    /**
     * Set only by the two-argument constructor or by setView; null otherwise.
     */
    private View view;

    public SettingGimbalEvent(int type) {
        this.type = type;
    }

    public SettingGimbalEvent( int type,View view) {
        this.view = view;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public View getView() {
        return view;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setView(View view) {
        this.view = view;
    }
}
