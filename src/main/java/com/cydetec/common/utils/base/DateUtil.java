/*
 * Formats, parses and compares timestamps in the device's default time zone and locale, using the
 * pattern constants below. All formatting goes through getSafeSimpleDateFormat, which gives each
 * thread its own SimpleDateFormat per pattern because that class keeps mutable state. The
 * relative-label overloads of getDateString build on it, on isSameDay and on getTimeFromToday's
 * midnight values. The parse helpers swallow failures and return an empty string or 0 instead of
 * throwing.
 */
package com.cydetec.common.utils.base;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 日期工具类
 */
public class DateUtil {

  public final static String YYYY_MM = "yyyy-MM";
  public final static String YYYY_MM_DD = "yyyy-MM-dd";
  public final static String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
  public final static String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
  public final static String MM_DD_HH_MM = "MM-dd HH:mm";
  public final static String HH_MM = "HH:mm";
  public static final String HH = "HH";
  public static final String MM = "mm";
  public static final String MM_DD = "MM-dd";
  public static final String GMT = "EEE, dd-MMM-yyyy HH:mm:ss";
  public final static String YYYY_MM_ZH = "yyyy年MM月";
  public final static String YYYY_MM_DD_ZH = "yyyy年MM月dd日";
  public final static String YYYY_MM_DD_HH_MM_ZH = "yyyy年MM月dd日 HH:mm";
  public final static String YYYY_MM_DD_HH_00_ZH = "yyyy年MM月dd日 HH:00";
  public final static String MM_DD_ZH = "MM月dd日";
  private final static Object sLock = new Object();
  private static final String TODAY = "今天";
  private static final String YESTERDAY = "昨天";
  /**
   * Maps a pattern string to the ThreadLocal that owns one formatter per thread; entries are added
   * under sLock and never removed.
   */
  private static Map<String, ThreadLocal<SimpleDateFormat>> sSDFMap = new HashMap<>();

  public static String getDate_HH_mm() {
    return getSafeSimpleDateFormat("HH:mm").format(new Date());
  }

  public static String getDate_yyyy_MM_dd() {
    return getSafeSimpleDateFormat("yyyy-MM-dd").format(new Date());
  }

  public static String getDate_yyyy_MM_dd_HH_mm_ss() {
    return getSafeSimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
  }

