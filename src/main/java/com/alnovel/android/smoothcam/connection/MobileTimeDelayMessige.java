/*
 * Keeps one shared list of marked camera positions. getData stores the latest pitch and yall
 * pushed from the device, and markLocation or remarkLocation copies those two values into a
 * Location entry. Each entry holds its stop time and speed as indexes into two fixed option lists,
 * which getTimeNumber and getSpeedNumber turn into numbers. resetlist must run before any marking,
 * because the list starts null and markLocation adds to it without a check.
 */
package com.alnovel.android.smoothcam.connection;

import android.util.Log;

import com.alnovel.android.smoothcam.bean.Location;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MobileTimeDelayMessige {
    private List<Location> list ;
    private double pitch;
    private double yall;
    /**
     * Static, so every caller shares it; while it is false, getData ignores incoming positions and
     * the last stored pitch and yall stay as they are.
     */
    public static  boolean start =true;
    private static List<String> stop_time = Arrays.asList("3","4", "5", "6", "7", "8", "9","10");
    private static List<String> angle_num = Arrays.asList("0.1°", "0.2°", "0.5°", "1°", "2°", "5°", "10°");
    private static MobileTimeDelayMessige instance;
    public static MobileTimeDelayMessige getInstance(){
        if (instance==null){
            instance=new MobileTimeDelayMessige();

        }
        return instance;
    }
    /**
     * An advanced entry holds an explicit duration in seconds, so 1 h, 2 m, 3 s gives 3600 + 120 +
     * 3 = 3723; any other entry holds an index into stop_time, so index 2 gives 5.
     */
    public  static int getAdvancedSetupTime(Location bean){
        if (bean.isAdvanced_setup()){
            return  bean.getH()*60*60+bean.getM()*60+bean.getS();
        }else {

            return  getTimeNumber(bean.getTime());
        }
    }
        public static int getSpeedNumber(int angle_num_position){

        // Drops the last character (the degree sign), parses the rest and scales it by 10, so
        // index 2 "0.5°" gives 5 and index 6 "10°" gives 100; an index outside 0..6 throws.
        return   (int) (Float.valueOf(angle_num.get(angle_num_position).substring(0, angle_num.get(angle_num_position).length() - 1)) * 10);
    }
    public static int getTimeNumber(int stop_time_position){
        return Integer.valueOf(stop_time.get(stop_time_position));
    }
   public void getData(CommProtocolCmd.appPush appPush){
        if (!start){
            return;
        }
        pitch= appPush.pitch;
       yall = appPush.yall;
       Log.i("位置信息", "getData: "+pitch+":"+yall);

   }
   /**
    * The angle_num argument is stored as given, as an index and not as the scaled value; showList
    * later converts it with getSpeedNumber.
    */
   public  void markLocation(int time,int angle_num){
       Location location=new Location();
       location.setPitch(pitch);
       location.setYall(yall);
       location.setTime(time);
       location.setSpeed(angle_num);
       list.add(location);

   }
    /**
     * 重置数据
     */

    public void resetlist(){
        list= new ArrayList<>();

    }
    /**
     * 重新标记数据
     */

    public void remarkLocation(int position){
        // Only the angles are refreshed from the latest push; the entry's time and speed stay
        // unchanged.
        if (list!=null&&list.size()>position){
            Location location=list.get(position);
            location.setPitch(pitch);
            location.setYall(yall);
        }
    }
    public  void  removeLocation(int position){
        if (list!=null&&list.size()>position){
            list.remove(position);
        }
    }
    public List<Location> getList() {
        return list;
    }

    public double getPitch() {
        return pitch;
    }

    public double getYall() {
        return yall;
    }

    /**
     * 循环设置停留时间
     * @param position
     * @param time
     */
    public void setTime(int position, int time) {
        if (list!=null&&list.size()>0&&list.size()>position){
            list.get(position).setTime(time);
        }

    }
    public void showList(){
        if (list!=null&&list.size()>0) {
            for (Location location : list) {
                Log.i("", "showList:" + list.size() + "/ pitch:" + location.getPitch() + "/yall:" + location.getYall() + "/time:" + location.getTime() + "/speed:" + location.getSpeed() + "/" + getSpeedNumber(location.getSpeed()));
            }
        }

    }


    /**
     * 循环设置速度
     * @param position
     * @param speed
     */
    public void setSpeed(int position, int speed) {
        if (list!=null&&list.size()>0&&list.size()>position){
            list.get(position).setSpeed(speed);
        }

    }

    /**
     * Returns 5 when the list is unset or has no entry at position; getSpeed falls back to 1 in
     * the same way.
     */
    public int getTime(int position) {
        if (list!=null&&list.size()>0&&list.size()>position){
            return list.get(position).getTime();
        }else {
            return  5;
        }


    }

    public int getSpeed(int position) {
        if (list!=null&&list.size()>0&&list.size()>position){
            return list.get(position).getSpeed();
        }else {
            return  1;
        }
    }
}
