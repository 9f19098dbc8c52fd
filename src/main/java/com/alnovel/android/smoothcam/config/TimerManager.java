package com.alnovel.android.smoothcam.config;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the Rx timer and interval subscriptions started by RxTimerUtil so that they can be
 * disposed together, for example when the camera screen is left.
 */
public class TimerManager {
    private static final List<Disposable> timers = new ArrayList<>();
    private static final List<Disposable> intervals = new ArrayList<>();

    public static synchronized void addTimer(Disposable disposable) {
        timers.add(disposable);
    }

    public static synchronized void addIntervals(Disposable disposable) {
        intervals.add(disposable);
    }

    /**
     * Disposes every registered timer that is still pending and forgets them all.
     */
    public static synchronized void releaseTimers() {
        release(timers);
    }

    /**
     * Disposes every registered interval that is still running and forgets them all.
     */
    public static synchronized void releaseIntervals() {
        release(intervals);
    }

    private static void release(List<Disposable> list) {
        for (Disposable d : list) {
            if (d != null && !d.isDisposed()) {
                d.dispose();
            }
        }
        list.clear();
    }
}
