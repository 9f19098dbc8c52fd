/*
 * Runs two RxJava timers on the Android main thread that report through the default EventBus. The
 * repeating interval posts a TimerIntervalEvent with its mode and tick count. The one-shot timer
 * posts a TimerDelayEvent with its mode. The latest subscription of each is kept in a static
 * field, so cancelInterval and cancelTimer can dispose it. Interval subscriptions are also
 * registered with TimerManager, while timer subscriptions are registered there only for mode 8.
 */
package com.alnovel.android.smoothcam.util;

import android.util.Log;

import com.alnovel.android.smoothcam.config.TimerManager;
import com.alnovel.android.smoothcam.event.TimerDelayEvent;
import com.alnovel.android.smoothcam.event.TimerIntervalEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import utils.log.LogUtil;

public class RxTimerUtil {

    /**
     * Holds only the most recent interval subscription; onSubscribe replaces it on each call to
     * interval.
     */
    private static Disposable mIntervalDisposable;
    private static Disposable mTimerDisposable;
    /**
     * Starts at 0, so a first timer call with mode 0 also runs cancelTimer, which does nothing
     * while mTimerDisposable is null.
     */
    private static int currentMode;


    public static void cancelInterval() {
        if (mIntervalDisposable != null && !mIntervalDisposable.isDisposed()) {
            mIntervalDisposable.dispose();
            // Posts TimerIntervalEvent(0) to tell subscribers the interval stopped; it is posted
            // only when a live subscription was actually disposed.
            EventBus.getDefault().post(new TimerIntervalEvent(0));
            LogUtil.e("====计时器取消======");
        }
    }

    public static void cancelTimer() {
        if (mTimerDisposable != null && !mTimerDisposable.isDisposed()) {
            mTimerDisposable.dispose();
            LogUtil.e("====定时器取消======");
        }
    }

    /** milliseconds毫秒 间隔时间，每一个milliseconds时间后调用一次，就是所谓的定时器 */
    public static void interval(long milliseconds, final int mode) {

        // Runs before subscribing, so TimerManager.releaseIntervals happens before onSubscribe
        // adds the new subscription.
        TimerManager.releaseIntervals();
        Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onNext(@NonNull Long number) {
                        // number counts ticks from 0, so with milliseconds=1000 the event after
                        // one second carries 0 and the event after two seconds carries 1.
                        EventBus.getDefault().post(new TimerIntervalEvent(mode, number));
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mIntervalDisposable = d;
                        TimerManager.addIntervals(mIntervalDisposable);

                    }
                });
    }

    public static void timer(long milliseconds, final int mode) {
        Log.i("timerevent",String.valueOf(mode+"  "+milliseconds));
        // A repeated mode disposes the pending timer. A different mode leaves it running, and only
        // the new subscription stays reachable through cancelTimer.
        if(currentMode==mode){
            cancelTimer();
        }
        currentMode=mode;

        // Mode 8 is the only mode whose timers are released through and registered with
        // TimerManager.
        if(mode==8){
            TimerManager.releaseTimers();
        }

        Observable.timer(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        cancelTimer();
                    }

                    @Override
                    public void onNext(@NonNull Long number) {
                        // Observable.timer emits a single 0L, so this posts once per call unless
                        // the timer is disposed first.
                        EventBus.getDefault().post(new TimerDelayEvent(mode));
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mTimerDisposable = d;
                        if(mode==8){
                            TimerManager.addTimer(mTimerDisposable);
                        }
                    }
                });
    }
}
