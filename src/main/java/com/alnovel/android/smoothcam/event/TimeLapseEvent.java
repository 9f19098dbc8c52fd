/*
 * Carries a time-lapse update made of an int type plus either a time or a success flag. The (type,
 * time) constructor leaves isSuccess false, and the (type, isSuccess) constructor leaves time at
 * 0. Which field is meaningful therefore depends on the type the sender chose.
 */
package com.alnovel.android.smoothcam.event;

public class TimeLapseEvent {
    private int type;
    private int time;
    private boolean isSuccess;

    public TimeLapseEvent(int type, int time) {
        this.type = type;
        this.time = time;
    }

    public TimeLapseEvent(int type, boolean isSuccess) {
        this.type = type;
        this.isSuccess = isSuccess;
    }

    public boolean getSuccess() {
        return isSuccess;
    }

    public int getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }
}
