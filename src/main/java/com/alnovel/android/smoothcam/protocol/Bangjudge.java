/*
 * Decides whether the running device has a notched screen, and a few related display quirks, from
 * Build.MODEL. The model-list checks compare the model case-insensitively against fixed string
 * arrays. The Huawei and Vivo notch checks call vendor classes by reflection, and the OPPO check
 * asks the package manager for a system feature. isbang picks the OPPO or Vivo query by model
 * prefix and otherwise falls back to the model list. getStatusBarHeight reads the platform status
 * bar dimension.
 */
package com.alnovel.android.smoothcam.protocol;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public class Bangjudge {
    public static final int VIVO_FILLET = 0x00000008;    // 是否有圆角
    public static final int VIVO_NOTCH = 0x00000020;    // 是否有刘海

    /**
     * Read once when the class loads, and every check below compares against this value.
     */
    private static String moble=  Build.MODEL;  //Moble型号
    /**
     * Models treated as notched. A model matches only when the whole string is equal, ignoring
     * case, so a model name with an extra suffix does not match.
     */
    private static String[] bangphoto={"MI 8","COL-AL10","ONEPLUS A6000","MI 8 SE","CLT-AL01","EML-AL00","COR-AL00","VIVO X21 A","VIVO X21i","VIVO X21i A","VIVO Z1","ANE-AL00","PADM00","PACM00","LLD-AL20","vivo X20A","VIVO Y83","V1813A","PAR-AL00","V1732A","INE-TL00","JSN-AL00","PBBM00","PBAM00","SNE-AL00","V1809A","ARE-AL00","LYA-AL00","LM-V405"};
    public static String[] splashScreen = {"ONEPLUS A6000","V1809A","V1809T","V1816A"}; //开机动画有黑边的型号
    private static String[] long_seek = {"VIVO Z1"}; //进度有拖长的型号
    public static String getMoble(){

        return moble;
    }


    /**
     * True only when the model equals an entry in long_seek, ignoring case.
     */
    public static boolean haslongseekbar(){
        for (String regex:long_seek){
            if (regex.equalsIgnoreCase(moble))
                return true;
        }
        return false;
    }


    /**
     * 判断moble型号 是否在刘海屏型号列表中
     */
    public static boolean hasstatebar(){
        for (String regex:bangphoto){
            if (regex.equalsIgnoreCase(moble))
                return true;
        }
        return false;
    }

    //开机动画有黑边的型号
    public static boolean splashScreen(){
        for (String regex:splashScreen){
            if (regex.equalsIgnoreCase(moble))
                return true;
        }
        return false;
    }

    /* HUAWEI 判断手机是否具备刘海屏    包名 com.huawei.android.util.HwNotchSizeUtil*/
    public static boolean hasNotchInScreen(Context context) {
        boolean ret = false;
            try {
                // The class is loaded through the caller's class loader. On devices without it,
                // the ClassNotFoundException branch logs and the method returns false.
                Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                // Invoked as a static method, so the object passed to invoke is ignored. Any
                // failure, including a Throwable that is not an Exception, leaves ret at false.
                ret = (boolean) get.invoke(HwNotchSizeUtil);
            } catch (ClassNotFoundException e) {
                Log.e("test", "hasNotchInScreen ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.e("test", "hasNotchInScreen NoSuchMethodException");
            } catch (Exception e) {
                Log.e("test", "hasNotchInScreen Exception");
            } catch (Throwable e) {}
        return ret;
    }


    //HUAWEI   获取刘海尺寸：width、height   [0]-->width   [1]-->height
    public static int[] getNotchSize(Context context) {
        // This {0, 0} default is what callers get whenever the reflective lookup or call fails.
        int[] ret = new int[]{0, 0};
        try {
            Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } catch (Throwable e) {}
        return ret;
    }


/**
     * OPPO 是否为异形屏  hasSystemFeature中com.oppo.feature.screen.heteromorphism为是否为异形屏
     * @param context
     * @return   true 为有刘海      false   为无刘海
     */
    public  static  boolean hasNotchAtOPPO(Context context){
        // Only the feature flag is consulted, so the answer is true exactly when the system
        // declares that feature.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    //Vivo 是否有刘海
    //里面有 VIVO_FILLET  VIVO_NOTCH是否有圆角 刘海
    public static boolean hasNotchAtVivo(Context context) {
        boolean ret = false;
        try {
            Class FtFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Passes the VIVO_NOTCH bit (0x20) to the vendor's isFeatureSupport. Any failure
            // yields false.
            ret = (boolean) get.invoke(FtFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        } catch (Throwable e) {}

        return ret;
    }

    //判断是否为刘海屏：OPPO、VIVO 查询系统，其余按型号列表
    public static boolean isbang(Context context){
        // Prefix tests are case-sensitive. A PACM00 model is answered by the OPPO feature query,
        // so its entry in bangphoto is never reached here.
        if(moble.startsWith("OPPO")   || moble.startsWith("PACM00")) {
            return hasNotchAtOPPO(context);
        }else if(moble.startsWith("VIVO") || moble.startsWith("vivo")) {
            return hasNotchAtVivo(context);
        }else if(moble.startsWith("JCR_GIM")){
            return true;
        } else {
            // Same case-insensitive whole-string match as hasstatebar.
            for (int i = 0; i < bangphoto.length; i++) {
                if (moble.equalsIgnoreCase(bangphoto[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    //获得statebar的高度
    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimen by name. getIdentifier returns 0 when the dimen is absent,
        // and the height then stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

}
