/*
 * Both methods read the timestamp as a calendar day in the named zone, set the clock fields to
 * that day's first or last millisecond, and return epoch ms. The day depends on the zone, so the
 * same instant can fall on different dates in two zones.
 */
package com.ke.crashly.uploadView.utils;

import android.content.Context;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The first and last millisecond of the day that holds a time, in a given time zone.
 */
public class StampUtil {

    /**
     * TimeZone.getTimeZone falls back to GMT for an unknown zone ID. For example, 13:45:10.123
     * local time becomes 00:00:00.000 on the same date.
     */
    public static long getDailyStartTime(Context context, long time, String timeZone) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Ends at 23:59:59.999, so on a 24-hour day the end minus the start, plus one, is 86,400,000
     * ms.
     */
    public static long getDailyEndTime(Context context, long time, String timeZone) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }
}
