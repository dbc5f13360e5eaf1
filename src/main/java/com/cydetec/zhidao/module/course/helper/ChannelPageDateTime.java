/*
 * Provides one shared formatter for live start times. liveCourseFormat compares the calendar day
 * of the start with today's day, taken from TimeUtils.getSystemTime, and picks a relative or a
 * dated label.
 */
package com.cydetec.zhidao.module.course.helper;

import android.content.Context;

import com.cydetec.zhidao.common.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a live course's start time for the channel page's live list, against the server's clock:
 * "今天 19:30" and "明天 19:30" for today and tomorrow, "8月12日 19:30" for any other day.
 */
public class ChannelPageDateTime {
    private static final ChannelPageDateTime INSTANCE = new ChannelPageDateTime();

    public static ChannelPageDateTime getInstance() {
        return INSTANCE;
    }

    public String liveCourseFormat(Context context, long liveBegin) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(TimeUtils.getSystemTime(context));
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(liveBegin);
        // Hour and minute are formatted in the default time zone, the same zone the Calendar day
        // comparison uses.
        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(liveBegin));
        // Both times are cut to midnight before subtracting, and the difference is rounded so that
        // a 23- or 25-hour day still counts as one day. For example, 23:50 today against 00:10
        // tomorrow gives 1, which produces 明天.
        long days = Math.round((startOfDay(begin) - startOfDay(now)) / 86400000.0);
        if (days == 0) {
            return "今天 " + time;
        } else if (days == 1) {
            return "明天 " + time;
        }
        // Past days (days below 0) and days two or more ahead both fall through to this dated
        // format.
        return new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(new Date(liveBegin));
    }

    private static long startOfDay(Calendar c) {
        Calendar day = (Calendar) c.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
