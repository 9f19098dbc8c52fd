package utils.io;

import android.os.Environment;
import android.os.StatFs;

import java.math.BigDecimal;

/**
 * Space on the external storage where the media files are written.
 */
public class SDCardUtil {

    /**
     * Space still available to the app on external storage, in GB with two decimals
     * (e.g. "12.34"); callers append the unit. "0" when the storage is not mounted.
     */
    public static String getSDCardAllSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "0";
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        double gb = stat.getAvailableBytes() / (1024.0 * 1024.0 * 1024.0);
        return new BigDecimal(Double.toString(gb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
