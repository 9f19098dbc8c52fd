package utils.sys;

import android.os.Build;

/**
 * Facts about the phone taken from android.os.Build.
 */
public class SysInfoUtil {

    /**
     * True when the preferred ABI of the device is an x86 one (Intel architecture).
     */
    public static boolean IsIntelArchitecture() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 && abis[0] != null && abis[0].startsWith("x86");
    }

    public static String getPhoneManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getPhoneMode() {
        return Build.MODEL;
    }
}
