/*
 * Runs delayed and repeating callbacks keyed by an int id, with one java.util.Timer per entry, and
 * reports each firing through a single shared TimeBack. setTimeDelayBack must be called first,
 * because it creates the list that every other method locks; calling timer earlier ends in a
 * NullPointerException. timer cancels any entry with the same id before scheduling. One-shot
 * timers remove themselves after firing, while repeating ones run until cancelTimer. Callbacks run
 * on each Timer's own background thread.
 */
package com.alnovel.android.smoothcam.function.publictool;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 时间延时
 */

public class TimeDelayed {
    /**
     * Entries are added on the caller's thread and removed on timer threads, so each access locks
     * this list.
     */
    private static List<TimersBean> list;
    /**
     * Read when a timer fires, not when it is scheduled, so replacing it redirects timers that are
     * already pending.
     */
    private static TimeBack back;
    private static void addTimer(Timer timer,int type,int id) {
        synchronized (list) {
            TimersBean mTimersBean = new TimersBean();
            mTimersBean.setId(id);
            mTimersBean.setType(type);
            mTimersBean.setTimer(timer);
            list.add(mTimersBean);
        }
    }

    public static void cancelTimer(int id) {
        if (isIDexit(id))
            reMoveID(id);
    }

    private static boolean isIDexit(int id) {
        synchronized (list) {
            if (list != null && list.size() > 0) {
                for (TimersBean bean : list) {
                    if (bean.getId() == id) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void reMoveID(int id) {
        synchronized (list) {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId()==id)  {
                        list.get(i).getTimer().cancel();
                        list.remove(i);
                    }
                }
            }
        }
    }
    /**
     * Matches by reference and does not cancel, because the one-shot task has already cancelled
     * its own Timer.
     */
    private static void removeTimer(Timer timer) {
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getTimer() == timer) {
                    list.remove(i);
                    return;
                }
            }
        }
    }
    public interface TimeBack{
        public void arrival_time(int type,int id);
    }
    public static void setTimeDelayBack(TimeBack time){
        back = time;
        if (list == null)list = new ArrayList<>();
    }

    /**
     * 定时器
     * 请先设置回调接口@see setTimeDelayBack
     * @param delayed  延迟启动时间 单位毫秒
     * @param time 定时时间 单位毫秒
     * @throws IllegalAccessException
     */
    public static void timer(int delayed,int time,int type,int id) throws IllegalAccessException{
        cancelTimer(id);
        // delayed must be positive. (1000, 0) fires once after a second, and (1000, 500) fires
        // after a second and then about every 500 ms. (0, 500) or any negative value throws, after
        // the old timer for this id has already been cancelled.
        if (time == 0 && delayed>0){
            timerDelay(delayed,type,id);
        }else if (time>0 && delayed>0){
            timerDelay(delayed,time,type,id);
        }else throw  new IllegalAccessException();
    }

    private static void timerDelay(int delayed,final int type,final int id){
        final Timer timer = new Timer();
        addTimer(timer,type,id);
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                back.arrival_time(type,id);
                // The current run finishes and then this Timer's thread ends.
                timer.cancel();
                removeTimer(timer);
            }
        };
        timer.schedule(mTimerTask, delayed);
    }

    private static void timerDelay(int delayed,int time,final int type,final int id){
        final Timer timer = new Timer();
        addTimer(timer,type,id);
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                back.arrival_time(type,id);
            }
        };
        // Fixed-delay scheduling: each run is timed from the previous run's actual start, so a
        // late run shifts the later ones.
        timer.schedule(mTimerTask, delayed,time);
    }



    public static class TimersBean {
        Timer timer;
        int id;
        int type;

        public int getId() {
            return id;
        }

        public Timer getTimer() {
            return timer;
        }

        public int getType() {
            return type;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTimer(Timer timer) {
            this.timer = timer;
        }

        public void setType(int type) {
            this.type = type;
        }
    }


}
