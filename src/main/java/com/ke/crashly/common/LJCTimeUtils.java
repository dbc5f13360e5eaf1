/*
 * Current time and report timestamps: millisecond formatting with a fresh formatter per call, and
 * parsing of native crash times back to epoch milliseconds, with -1 for empty or bad input.
 */
package com.ke.crashly.common;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the crash reports; each call makes its own formatter (SimpleDateFormat is not
 * thread-safe).
 */
public final class LJCTimeUtils {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    private LJCTimeUtils() {
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String formatCurrentDate() {
        return formatInputDate(System.currentTimeMillis());
    }

    public static String formatInputDate(long time) {
        // Formats in the device's default time zone; Locale.ROOT keeps the digits ASCII whatever
        // the user's language.
        return new SimpleDateFormat(FORMAT, Locale.ROOT).format(new Date(time));
    }

    /**
     * The crash time of a native crash report ("2020-01-02T03:04:05.678+0800") in epoch
     * milliseconds, or -1 when empty or not parseable.
     */
    public static long convertUnixTime2TimeStamp(String crashTime) {
        if (TextUtils.isEmpty(crashTime)) {
            return -1;
        }
        try {
            // The Z pattern reads a numeric offset such as +0800, so the same text gives the same
            // instant whatever the device's zone; a ParseException or any other failure gives -1.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(crashTime).getTime();
        } catch (Exception e) {
            return -1;
        }
    }
}
