/*
 * Drives the gimbal by sending protocol frames through ProtocolService, mostly as blocking request
 * and reply. Most methods build a cmdFrame from sender 0 and pass a cmdRequestHandler to
 * requestCmd. They then wait on a zero-permit Semaphore that the handler releases once a reply or
 * a failure result arrives. Command 23 carries rotate-point operations (clear, record, start,
 * status), command 17 reads or writes user parameters, and command 16 sends tracking offsets
 * without waiting. Results come back either through static fields that the method returns or
 * through the shared Device_Call_Back. A panorama runs clear, record point, start, each step only
 * after the previous one succeeded.
 */
package com.alnovel.android.smoothcam.connection;

import android.util.Log;

import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.ProtocolService;
import com.alnovel.android.smoothcam.thread.Mobile_Time_Lapse_Photography;

import java.util.concurrent.Semaphore;

public class DeviceControl {
    /**
     * Sends a type-5 rotate point and blocks until the reply handler has run. On success with ack
     * status 0, the callback gets the ack, result 1 and the index that
     * Mobile_Time_Lapse_Photography maps from pointtype. On a failed request it gets null and 0. A
     * successful reply with a nonzero status reaches no callback. setDeviceCallBack must have been
     * called before a reply arrives.
     */
    public static void Point_set(int position,int time,int rotate_speed,int pause_time,final int pointtype){//定点
        // Starts with zero permits, so acquire below blocks until the handler releases one.
        final Semaphore semaphore=new Semaphore(0);
        CommProtocolCmd.RotatePointCustom phone=new CommProtocolCmd.RotatePointCustom(5,position,time,rotate_speed,pause_time,pointtype);
        CommProtocol.cmdFrame fm2=new CommProtocol.cmdFrame();
        fm2.body=phone.getBytes();
        fm2.cmd_type=0;
        fm2.cmd_id=23;
        fm2.id_sender=0;
        fm2.id_receiver=1;
        ProtocolService.cmdRequestHandler h2=new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame frame, int result) {
                Log.i("device_write", "handle:result: "+result);
                if (result == 1) {//请求成功,回调out
                    CommProtocolCmd.RotatePointAck er = new CommProtocolCmd.RotatePointAck(frame.body);
                    if (er.status==0){
                        CommProtocolCmd.INDEX_NUMBER index=Mobile_Time_Lapse_Photography.getIndexnumber(pointtype);
                        device_callback.result(new CommProtocolCmd.RotatePointAck(frame.body),1,index);
                    }
                }else{  //请求失败
                    CommProtocolCmd.INDEX_NUMBER index=Mobile_Time_Lapse_Photography.getIndexnumber(pointtype);
                    device_callback.result(null,0,index);
                }
                // Released on every handler path, so the waiting caller resumes whether the
                // request succeeded or failed.
                semaphore.release();
                return 0;
            }
        };
        ProtocolService.getService().requestCmd(fm2,h2,3,200);
        try {
            // If the thread is interrupted, the stack trace is printed and the method returns
            // without waiting further.
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获得设备使用时间
     * */
    public static int getDeviceUsedTime(int id_receiver){

        // Reads parameter index 0. With no reply, time stays 0; otherwise the ack's data bytes are
        // converted by bytes_to_int.
        CommProtocolCmd.userParamAck utc = getUserParam(id_receiver,0);
        int time = 0;
        if(utc != null){
            time = CommProtocolCmd.bytes_to_int(utc.data);
        }
        return time;
    }
    /**
     * Sends the read form of command 17: the first userParam argument is 1 here and 0 in
     * setUserParam. Returns null when the request fails. The result passes through the static
     * userParamAck field shared with setUserParam, so the two run one at a time.
     */
    public static synchronized CommProtocolCmd.userParamAck getUserParam(int id_receiver, int param_index){
        // Cleared first, so a failed request returns null rather than an earlier call's ack.
        userParamAck = null;
        final Semaphore semaphore = new Semaphore(0);
        ProtocolService service = ProtocolService.getService();
        CommProtocolCmd.userParam pst = new CommProtocolCmd.userParam(1,param_index,null);
        CommProtocol.cmdFrame req = new CommProtocol.cmdFrame();
        req.body = pst.getBytes();
        req.cmd_type = 0;
        req.cmd_id = 17;
        req.id_receiver = id_receiver;
        req.id_sender = 0;
        ProtocolService.cmdRequestHandler h = new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame frame, int result) {
                if (result == 1) {//请求成功,回调out
                    userParamAck = new CommProtocolCmd.userParamAck(frame.body);
                }
                semaphore.release();
                return 0;
            }
        };
        service.requestCmd(req,h,3,200);
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return userParamAck;
    }
    /**
     * Applies a dead band with hysteresis, then sends the offsets as command 16 without waiting
     * for a reply. While enabled, the band grows by 2 per call up to 200, and any offset above 200
     * disables it. While disabled, it shrinks by 2 per call down to 0, and both offsets below 100
     * enable it again. Steps of 2 from 0 keep the band even and within 0 to 200.
     */
    public static void gimbalTracking(float delta_x, float delta_y){
        if (dead_band_en) {
            if (dead_band < 200.0f) {
                dead_band = dead_band + 2.0f;
            }

            if (Math.abs(delta_x) > 200.0f || Math.abs(delta_y) > 200.0f) {
                dead_band_en = false;
            }
        } else  {
            if (dead_band > 0.0f) {
                dead_band = dead_band - 2.0f;
            }

            if (Math.abs(delta_x) < 100.0f && Math.abs(delta_y) < 100.0f) {
                dead_band_en = true;
            }
        }

        // Offsets inside the band become 0, and those outside move toward 0 by the band. With a
        // band of 50: 80 gives 30, -30 gives 0, and -120 gives -70.
        if (delta_x > dead_band) {//delta_x在dead_band之间不进行运算
            delta_x = delta_x - dead_band;
        } else if (delta_x < -dead_band)  {
            delta_x = delta_x + dead_band;
        } else  {
            delta_x = 0.0f;
        }

        if (delta_y > dead_band) {
            delta_y = delta_y - dead_band;
        } else if (delta_y < -dead_band) {
            delta_y = delta_y + dead_band;
        } else {
            delta_y = 0.0f;
        }

        // The int cast truncates toward zero, so 30.9 is sent as 30.
        CommProtocolCmd.trackingControl pst = new CommProtocolCmd.trackingControl((int) delta_x,(int) delta_y);
        CommProtocol.cmdFrame req = new CommProtocol.cmdFrame();
        req.body = pst.getBytes();
        req.cmd_type = 0;
        req.cmd_id = 16;
        req.id_sender = 0;
        req.id_receiver = 1;
        ProtocolService.getService().sendCmd(req);
    }

    /**
     * 移动发送点信息并记录
     * index = -1,任意点
     * return true 请求成功
     * */
    private static boolean isRecord;
    /**
     * With an index, sends a type-4 point made of speed, pause and index. With index -1, sends a
     * type-5 point made of position and time, with pause and pointtype 0. Returns isRecord, which
     * the handler sets true only on ack status 0. Nothing here sets it false; panoramaStart and
     * timelpaseStart do that.
     */
    private static boolean movingPointRecord(int position,int time,int rotate_speed,int pause_time,int index){
        Log.i("movingPointRecord", "euler_pitch:"+position+"/euler_yaw:"+time+"/rotate_speed:"+rotate_speed+"/delay_time:"+pause_time+  "/index:" +index);
        final Semaphore semaphore = new Semaphore(0);
        Log.i("panotest","moving");
        CommProtocolCmd.RotatePointCustom pst;
        if (index != -1) {
            pst = new CommProtocolCmd.RotatePointCustom(4,rotate_speed,pause_time,index);
        }
        else {
            pst = new CommProtocolCmd.RotatePointCustom(5,position,time,rotate_speed,0,0);
        }

        CommProtocol.cmdFrame req = new CommProtocol.cmdFrame();
        req.body=pst.getBytes();
        req.cmd_type = 0;
        req.cmd_id = 23;
        req.id_sender = 0;
        req.id_receiver = 1;
        ProtocolService.cmdRequestHandler h = new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame frame, int result) {
                if (result == 1) {//请求成功,回调out
                    CommProtocolCmd.RotatePointAck cma = new CommProtocolCmd.RotatePointAck(frame.body);
                    if(cma.status==0) {
                        Log.i("panotest","movingok");
                        isRecord = true;
                    }
                }else{
                    Log.i("panotest",String.valueOf(result));
                }
                semaphore.release();
                return 0;
            }
        };
        ProtocolService.getService().requestCmd(req,h,3,200);
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return isRecord;
    }

    	/**
         * 定点开始
         * return 请求成功时的应答，否则为null
         * */
    static private CommProtocolCmd.RotatePointAck rotatePointAck;
    /**
     * Sends a type-1 rotate-point command. rotatePointAck is cleared first, so null means the
     * request failed. A received ack is returned whatever its status.
     */
    private static CommProtocolCmd.RotatePointAck movingStart() {
        rotatePointAck = null;
        final Semaphore semaphore = new Semaphore(0);
        Log.i("panotest","start");
        CommProtocolCmd.RotatePointCustom pst = new CommProtocolCmd.RotatePointCustom(1);
        CommProtocol.cmdFrame req = new CommProtocol.cmdFrame();
        req.body = pst.getBytes();
        req.cmd_type = 0;
        req.cmd_id = 23;
        req.id_sender = 0;
        req.id_receiver = 1;
        ProtocolService.cmdRequestHandler h = new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame frame, int result) {
                if (result == 1) {//请求成功,回调out
                    rotatePointAck = new CommProtocolCmd.RotatePointAck(frame.body);
                }
                semaphore.release();
                return 0;
            }
        };
        ProtocolService.getService().requestCmd(req,h,3,200);
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return rotatePointAck;
    }
    /**
     * 全景
     * 运动全景图姿态
     * */
    private static boolean isClear;
    /**
     * Records the point only if pointClear reported success. isClear is then reset, because
     * pointClear only ever sets it true, and the next clear must prove itself.
     */
    public static boolean panoramaMoving(int position,int angle,int speed){
        if (pointClear()) {
            isClear = false;
           return movingPointRecord(position,angle,speed,0,-1);
        }
        return false;
    }

    /**
     * 全景全部点位设置
     */
    public static CommProtocolCmd.RotatePointAck panoramaStart(int position, int angle, int speed){
        // Makes up to three blocking round trips. Returns null if the clear or the record step
        // failed; otherwise returns movingStart's result, which is itself null when that request
        // failed. isRecord is reset so the next point recording reports only its own outcome.
        if (panoramaMoving(position, angle, speed)){
            isRecord = false;
            return movingStart();
        }
        return null;
    }
    /**
     * 指令：清空所有转点数据
     */
    public static boolean pointClear() {
        final Semaphore semaphore = new Semaphore(0);
        Log.i("panotest","clear");
        CommProtocolCmd.RotatePointCustom pst = new CommProtocolCmd.RotatePointCustom(3);
        CommProtocol.cmdFrame req = new CommProtocol.cmdFrame();
        req.body = pst.getBytes();
        req.cmd_type = 0;
        req.cmd_id = 23;
        req.id_sender = 0;
        req.id_receiver = 1;//默认1云台
        ProtocolService.cmdRequestHandler h = new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame frame, int result) {
                if (result == 1) {//请求成功,回调out
                    CommProtocolCmd.RotatePointAck cmda = new CommProtocolCmd.RotatePointAck(frame.body);
                    if(cmda.status==0) {
                        isClear = true;
                        Log.i("panotest", "clearok");
                    }
                }else{
                    Log.i("panotest","clearfail  "+result);
                }
                semaphore.release();
                return 0;
            }
        };
        ProtocolService.getService().requestCmd(req,h,3,200);
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return isClear;
    }

    /**
     * Single shared listener used by Point_set and setDeviceStatus; each setDeviceCallBack call
     * replaces the previous one.
     */
    private static Device_Call_Back device_callback;
    public static void setDeviceCallBack(Device_Call_Back device_callback1){
        device_callback = device_callback1;
    }
    public interface Device_Call_Back{
        void result(CommProtocolCmd.RotatePointAck Ack, int result,CommProtocolCmd.INDEX_NUMBER index_number);
    }

    /**
     * Sends the command's value as the rotate-point type. Unlike Point_set, any successful reply
     * is passed to the callback whatever its status.
     */
    public static void setDeviceStatus(CommProtocolCmd.CMD_TO_DEVICE cmd, final CommProtocolCmd.INDEX_NUMBER indexNumber){
        final Semaphore semaphore = new Semaphore(0);
        CommProtocolCmd.RotatePointCustom phone = new CommProtocolCmd.RotatePointCustom(cmd.getValue());
        CommProtocol.cmdFrame fm2 = new CommProtocol.cmdFrame();
        fm2.body = phone.getBytes();
        fm2.cmd_type = 0;
        fm2.cmd_id = 23;
        fm2.id_sender = 0;
        fm2.id_receiver = 1;
        ProtocolService.cmdRequestHandler h2 = new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame frame, int result) {
                if (result == 1) {
                    device_callback.result(new CommProtocolCmd.RotatePointAck(frame.body),1,indexNumber);
                }else{
                    device_callback.result(null,0,indexNumber);
                }
                semaphore.release();
                return 0;
            }
        };
        ProtocolService.getService().requestCmd(fm2,h2,3,200);
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 2 when no device is connected, 0 when receiver 1 acks with status 0, and 1
     * otherwise. The value is cut to one byte, so 300 is sent as 44.
     */
    public static int setGimbalParam(int value,int id) {
        int ret = 2;
        if (DeviceManageService.isConnected()) {
            ret = 1;
            CommProtocolCmd.userParamAck param = setUserParam(1,id,new byte[]{(byte)value});
            if(param != null && param.status == 0)
                ret = 0;
        }

        return ret;
    }


    /**
     * Tracking state kept between gimbalTracking calls; it starts disabled with a band of 0.
     */
    private static boolean dead_band_en;
    private static float dead_band;
    /**
     * 设置用户参数
     */
    private static CommProtocolCmd.userParamAck userParamAck;
    /**
     * Write form of command 17. Being synchronized on the class, it never overlaps getUserParam on
     * the shared userParamAck field.
     */
    public static synchronized CommProtocolCmd.userParamAck setUserParam(int id_receiver, int param_index, byte[] value) {
        userParamAck = null;
        final Semaphore semaphore = new Semaphore(0);
        ProtocolService service = ProtocolService.getService();
        CommProtocolCmd.userParam pst = new CommProtocolCmd.userParam(0,param_index,value);
        CommProtocol.cmdFrame req = new CommProtocol.cmdFrame();
        req.body = pst.getBytes();
        req.cmd_type = 0;
        req.cmd_id = 17;
        req.id_receiver = id_receiver;
        req.id_sender = 0;
        ProtocolService.cmdRequestHandler h = new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame frame, int result) {
                if (result == 1) {//请求成功,回调out
                    userParamAck = new CommProtocolCmd.userParamAck(frame.body);
                }
                semaphore.release();
                return 0;
            }
        };
        service.requestCmd(req,h,3,200);
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return userParamAck;
    }

    /**
     * 延时摄影
     * index，延时摄影序号
     * pause_time，延时摄影暂停时间
     * rotate_speed，转动速度
     */
    public static void timelapseMoving(int rotate_speed, int pause_time, int index){
        // Records an indexed point with a type-4 command; the success result is discarded.
        movingPointRecord(0,0,rotate_speed,pause_time,index);
    }
    /**
     * Resets isRecord, then returns movingStart's ack, which is null if the request failed.
     */
    public static CommProtocolCmd.RotatePointAck timelpaseStart(){
        isRecord = false;
        return movingStart();
    }
}
