// A small stand-in for Android-PickerView (com.bigkoo.pickerview) written for this project, only
// the members the project calls.
package com.bigkoo.pickerview.listener;

import java.util.Date;

/**
 * Told the time shown whenever the user turns a wheel of the time picker.
 */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
