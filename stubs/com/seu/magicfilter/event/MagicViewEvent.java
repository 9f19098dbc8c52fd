// A small stand-in for MagicCamera's magicfilter library (com.seu.magicfilter) written for this
// project, only the members the project calls.
package com.seu.magicfilter.event;

import android.view.MotionEvent;

/**
 * Posted on EventBus by MagicCameraView. Types: 1 drag (event1 the down, event2 the current
 * move), 2 finger up after a drag (event1 the down, event2 the up), 3 single tap (both the tap),
 * 4 finger down (both the down), 5 surface changed and 6 preview running again after a picture
 * (no events for these two).
 */
public class MagicViewEvent {
    private final int type;
    private final MotionEvent event1;
    private final MotionEvent event2;

    public MagicViewEvent(int type, MotionEvent event1, MotionEvent event2) {
        this.type = type;
        this.event1 = event1;
        this.event2 = event2;
    }

    public int getType() {
        return type;
    }

    public MotionEvent getEvent1() {
        return event1;
    }

    public MotionEvent getEvent2() {
        return event2;
    }
}
