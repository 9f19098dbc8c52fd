package com.alnovel.android.smoothcam.event;

/**
 * Posted once by RxTimerUtil.timer when its delay has passed; mode is the mode given to timer().
 */
public class TimerDelayEvent {
    private int mode;

    public TimerDelayEvent(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
