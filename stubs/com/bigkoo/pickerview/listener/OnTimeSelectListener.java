// A small stand-in for Android-PickerView (com.bigkoo.pickerview) written for this project, only
// the members the project calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Confirmation of the time picked on the wheels.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
