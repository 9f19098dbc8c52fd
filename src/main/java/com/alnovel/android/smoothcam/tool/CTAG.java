package com.alnovel.android.smoothcam.tool;

import android.util.Log;

public class CTAG {
    private static int originStackIndex = 3;
    private static String TAG = "CTAG";

    public static String C() {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[originStackIndex];
        return caller.getClassName();
    }

    public static String F() {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[originStackIndex];
        return caller.getFileName();
    }

    public static int L() {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[originStackIndex];
        return caller.getLineNumber();
    }

    public static String M() {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[originStackIndex];
        return caller.getMethodName();
    }

    public static String TAG(){
        String[] callerClass=C().split("\\.");
        if (callerClass.length>0)
            return callerClass[callerClass.length-1];
        else
            return TAG;
    }

    private static String TAG(int num){
        String[] callerClass=Thread.currentThread().getStackTrace()[num].getClassName().split("\\.");
        if (callerClass.length>0)
            return callerClass[callerClass.length-1];
        else
            return TAG;
    }


    /**
     * Logs with the caller's class name as tag.
     * @param str the first can be the log type, just like i,v,w.
     */
    public static void showLog(String ... str){
        switch (str.length){
            case 1:
                Log.i(TAG(4), str[0]);
                break;
            case 2:
                if (!str[0].equalsIgnoreCase("i")){
                    if (str[0].equalsIgnoreCase("v"))
                        Log.v(TAG(4), str[1]);
                    else if (str[0].equalsIgnoreCase("e"))
                        Log.e(TAG(4), str[1]);
                    else if (str[0].equalsIgnoreCase("d"))
                        Log.d(TAG(4), str[1]);
                    else if (str[0].equalsIgnoreCase("w"))
                        Log.w(TAG(4), str[1]);
                }else{
                    Log.i(TAG(4), str[1]);
                }
                break;
        }

    }

}
