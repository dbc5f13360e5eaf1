/*
 * Formats the current time or a millisecond timestamp as text with SimpleDateFormat patterns,
 * several of which are kept as public static strings for callers to pass in.
 */
package com.cydetec.zhidao.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static String DATE_FORMAT = "yyyy-MM-dd";
    public static String TIME_FORMAT_SPRIT = "yyyy/MM/dd HH:mm:ss";
    public static String DATE_FORMAT_SPRIT = "yyyy/MM/dd";
    public static String DATE_FORMAT_DOT = "yyyy.MM.dd";
    public static String DATE_FORMAT_OG = "yyyyMMdd";
    public static String DATE_FORMAT_MOUTH_DAY = "M/d";

    public static String YEAR = "yyyy";
    public static String YEAR_MOUTH = "yyyy年MM月";
    public static String MOUTH_DAY = "MM月dd日";
    public static String MOUTH_DAY_HH_MM = "MM月dd日 HH:mm";
    public static String YEAR_MOUTH_DAY = "yyyy年MM月dd日 HH:mm";
    public static String HOUR_MIN = "HH:mm";
    public static String YEAR2 = "yyyy年";
    public static String DAY = "dd日";

    /**
     * Creates a new formatter on every call with the device's default locale, so no formatter
     * instance is shared between calls.
     */
    public static String getCurrentTime(String format) {
        Date dateTime = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(dateTime);
    }

    /**
     * 将时间戳按指定格式转为时间字符串，失败时返回空串
     *
     * @param timeStamp 毫秒级时间戳
     * @param pattern   时间格式
     */
    public static String convertTimestampToDateTime(long timeStamp, String pattern) {
        // Starts empty so that an invalid pattern, which makes the SimpleDateFormat constructor
        // throw, yields "" after the stack trace is printed.
        String time = "";
        try {
            time = new SimpleDateFormat(pattern).format(new Date(timeStamp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

}
