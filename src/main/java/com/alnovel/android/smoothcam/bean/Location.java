package com.alnovel.android.smoothcam.bean;

/**
 * One marked gimbal position of a moving time lapse. time and speed are picker positions, not
 * seconds or degrees; with advanced_setup the dwell time is h:m:s instead.
 */
public class Location {
    private double pitch;
    private double yall;
    private int time;
    private int speed;
    private boolean advanced_setup;
    private int h;
    private int m;
    private int s;

    public double getPitch() {
        return pitch;
    }

    public void setPitch(double pitch) {
        this.pitch = pitch;
    }

    public double getYall() {
        return yall;
    }

    public void setYall(double yall) {
        this.yall = yall;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public boolean isAdvanced_setup() {
        return advanced_setup;
    }

    public void setAdvanced_setup(boolean advanced_setup) {
        this.advanced_setup = advanced_setup;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getM() {
        return m;
    }

    public void setM(int m) {
        this.m = m;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }
}
