/*
 * Keeps the device link alive and answers the device's status pushes. start sets running, builds
 * the handler and launches a thread. That thread registers the handler for command 19, then sends
 * command 20 to receiver 6 every 500 ms while DeviceManageService reports a connection. Each push
 * is decoded as an appPush, posted on EventBus, passed to MobileTimeDelayMessige and used to
 * refresh the MobileTimeDelayConnection countdown. An empty type-1 reply then goes back to the
 * sender. finish or a lost connection clears running, and the loop ends after its current sleep.
 */
package com.alnovel.android.smoothcam.connection;

import android.util.Log;

import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.ProtocolService;

import org.greenrobot.eventbus.EventBus;

public class HeartBeatConnection {
    private static final String TAG = "HeartBeatConnection";
    /**
     * Volatile so that a finish call from another thread is seen by the send loop.
     */
    private volatile boolean running;

    private static HeartBeatConnection connection;

    /**
     * Rebuilt on every start call.
     */
    private static ProtocolService.cmdHandler handler;

    public static HeartBeatConnection getInstance(){
        synchronized (HeartBeatConnection.class){
            if(connection ==null){
                connection =new HeartBeatConnection();
            }
            return connection;
        }
    }

    private void initHandler(){
        handler = new ProtocolService.cmdHandler(19, 0) {
            @Override
            public int handler(CommProtocol.cmdFrame frame) {
                CommProtocolCmd.appPush fm = new CommProtocolCmd.appPush(frame.body);
                //发布设备推送信息
                EventBus.getDefault().post(fm);
                Log.i(TAG, "CommProtocolCmd.battery_level!"+fm.photo_pressed);
                MobileTimeDelayMessige.getInstance().getData(fm);

                //重置延时摄影的超时时间
                MobileTimeDelayConnection.getInstance().reflashThread();

                //欲发送的APP状态应答帧
                CommProtocol.cmdFrame cmdFrame = new CommProtocol.cmdFrame();
                cmdFrame.body = null;
                cmdFrame.cmd_type = 1;
                cmdFrame.cmd_id = 19;
                // Sender and receiver are swapped so the reply goes back to the device that
                // pushed.
                cmdFrame.id_receiver = frame.id_sender;
                cmdFrame.id_sender = frame.id_receiver;

                //发送应答
                ProtocolService.getService().sendCmd(cmdFrame);

                return 0;
            }
        };
    }

    public void finish()
    {
        running = false;
    }
    public boolean isRunning()
    {
        return running;
    }
    public void start(){
        running = true;
        initHandler();

        new Thread(new Runnable() {
            @Override
            public void run() {
                CommProtocol.cmdFrame hb_cf = new CommProtocol.cmdFrame();
                hb_cf.body = null;
                hb_cf.cmd_type = 0;
                hb_cf.cmd_id = 20;
                hb_cf.id_receiver = 6;
                hb_cf.id_sender = 0;
                Log.i("ble-state", "start");
                // Registration happens on the new thread, so a push that arrives just after start
                // returns may come before the handler is added.
                ProtocolService.getService().addCmdHandler(handler);
                while(running){
                    if(DeviceManageService.isConnected()){
                        ProtocolService.getService().sendCmd(hb_cf);
                    }else{
                        // Losing the connection ends the loop and makes isRunning return false;
                        // start must be called again to resume.
                        running = false;
                    }
                    try {
                        // An interrupt is printed and the loop keeps going while running is true.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
