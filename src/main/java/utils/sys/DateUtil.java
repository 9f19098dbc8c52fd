package utils.sys;

import java.util.Locale;

/**
 * Formats durations given in whole seconds.
 */
public class DateUtil {

    /**
     * "HH:mm:ss"; hours are not capped at 24, e.g. 3725 gives "01:02:05".
     */
    public static String secondsToHour(int seconds) {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * "mm:ss"; minutes are not capped at 60, e.g. 3725 gives "62:05".
     */
    public static String secondsToMin(int seconds) {
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
