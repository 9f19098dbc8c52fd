/*
 * Estimates timing for a sequence of Location points. It computes the move time between two points
 * from their pitch and yaw differences, and the total run time as the stay time of each point plus
 * the moves. It also renders a millisecond value as hh:mm:ss. getTotleTime calls getMoveTime for
 * each consecutive pair, and its result can be formatted with getTimeTex.
 */
package com.alnovel.android.smoothcam.protocol;

import com.alnovel.android.smoothcam.bean.Location;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayMessige;

import java.util.List;

public class CameraTool {

    private static double getMinAngle(float degree){
        // Converts degrees to radians. An input of 0.001 gives about 1.745e-5, which is used below
        // as a floor for axis speeds.
        return degree*Math.PI/180;
    }

    //计算移动时间
    public static double getMoveTime(Location pointStart,Location pointEnd,int speedType){
        double degreeY = Math.abs(pointStart.getPitch()-pointEnd.getPitch());
        double degreeX = Math.abs(pointStart.getYall()-pointEnd.getYall());
        double b;
        double speedX;
        double speedY;
        double realSpeed;

        // Straight-line distance in the pitch/yaw plane. The chosen speed is then split between
        // the axes in proportion to each axis's share of this distance.
        b=Math.sqrt (degreeX*degreeX+degreeY*degreeY);
        if (b==0) {
            return 0;
        }
        if (speedType==1) {
            speedY = degreeY * MobileTimeDelayMessige.getSpeedNumber(pointEnd.getSpeed())/b;
            realSpeed = MobileTimeDelayMessige.getSpeedNumber(pointEnd.getSpeed());
        }else{
            // Any speedType other than 1 uses a fixed 600 instead of the point's speed setting.
            speedY=degreeY*600/b;
            realSpeed =600;
        }
        speedX=degreeX*realSpeed/b;

        if (speedY<getMinAngle(0.001f)){
            speedY = getMinAngle(0.001f);
        }
        if (speedX<getMinAngle(0.001f)){
            speedX = getMinAngle(0.001f);
        }
        // Unless a floor was applied, both axes give the same time, b / realSpeed × 1000. Example:
        // yaw change 30, pitch change 40, speedType 0 gives b = 50, speedY = 480 and speedX = 360,
        // so the time is 40/480 × 1000 ≈ 83.3 ms.
        if (speedY>speedX) {
            double timeT=(degreeY/speedY)*1000;
            return timeT;
        }else{
            double timeT=(degreeX/speedX)*1000;
            return timeT;        }
        //时间单位毫秒（ms）
    }

    //获得时间的形式00：00：00
    public static String getTimeTex(double timeNum){
        // Math.rint rounds half to even, so 2500 ms becomes 2 s. Example: 3725400 ms becomes 3725
        // s, which prints as 01:02:05. Hours of 100 or more print with more than two digits.
        int second= (int) Math.rint((timeNum/1000));

        int second_stay = second%60;
        int minal = (int) Math.floor(second/60);
        int minal_stay = minal%60;
        int hour = (int) Math.floor(minal/60);

        String hour_tex;
        if (hour<10)
            hour_tex="0"+hour;
        else
            hour_tex=hour+"";
        String minal_tex;
        if (minal_stay<10)
            minal_tex="0"+minal_stay;
        else
            minal_tex=minal_stay+"";
        String sec_tex;
        if (second_stay<10)
            sec_tex="0"+second_stay;
        else
            sec_tex=second_stay+"";

        String timeTex = hour_tex+":"+minal_tex+":"+sec_tex;

        return timeTex;
    }

    //获得总时间
    public static int getTotleTime(List<Location> locationListDot){
        int totleTime=0;
        for (int i=0;i<locationListDot.size();i++){
            // Stay time per point, in ms. It comes from the advanced setup when that is set,
            // otherwise from the point's time setting.
            if (locationListDot.get(i).isAdvanced_setup()){
                totleTime+=MobileTimeDelayMessige.getAdvancedSetupTime(locationListDot.get(i))*1000;
            }else {
                totleTime+=MobileTimeDelayMessige.getTimeNumber(locationListDot.get(i).getTime())*1000; //ms
            }
        }
        for (int i=1;i<locationListDot.size();i++){
            // Moves exist only between neighbours, so n points add n − 1 moves, and an empty list
            // gives 0. Each double move time is truncated to int by +=.
            totleTime+=CameraTool.getMoveTime(locationListDot.get(i-1),locationListDot.get(i),1);
        }
        return totleTime;
    }

}
