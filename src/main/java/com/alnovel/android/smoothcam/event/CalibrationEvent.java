package com.alnovel.android.smoothcam.event;

import android.view.View;

/**
 * Posted by GimbalCalibrationFragment. Type 1 carries the dialog view to keep rotated; types 2 to
 * 4 report calibration start, success and failure, and leave view null.
 */
public class CalibrationEvent {
    private int type;
    private View view;

    public CalibrationEvent(int type) {
        this.type = type;
    }

    public CalibrationEvent(int type, View view) {
        this.type = type;
        this.view = view;
    }

    public int getType() {
        return type;
    }

    public View getView() {
        return view;
    }
}
