// A small stand-in for Android-PickerView (com.bigkoo.pickerview) written for this project, only
// the members the project calls.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Wheels "year", "month", "day", "hour", "min" and "second" in the custom layout, shown as the
 * options' type says. Turning a shown wheel sets that field of the held date and tells the
 * change listener; hidden fields keep the value from setDate.
 */
public class TimePickerView extends BasePickerView {
    private static final String[] WHEEL_IDS = {"year", "month", "day", "hour", "min", "second"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    /** First and last value each wheel lists; months are listed 1..12. */
    private static final int[] FIRST = {1900, 1, 1, 0, 0, 0};
    private static final int[] LAST = {2100, 12, 31, 23, 59, 59};

    private final WheelView[] wheels = new WheelView[WHEEL_IDS.length];
    private final Calendar date = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options);
        WheelView.OnItemSelectedListener changed = new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                onWheelChanged();
            }
        };
        for (int i = 0; i < WHEEL_IDS.length; i++) {
            WheelView w = wheel(WHEEL_IDS[i]);
            if (w == null) {
                continue;
            }
            List<Integer> values = new ArrayList<>();
            for (int v = FIRST[i]; v <= LAST[i]; v++) {
                values.add(v);
            }
            w.setItems(values);
            w.setLabel(options.labels[i]);
            w.setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            w.setOnItemSelectedListener(changed);
            wheels[i] = w;
        }
        setDate(options.date);
    }

    /**
     * Turns the wheels to this date; null means now.
     */
    public void setDate(Calendar calendar) {
        date.setTimeInMillis((calendar != null ? calendar : Calendar.getInstance()).getTimeInMillis());
        for (int i = 0; i < wheels.length; i++) {
            if (wheels[i] != null) {
                int value = date.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
                wheels[i].setCurrentItem(value - FIRST[i]);
            }
        }
    }

    private void onWheelChanged() {
        for (int i = 0; i < wheels.length; i++) {
            if (wheels[i] != null && options.type[i]) {
                int value = FIRST[i] + wheels[i].getCurrentItem();
                date.set(FIELDS[i], value - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        if (options.timeSelectChangeListener != null) {
            options.timeSelectChangeListener.onTimeSelectChanged(date.getTime());
        }
    }
}
