// A small stand-in for Android-PickerView (com.bigkoo.pickerview) written for this project, only
// the members the project calls.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;

import java.util.Calendar;

/**
 * Settings collected by the builders and read by the picker views.
 */
public class PickerOptions {
    public final Context context;
    /** Layout holding the wheels; the stand-in needs one. */
    public int layoutRes;
    public CustomListener customListener;
    /** Where the picker is shown; null means the activity's content view. */
    public ViewGroup decorView;
    public int textColorCenter = 0xFF2a2a2a;
    public int textColorOut = 0xFFa8a8a8;
    public int bgColor = 0xFFFFFFFF;
    /** Wheel text size in sp. */
    public int textSizeContent = 18;
    public boolean cyclic;
    /** Which of year, month, day, hour, minute, second the time picker shows. */
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels = {"", "", "", "", "", ""};
    public Calendar date;
    public OnTimeSelectChangeListener timeSelectChangeListener;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
