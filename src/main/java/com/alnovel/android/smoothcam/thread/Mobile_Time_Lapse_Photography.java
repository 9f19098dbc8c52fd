/*
 * Background job that programs a sequence of camera positions into the device and then starts the
 * move. It sends stop, then clear, then one point per Location, or a single reset point when the
 * list is null or empty, then start. Each step resets the shared CameraActivity.communication
 * state, sends through DeviceControl and reads the result. The first failure sends what=1 with an
 * error text to the handler and ends the run. After a successful start it posts message 6 at once
 * and message 0 after the estimated move time.
 */
package com.alnovel.android.smoothcam.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.bean.Communication;
import com.alnovel.android.smoothcam.bean.Location;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayMessige;
import com.alnovel.android.smoothcam.protocol.CameraTool;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class Mobile_Time_Lapse_Photography extends Thread {

	String logTag = "Mobile_Time_Lapse_Photography";
	private int type=0;
	private List<Location> locationlist;
	private Handler hand;
	public Mobile_Time_Lapse_Photography(List<Location> locationlist,Handler hand) {
		this.locationlist=locationlist;
		this.hand=hand;
	}

	/**
	 * Maps 0 to 9 onto the ten index constants; any other number gives null.
	 */
	public static CommProtocolCmd.INDEX_NUMBER getIndexnumber(int number){

        CommProtocolCmd.INDEX_NUMBER index_number = null;

        switch (number){
            case 0 : index_number = CommProtocolCmd.INDEX_NUMBER.INDEX_ONE  ;break;
            case 1 : index_number = CommProtocolCmd.INDEX_NUMBER.INDEX_TWO  ;break;
            case 2 : index_number = CommProtocolCmd.INDEX_NUMBER.INDEX_THR  ;break;
            case 3 : index_number = CommProtocolCmd.INDEX_NUMBER.INDEX_FOU  ;break;
            case 4 : index_number = CommProtocolCmd.INDEX_NUMBER.INDEX_FIV  ;break;
            case 5 : index_number = CommProtocolCmd.INDEX_NUMBER.INDEX_SIX  ;break;
            case 6 : index_number = CommProtocolCmd.INDEX_NUMBER.INDEX_SEV  ;break;
            case 7 : index_number = CommProtocolCmd.INDEX_NUMBER.INDEX_EIG  ;break;
            case 8 : index_number = CommProtocolCmd.INDEX_NUMBER.INDEX_NIN  ;break;
            case 9 : index_number = CommProtocolCmd.INDEX_NUMBER.INDEX_TEN;break;
        }
        return index_number;
    }

    /**
     * 向设备发送一条信息
     * @param setStatus 需要发送的信息类型
     * @param number 需要发送的信息内容
     * @return
     */
	private boolean getResult(CommProtocolCmd.CMD_TO_DEVICE setStatus, CommProtocolCmd.INDEX_NUMBER number) {
		// Fresh state ensures the result read below belongs to this command; success means the
		// result equals 1.
		resetCommunication();
		DeviceControl.setDeviceStatus(setStatus, number);
		return CameraActivity.communication.getResult() == 1;
	}

	/**
	 * 向设备发送一条运镜单元数据
	 * @param pitch_angle pitch角度
	 * @param yall_angle  yall角度
	 * @param speed_number 速度档位
	 * @param time_number 时间数值
	 * @param index 机位编号
	 * @return
	 */
	private boolean getResult2(int pitch_angle, int yall_angle,  int speed_number, int time_number, int index) {
		boolean result;
		resetCommunication();//清楚所有状态
		// Published so another thread can interrupt this one during the wait below.
		CameraActivity.walk=Thread.currentThread();
		DeviceControl.Point_set(pitch_angle, yall_angle, speed_number, time_number, index);
		// There are three outcomes: 1 succeeds at once, -1 goes to the wait, and any other value
		// fails.
		if(CameraActivity.communication.getResult() == 1)
		{
			result = true;//成功
			CameraActivity.walk=null;
		}
		else if(CameraActivity.communication.getResult() == -1)
		{
			//等待2秒，期间被中断视为成功
			try {
				TimeUnit.SECONDS.sleep(2L);
				result = false;
				CameraActivity.walk=null;
			} catch (InterruptedException e) {
				result = true;//成功
			}

		}
		else
		{
			result = false;//超时/失败
			CameraActivity.walk=null;
		}
		return result;
	}

    /**
     * 发送一条异常信息
     * @param s 错误信息
     * @param handle
     */
    private void sendErrorMessige(String s ,Handler handle){
    	// what=1 carries the error text in obj.
    	Message msg=Message.obtain();
    	msg.what=1;
    	msg.obj=s;
    	handle.sendMessage(msg);
    }

	/**
	 * 重置设备状态信息
	 */
	public void resetCommunication() {
		CameraActivity.communication = new Communication();
	}

    @Override
    public void run() {
        String error_info = "";
        boolean result = true;

        //停止运镜点
        result = getResult(CommProtocolCmd.CMD_TO_DEVICE.CMD_ROTATE_POINTS_STOP, CommProtocolCmd.INDEX_NUMBER.INDEX_ONE);
        if (result) {
            //清除数据
            result = getResult(CommProtocolCmd.CMD_TO_DEVICE.CMD_ROTATE_POINTS_CLEAR, CommProtocolCmd.INDEX_NUMBER.INDEX_TWO);
            if (result) {
            	// Pitch and yall are truncated to int, and point 0 is always sent with speed 600
            	// instead of its own speed value; the loop index is the position slot.
            	if(locationlist!=null&&locationlist.size()>0)
                    for (int i = 0; i < locationlist.size(); i++) {
                        //量化拉片的速度和时间
                        int speed2 = MobileTimeDelayMessige.getInstance().getSpeedNumber(locationlist.get(i).getSpeed());//速度数值
                        int time;//时间数值
                        if (locationlist.get(i).isAdvanced_setup())
                            time = MobileTimeDelayMessige.getInstance().getAdvancedSetupTime(locationlist.get(i));
                        else
                            time = MobileTimeDelayMessige.getInstance().getTimeNumber(locationlist.get(i).getTime());

                        //发送一条运镜拉片信息，记录数据
                        result = getResult2(new Double(locationlist.get(i).getPitch()).intValue(), new Double(locationlist.get(i).getYall()).intValue(), i == 0 ? 600 : speed2, time, i);
                        if (result) {
                            Log.i(logTag, "getResult: i=" + i + "/success/pitch/" + locationlist.get(i).getPitch() + "/yall/" + locationlist.get(i).getYall() + "/speed/" + speed2 + "/time/" + time);
                        } else {
                            Log.i(logTag, "getResult: !set" + i);
                            //有一个拉片失败，就全部停止
                            sendErrorMessige("set" + i + "信息失败", hand);
                            return;
                        }
                    }
                else {
					//复位
					if(!getResult2(0,0,600,0,0)){
						sendErrorMessige("复位失败", hand);
						return;
					}
				}
                //开始运镜拉片
                result = getResult(CommProtocolCmd.CMD_TO_DEVICE.CMD_ROTATE_POINTS_START, CommProtocolCmd.INDEX_NUMBER.INDEX_THR);
                if (result) {

					// A null list ends the run here after a successful start, posting nothing.
					if(locationlist==null)return;
					// The point count comes from MobileTimeDelayMessige's list, not from
					// locationlist; fewer than 2 points is reported as an error.
					List<Location> list = MobileTimeDelayMessige.getInstance().getList();
					//开始运镜
					if(list.size()<2){
						sendErrorMessige("运镜点不足", hand);
						return;
					}
					// The delay is the move time from the last point back to the first plus 500
					// ms, truncated to int when posted.
					double i=CameraTool.getMoveTime(list.get(list.size()-1),list.get(0),2)+500;
					hand.sendEmptyMessage(6);
					hand.sendEmptyMessageDelayed(0,((int) i));
                } else {
                    error_info = "start失败";
                }
            } else {
                error_info = "clear失败";
            }
        } else {
            error_info = "stop失败";
        }
        // Reached after success or after a stop, clear or start failure; point and reset failures
        // already returned with their own messages.
        if(!result){
            sendErrorMessige(error_info,hand);
        }
    }

}
