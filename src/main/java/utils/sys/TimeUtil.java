package utils.sys;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps for media file names.
 */
public class TimeUtil {

    /**
     * "yyyyMMdd_HHmmss" in local time, e.g. "20240131_235959": two of the three underscore
     * separated parts the media listings expect in a file name.
     */
    public static String getMediaTime(long millis) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date(millis));
    }
}
