/*
 * Formats a count of seconds as a zero-padded hours:minutes:seconds string.
 */
package com.alnovel.android.smoothcam.util;

import java.util.Locale;

public class StringUtil {
    /**
     * 根据秒返回“00:00:00”时长字符串
     * @param seconds 秒数
     * @return 00:00:00
     */
    public static String getStringTime(long seconds){
        int h, m, s;
        // Hours do not wrap at 24: 90061 seconds gives 25:01:01.
        h = (int) (seconds / 3600);
        m = (int) (seconds % 3600 / 60);
        s = (int) (seconds % 60);
        return String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
    }
}
