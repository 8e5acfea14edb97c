/*
 * Gives the current Unix time in whole seconds as text, and formats epoch milliseconds as
 * yyyy-MM-dd in the device time zone.
 */
package com.welvenex.fvideo.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {

    public static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String formatDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return format.format(time);
    }
}
