/*
 * Signals a timer action through a mode, meant to be one of the constants below, with an optional
 * long time. TimerIntervalEvent(int) leaves time at 0. This class does not check that mode matches
 * any of the constants.
 */
package com.alnovel.android.smoothcam.event;

public class TimerIntervalEvent {
    public static final int CANCEL_TIMER = 0x00;
    public static final int VIDEO_TIME = 0x01;
    public static final int COUNT_DOWN = 0x02;
    public static final int ZOOM_UP = 0x03;
    public static final int ZOOM_DOWN = 0x04;
    public static final int BLE_SIGNAL = 0x05;
    public static final int TIME_LAPSE = 0x06;

    private int mode;
    /**
     * Stays 0 unless it is passed to the two-argument constructor or to setTime; this class does
     * not fix its unit.
     */
    private long time;

    public TimerIntervalEvent(int mode) {
        this.mode = mode;
    }

    public TimerIntervalEvent(int mode, long time) {
        this.mode = mode;
        this.time = time;
    }

    public int getMode() {
        return mode;
    }

    public long getTime() {
        return time;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
