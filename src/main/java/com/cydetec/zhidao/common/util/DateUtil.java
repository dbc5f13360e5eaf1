/*
 * Formats epoch milliseconds with a pattern and compares two instants by their calendar fields,
 * each read in the device's default time zone and locale.
 */
package com.cydetec.zhidao.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for display: a time (ms) in a pattern, and whether two times fall on the same day or year.
 */
public class DateUtil {

    public static String getDateString(long millis, String pattern) {
        // A new formatter is built on every call, so none is ever shared between threads; an
        // invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static boolean isSameDay(long t1, long t2) {
        Calendar a = calendar(t1);
        Calendar b = calendar(t2);
        // Both fields are needed because day of year repeats every year: day 32 of one year and
        // day 32 of the next match on it but not on year.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameYear(long t1, long t2) {
        return calendar(t1).get(Calendar.YEAR) == calendar(t2).get(Calendar.YEAR);
    }

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }
}
