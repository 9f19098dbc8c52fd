/*
 * Tracks a timelapse run from the phone side with two independent parts. start registers a command
 * 23 push handler that reports completion or a status-3 push to an Android Handler through
 * messages 2 and 3, and then unregisters itself. startThread runs checkHeartbeat, which lowers
 * losetime once a second and calls the bledisconnect callback when it reaches zero. reflashThread
 * resets losetime to 3, so the callback fires only after about three seconds with no refresh.
 * finishcheck stops the countdown thread.
 */
package com.alnovel.android.smoothcam.connection;

import android.os.Handler;
import android.util.Log;

import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.ProtocolService;

import java.util.concurrent.TimeUnit;

public class MobileTimeDelayConnection {
    private static final String TAG = "MobileTimeDelayConnection";
    /**
     * Set by start and cleared by finish; only isRunning reads it.
     */
    private boolean running;
    /**
     * Guarded by this object's monitor in both reflashThread and the countdown, so a reset is
     * never lost between read and write.
     */
    private int losetime = 3;
    /**
     * Loop condition of checkHeartbeat, set by startThread and cleared by finishcheck or by an
     * interrupt.
     */
    private boolean alive=false;
    private static MobileTimeDelayConnection connection;

    private static ProtocolService.cmdHandler handler;
    private Handler hands;
    private checkHeartbeat check;

    private bledisconnect callback;
    public interface bledisconnect{
        void ondisconnect();
    }

    //心跳检测线程，计数每秒递减，未被刷新而归零时回调断开
    public class checkHeartbeat extends Thread {
        @Override
        public void run() {
            while (alive) {
                try {
                    TimeUnit.SECONDS.sleep(1);
                    Log.i("checkisalive", "run: " + losetime);
                } catch (InterruptedException e) {
                    alive = false;
                    break;
                }
                final int left;
                synchronized (MobileTimeDelayConnection.this) {
                    // Decrement and read happen together under the lock. For example, a reset to 3
                    // followed by one tick leaves 2.
                    left = --losetime;
                }
                // At zero the callback runs once and the thread ends; startThread must run again
                // to restart the countdown.
                if (left <= 0) {
                    if (callback != null) {
                        callback.ondisconnect();
                    }
                    break;
                }
            }
        }
    }
  /**
   * Formats each byte as two lowercase hex digits, so {1, -1} gives "byte = 0x01 0xff " and an
   * empty array gives "byte = ".
   */
  private String  getBytesString(byte [] data){
        String string = "";
        string += "byte = ";
        if (data.length > 0) {
            for (byte b : data) {
                string += String.format("0x%02x ", b);
                }
            }
    return string;
      }
    public static MobileTimeDelayConnection getInstance(){
        // Locks on HeartBeatConnection.class, the same monitor that
        // HeartBeatConnection.getInstance uses.
        synchronized (HeartBeatConnection.class){
            if(connection ==null){
                connection =new MobileTimeDelayConnection();
            }
            return connection;
        }
    }

    private void initHandler(final Handler messageHandler){
        handler = new ProtocolService.cmdHandler(23, 0) {
            @Override
            public int handler(CommProtocol.cmdFrame frame) {
                CommProtocolCmd.customControlPush fm = new CommProtocolCmd.customControlPush(frame.body);

                //获取延时摄影剩余时间信息
                if(fm.status==2||fm.time_left==0) {
                    messageHandler.removeMessages(2);
                    messageHandler.sendEmptyMessage(2);
                    //自动结束延时摄影
                    ProtocolService.getService().removeCmdHandler(23, 0);
                }else if(fm.status==3&&fm.time_left!=0){
                    // Status 3 with time remaining sends both message 2 and message 3.
                    messageHandler.sendEmptyMessage(2);
                    messageHandler.sendEmptyMessage(3);
                    // Unregistering means later command 23 pushes are ignored until start runs
                    // again.
                    ProtocolService.getService().removeCmdHandler(23, 0);
                }

                return 0;
            }
        };
    }
    public void addCallBack(bledisconnect call){
        callback=call;
    }
    public void addhandle(Handler handle){
        hands=handle;
    }
    public void finish()
    {
        running = false;
    }
    public void finishcheck()
    {
        // Acts only while the thread is alive; the interrupt wakes its one-second sleep, and the
        // catch then ends the loop.
        if (check != null && check.isAlive()) {
            alive=false;//停止线程
            check.interrupt();
            check=null;
        }
    }
    public boolean isRunning()
    {
        return running;
    }
    public void removeHandler(){
        ProtocolService.getService().removeCmdHandler(23, 0);
    }

    public synchronized void reflashThread(){
        losetime=3;
    }

    public void start(final Handler messageHandler){
        running = true;
        initHandler(messageHandler);
        ProtocolService.getService().addCmdHandler(handler);
    }

    public void startThread(){
        reflashThread();
        alive = true;
        // A live countdown thread is reused, because the reflashThread call above has already
        // reset its count to 3.
        if (check==null||!check.isAlive()) {
            check = new checkHeartbeat();//开启线程
            check.start();
        }
    }
}
