package utils.log;

import android.util.Log;

/**
 * Error-level logging under one tag.
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
