/*
 * Provides a static logging facade over LogUtil: every method prepends TAG_PREFIX to the caller's
 * tag and passes the message and any Throwable through unchanged. The release_ variants route to
 * LogUtil's force-log methods, and a helper shows short Android toasts.
 */
package com.cydetec.common.dig;

import android.content.Context;
import android.widget.Toast;

import com.cydetec.common.utils.base.LogUtil;

/**
 * log dig_Lib日志打印类 除了入参tag添加前缀"LjTrace/DigLog/"以外，其它逻辑相同
 *
 */
public class DigLog {
  /**
   * Example: tag "Upload" is logged as "LjTrace/DigLog/Upload".
   */
  public static final String TAG_PREFIX = "LjTrace/DigLog/";

  public static void v(String tag, String msg) {
    LogUtil.v(TAG_PREFIX + tag, msg);
  }

  public static void v(String tag, String msg, Throwable tr) {
    LogUtil.v(TAG_PREFIX + tag, msg, tr);
  }

  public static void d(String tag, String msg) {
    LogUtil.d(TAG_PREFIX + tag,  msg);
  }

  public static void d(String tag, String msg, Throwable tr) {
    LogUtil.d(TAG_PREFIX + tag,  msg, tr);
  }

  /**
   * release版本也可以打印log
   *
   * @param tag String
   * @param msg String
   */
  public static void release_d(String tag, String msg) {
    LogUtil.dForceLog(TAG_PREFIX + tag,  msg);
  }

  public static void i(String tag, String msg) {
    LogUtil.i(TAG_PREFIX + tag, msg);
  }

  public static void i(String tag, String msg, Throwable tr) {
    LogUtil.i(TAG_PREFIX + tag, msg, tr);
  }

  public static void w(String tag, String msg) {
    LogUtil.w(TAG_PREFIX + tag, msg);
  }

  public static void w(String tag, String msg, Throwable tr) {
    LogUtil.w(TAG_PREFIX + tag, msg, tr);
  }

  /**
   * release版本也可以打印log
   *
   * @param tag String
   * @param msg String
   */
  public static void release_w(String tag, String msg) {
    LogUtil.wForceLog(TAG_PREFIX + tag,  msg);
  }

  /**
   * 打印异常信息
   *
   * @param tag String
   * @param ex Throwable
   */
  public static void w(String tag, Throwable ex) {
    // Only ex.toString() is logged, which is the class name and message without a stack trace. A
    // null ex throws NullPointerException.
    LogUtil.w(TAG_PREFIX + tag,  ex.toString());
  }

  public static void e(String tag, String msg) {
    LogUtil.e(TAG_PREFIX + tag, msg);
  }

  public static void e(String tag, String msg, Throwable tr) {
    LogUtil.e(TAG_PREFIX + tag, msg, tr);
  }

  public static void setPrintLog(boolean printLog) {
    //不做处理
  }

  public static void toast(Context context,String text) {
    // Toast.makeText needs a thread with a Looper, normally the main thread, so callers on worker
    // threads must post to it first.
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
  }
}
