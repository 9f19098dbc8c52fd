// A small stand-in for Android-PickerView (com.bigkoo.pickerview) written for this project, only
// the members the project calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Confirmation of the options picked on the wheels.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
