/*
 * Forwards clock, sync and day-rule calls to TimeUtils2 and formats milliseconds with
 * SimpleDateFormat; only the formatting is done here.
 */
package com.cydetec.zhidao.common.util;

import android.content.Context;
import android.widget.Chronometer;

import app.share.TimeUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time helpers under the name that most callers import; the calibrated clock and the day rules are
 * those of {@link TimeUtils2}.
 */
public class TimeUtils {

    /**
     * Used when no pattern is given: a 24-hour clock with seconds included.
     */
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static long getSystemTime(Context context) {
        return TimeUtils2.getServerTimeMillis(context);
    }

    public static long getCurTimeMills() {
        // Same as getSystemTime, but passes no context.
        return TimeUtils2.getServerTimeMillis(null);
    }

    public static void syncSysTime() {
        TimeUtils2.syncServerTime();
    }

    public static String milliseconds2String(long milliseconds) {
        // Each call builds a new formatter in the default locale and time zone; an invalid pattern
        // throws IllegalArgumentException.
        return milliseconds2String(milliseconds, new SimpleDateFormat(DEFAULT_PATTERN));
    }

    public static String milliseconds2String(long milliseconds, String pattern) {
        return milliseconds2String(milliseconds, new SimpleDateFormat(pattern));
    }

    public static String milliseconds2String(long milliseconds, SimpleDateFormat format) {
        return format.format(new Date(milliseconds));
    }

    public static boolean isTheSameDay(long first, long second) {
        return TimeUtils2.isSameDay(first, second);
    }

    public static Date getTimeZeroOfThisDay(Date date) {
        return TimeUtils2.getStartOfDay(date);
    }

    public static boolean isInRecentSevenDay(long now, long target) {
        // The arguments reach TimeUtils2 in swapped order: target first, then now.
        return TimeUtils2.isWithinOneWeek(target, now);
    }

    public static String getTimestampDatetime(long timestamp) {
        return TimeUtils2.formatTimestamp(timestamp);
    }

    public static int getTimeDateOfWeek(Date date) {
        return TimeUtils2.getIsoWeekday(date);
    }

    public static int getChronometerSeconds(Chronometer chronometer) {
        return TimeUtils2.getChronometerSeconds(chronometer);
    }
}
