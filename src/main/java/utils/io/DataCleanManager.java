package utils.io;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Measures and clears the app's internal cache folder.
 */
public class DataCleanManager {

    /**
     * Deletes everything below context.getCacheDir(); the folder itself stays.
     */
    public static void cleanInternalCache(Context context) {
        File[] children = context.getCacheDir().listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
    }

    /**
     * Total size of the files below dir, formatted by {@link #getFormatSize(double)}.
     */
    public static String getCacheSize(File dir) {
        return getFormatSize(getFolderSize(dir));
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Bytes as "0KB" below one kilobyte, otherwise in KB, MB, GB or TB with two decimals,
     * e.g. 1536 gives "1.50KB".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0KB";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = kiloByte;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + units[unit];
    }
}