  /**
   * 获取SimpleDateFormat对象
   */
  public static SimpleDateFormat getSafeSimpleDateFormat(final String format) {
    // The first lookup serves the common cached case; the second, inside sLock, keeps two threads
    // asking for a new pattern from both creating and storing a ThreadLocal.
    ThreadLocal<SimpleDateFormat> threadLocal = sSDFMap.get(format);

    if (threadLocal == null) {
      synchronized (sLock) {
        threadLocal = sSDFMap.get(format);

        if (threadLocal == null) {
          threadLocal = new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
              return new SimpleDateFormat(format);
            }
          };

          sSDFMap.put(format, threadLocal);
        }
      }
    }

    // The formatter belongs to the calling thread; handing it to another thread shares the mutable
    // instance this cache exists to avoid.
    return threadLocal.get();
  }

  private DateUtil() {
    throw new IllegalStateException("Do not need instantiate!");
  }

  public static boolean isSameDay(long t1, long t2) {
    Calendar calendar1 = Calendar.getInstance();
    calendar1.setTimeInMillis(t1);
    Calendar calendar2 = Calendar.getInstance();
    calendar2.setTimeInMillis(t2);
    // Compares fields in the default time zone, so 23:30 and 00:30 local time fall on different
    // days even though they are an hour apart.
    return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR))
        && (calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH))
        && (calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH));
  }

  public static boolean isSameMonth(long t1, long t2) {
    Calendar calendar1 = Calendar.getInstance();
    calendar1.setTimeInMillis(t1);
    Calendar calendar2 = Calendar.getInstance();
    calendar2.setTimeInMillis(t2);
    return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR))
        && (calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH));
  }

  public static boolean isSameYear(long t1, long t2) {
    Calendar calendar1 = Calendar.getInstance();
    calendar1.setTimeInMillis(t1);
    Calendar calendar2 = Calendar.getInstance();
    calendar2.setTimeInMillis(t2);
    return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR));
  }

  public static String getDateString(String dateTime, SimpleDateFormat src, SimpleDateFormat dst) {
    if (TextUtils.isEmpty(dateTime)) {
      return "";
    }

    try {
      // Input is trimmed first; any failure, including a pattern mismatch, yields an empty string
      // rather than an exception.
      Date date = src.parse(dateTime.trim());
      dateTime = dst.format(date);
    } catch (Exception e) {
      e.printStackTrace();
      dateTime = "";
    }

    return dateTime;
  }

  public static long getDateMillisecond(String dateTime, SimpleDateFormat src) {
    Date date;
    try {
      date = src.parse(dateTime);
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      return calendar.getTimeInMillis();

    } catch (ParseException e) {
      e.printStackTrace();
      // 0 is also the epoch instant, so callers can't tell a failed parse from a real time of 0.
      return 0;
    }
  }

  public static String getDateString(long dateTime) {
    Calendar time = Calendar.getInstance();
    time.setTime(new Date(dateTime));
    return getSafeSimpleDateFormat(YYYY_MM_DD).format(time.getTime());
  }

  public static String getDateString(long millis, SimpleDateFormat df) {
    Calendar time = Calendar.getInstance();
    time.setTime(new Date(millis));
    return df.format(time.getTime());
  }

  /**
   * 根据时间戳，转化为日期或者今天HH:mm 这种类型的字符串
   */
  public static String getDateString(long millis, SimpleDateFormat yyyyMMdd, String today) {
    // 0 means no time and produces an empty string instead of an epoch date.
    if (millis == 0) {
      return "";
    }
    if (yyyyMMdd == null) {
      yyyyMMdd = DateUtil.getSafeSimpleDateFormat(YYYY_MM_DD);
    }
    Date time = new Date(millis);
    String dateTime = null;
    // 判断今天
    String nowStr = getSafeSimpleDateFormat(YYYY_MM_DD).format(time);
    String todayStr = getSafeSimpleDateFormat(DateUtil.YYYY_MM_DD).format(new Date());
    // Compares the yyyy-MM-dd strings of the timestamp and of now. On a match the label is
    // prefixed with no separator, e.g. '今天' at 14:05 gives '今天14:05'; otherwise the whole date is
    // formatted with yyyyMMdd.
    if (nowStr.equals(todayStr)) {
      dateTime = today + getSafeSimpleDateFormat(HH_MM).format(time);
    } else {
      // 其他天
      dateTime = yyyyMMdd.format(time);
    }
    return dateTime;
  }

  public static String getDateString(long millis, SimpleDateFormat HHmm,
      SimpleDateFormat MMdd, String yesterday) {
    if (millis == 0) {
      return "";
    }
    if (HHmm == null) {
      HHmm = DateUtil.getSafeSimpleDateFormat(HH_MM);
    }
    if (MMdd == null) {
      MMdd = DateUtil.getSafeSimpleDateFormat(MM_DD);
    }
    if (TextUtils.isEmpty(yesterday)) {
      yesterday = YESTERDAY;
    }
    // These midnights serve only as day anchors for isSameDay, so any instant within each day
    // matches.
    long todayZeroTimeMillis = getTimeFromToday(0);
    long yesterdayZeroTimeMillis = getTimeFromToday(1);
    String TimeString;
    // Gives e.g. '14:05' for today and '昨天 14:05' for yesterday (with a space, unlike the today
    // overload), and month-day for any other day, including future ones.
    if (isSameDay(millis, todayZeroTimeMillis)) {// 今天
      // DateFormat.format(Object) accepts the Long millis directly as a Number.
      TimeString = HHmm.format(millis);
    } else if (isSameDay(millis, yesterdayZeroTimeMillis)) {// 昨天
      TimeString = new StringBuilder(yesterday).append(" ").append(HHmm.format(millis)).toString();
    } else {// 更早的日期
      TimeString = MMdd.format(millis);
    }
    return TimeString;
  }

  public static String getDateString(long millis, String today) {
    String todayText = TextUtils.isEmpty(today) ? TODAY : today;
    return getDateString(millis, getSafeSimpleDateFormat(YYYY_MM_DD), todayText);
  }

  private static long getTimeFromToday(int dayNum) {
    Calendar calendar = Calendar.getInstance();
    // Calendar is lenient by default, so a day of 0 rolls back a month: on the 1st, dayNum 1 gives
    // the last day of the previous month.
    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - dayNum);
    // 将小时至0
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    // 将分钟至0
    calendar.set(Calendar.MINUTE, 0);
    // 将秒至0
    calendar.set(Calendar.SECOND, 0);
    // 将毫秒至0
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTimeInMillis();
  }

  /**
   * 两个日期相差多少天
   */
  public static int dateDiff(long timeA, long timeB) {
    long diffMillionSecond = Math.abs(timeA - timeB);
    // Truncates the absolute gap to whole 24-hour spans, so 36 hours gives 1 and 23 hours gives 0;
    // calendar days and DST shifts are ignored.
    return (int) (diffMillionSecond / (1000 * 24 * 60 * 60));
  }

}
