/*
 * Formats epoch milliseconds as hour and minute, as year and month joined by a colon, or as year
 * and month with Chinese unit characters. Each call builds a new SimpleDateFormat with the default
 * time zone and locale.
 */
package com.cydetec.zhidao.live.taskpass.utils;

import java.text.SimpleDateFormat;

public class TimeUtil {

    public static String formatHHmm(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(millis);
    }


    public static String formatyyyyMM(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM");
        return sdf.format(millis);
    }

    public static String formatym(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        return sdf.format(millis);
    }
}
