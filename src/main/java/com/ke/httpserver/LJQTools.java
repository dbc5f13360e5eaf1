/*
 * Shared helpers for the SDK: log wrappers gated by one static switch, day-boundary timestamps in
 * the default time zone, string hashing to lowercase hex, and null checks. d, i, w and e log only
 * after setOpenLog(true), while release_e always logs. Each formats with Locale.US only when
 * arguments are passed, so a message containing % with no arguments is logged as is.
 */
package com.ke.httpserver;

import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;

public class LJQTools {

  private static final String TAG = "HaiShen/LJQSDK";
  public static final String HASH_MD5 = "MD5";
  private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7',
      '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
  /**
   * Off by default; read by every gated log method and changed only through setOpenLog.
   */
  private static boolean isOpenLog = false;

  public static void d(String fmt, Object... args) {
    if (LJQTools.isOpenLog) {
      if (fmt == null) {
        return;
      }
      String msg = (args == null || args.length == 0) ? fmt
          : String.format(Locale.US, fmt, args);
      Log.d(TAG, msg);
    }
  }

  public static void e(String fmt, Object... args) {
    if (LJQTools.isOpenLog) {
      release_e(fmt, args);
    }
  }

  /**
   * Shared base for both day-boundary methods, built from the current time in the default time
   * zone and calendar.
   */
  private static Calendar getCalendar() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(System.currentTimeMillis());
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    return calendar;
  }

  public static long getEndTimeOfToday() {
    Calendar calendar = getCalendar();
    // Adding one DATE keeps local midnight across daylight-saving changes, so a 23-hour day still
    // ends at the next midnight.
    calendar.add(Calendar.DATE, 1);
    return calendar.getTimeInMillis();
  }

  public static long getStartTimeOfToday() {
    return getCalendar().getTimeInMillis();
  }

  /**
   * Encodes the string with the platform default charset; an unknown algorithm name leaves the
   * result "". MD5 output is always 32 hex characters.
   */
  public static String getStringHash(String type, String str) {
    String hash = "";
    try {
      MessageDigest digest = MessageDigest.getInstance(type);
      digest.update(str.getBytes());
      hash = toHexString(digest.digest());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return hash;
  }

  public static void i(String msg) {
    if (LJQTools.isOpenLog && !TextUtils.isEmpty(msg)) {
      Log.i(TAG, msg);
    }
  }

  public static void i(String fmt, Object... args) {
    if (LJQTools.isOpenLog) {
      if (fmt == null) {
        return;
      }
      String msg = (args == null || args.length == 0) ? fmt
          : String.format(Locale.US, fmt, args);
      Log.i(TAG, msg);
    }
  }

  public static boolean isEmpty(Collection collection) {
    return collection == null || collection.isEmpty();
  }

  /**
   * Whitespace-only strings count as empty here, unlike TextUtils.isEmpty.
   */
  public static boolean isEmpty(String str) {
    return (str == null) || (str.trim().length() <= 0);
  }

  public static boolean isOpenLog() {
    return LJQTools.isOpenLog;
  }

  public static String md5(String str) {
    return getStringHash(LJQTools.HASH_MD5, str);
  }

  /**
   * Logs at error level regardless of isOpenLog; e() reaches it only when logging is on.
   */
  public static void release_e(String fmt, Object... args) {
    if (fmt == null) {
      return;
    }
    String msg = (args == null || args.length == 0) ? fmt
        : String.format(Locale.US, fmt, args);
    Log.e(TAG, msg);
  }

  public static <T> T requireParamNonNull(T obj) {
    if (obj == null) {
      throw new IllegalArgumentException("arg is null");
    }
    return obj;
  }

  public static <T> T requireParamNonNull(T obj, String msg) {
    if (obj == null) {
      throw new IllegalArgumentException(msg + " is null");
    }
    return obj;
  }

  public static void setOpenLog(boolean open) {
    LJQTools.isOpenLog = open;
  }

  /**
   * Writes the high nibble then the low nibble of each byte; masking with 0xf0 before shifting
   * discards the sign extension of negative bytes, e.g. (byte) 0xA5 gives "a5".
   */
  public static final String toHexString(byte[] key) {
    if (key == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder(key.length * 2);
    for (byte aKey : key) {
      sb.append(LJQTools.HEX_DIGITS[(aKey & 0xf0) >> 4]);
      sb.append(LJQTools.HEX_DIGITS[aKey & 0x0f]);
    }
    return sb.toString();
  }

  public static void w(String fmt, Object... args) {
    if (LJQTools.isOpenLog) {
      if (fmt == null) {
        return;
      }
      String msg = (args == null || args.length == 0) ? fmt
          : String.format(Locale.US, fmt, args);
      Log.w(TAG, msg);
    }
  }
}
