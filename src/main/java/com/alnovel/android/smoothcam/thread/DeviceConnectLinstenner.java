package com.alnovel.android.smoothcam.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

/**
 * 软件蓝牙硬件连接是否断开监听
 */
public class DeviceConnectLinstenner extends Thread {
    private static volatile Handler hand;
    private static Thread thread;//单例
    private Handler handler;


    public DeviceConnectLinstenner() {
    }

    public DeviceConnectLinstenner(Handler handler) {
        this.handler=handler;
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static Thread getInstance() {
        // Built with the no-arg constructor, so no handler is notified until setHandler is called.
        if (thread == null) thread = new DeviceConnectLinstenner();
        return thread;
    }
    /**
     * 单例创建时候开始运行监听
     */
    public static void startlisten() {
        // A Thread can be started only once, so a live listener just has its countdown restarted.
        if (getInstance().isAlive()) {
            weakup();
            return;
        }
        getInstance().start();
    }

    /**
     * 醒来
     */
    private static void weakup() {
        // hand is assigned inside run(), so this waits until the started thread has assigned it.
        // Each call pushes the deadline back to 5 s from now.
        while (hand == null) Thread.yield();
        hand.removeMessages(0);
        hand.sendEmptyMessageDelayed(0, 5000L);
    }

    public class Mhandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // If the countdown reaches 5 s without a weakup, the disconnect message is
                    // sent to the handler.
                    if (DeviceConnectLinstenner.this.handler != null) {
                        DeviceConnectLinstenner.this.handler.sendEmptyMessage(4);
                    }
                    break;
            }
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        hand = new Mhandler();
        Looper.loop();
        /**
         * 进入while循环,开始等待
         */
             while(!interrupted()){
                 try {
                     TimeUnit.DAYS.sleep(1L);
                 } catch (InterruptedException e) {
                     //此时蓝牙已经断开
                     if (handler != null) {
                        handler.sendEmptyMessage(4);
                     }
                 }
             }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
