/*
 * Formats the current time in the default time zone. Locale.US keeps the digits Western whatever
 * the device's language.
 */
package com.cydetec.common.vr.cache.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts of the VR SDK.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    /** The current time with milliseconds, "yyyy-MM-dd HH:mm:ss.SSS". */
    public static String getCurrentTimeFull() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
