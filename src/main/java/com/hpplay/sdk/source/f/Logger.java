/*
 * A static front for logging: each level method passes its arguments to the matching LeLog call
 * and hands the returned string, with its Android priority, to one shared LogManager. Every level
 * has a plain variant that calls the lowercase LeLog method and a Formatted variant that calls the
 * uppercase one, each with and without a Throwable. flush, clear, reset, release and upload
 * forward to that same manager, so every caller shares its state.
 */
package com.hpplay.sdk.source.f;

import android.content.Context;
import android.util.Log;

import com.hpplay.common.logwriter.UploadLogCallback;
import com.hpplay.common.utils.LeLog;

public class Logger {

    /**
     * Created when the class loads and used by every method here; no method replaces it.
     */
    private static LogManager logManager = new LogManager();

    /**
     * flush, clear, reset and release all act on the one shared manager that receives every log
     * line.
     */
    public static void flush() {
        logManager.flush();
    }

    public static void clear() {
        logManager.clear();
    }

    public static void reset() {
        logManager.reset();
    }

    public static void release() {
        logManager.release();
    }

    /**
     * The manager receives the string LeLog returns, not the raw msg.
     */
    public static void info(String tag, String msg) {
        String s = LeLog.i(tag, msg);
        logManager.onCastLog(Log.INFO, s);
    }


    /**
     * Uses LeLog.I instead of LeLog.i; the priority passed on is still INFO.
     */
    public static void infoFormatted(String tag, String msg) {
        String s = LeLog.I(tag, msg);
        logManager.onCastLog(Log.INFO, s);
    }

    /**
     * Priority passed on is WARN, matching the level of the LeLog call.
     */
    public static void warn(String tag, String msg) {
        String s = LeLog.w(tag, msg);
        logManager.onCastLog(Log.WARN, s);
    }

    public static void warnFormatted(String tag, String msg) {
        String s = LeLog.W(tag, msg);
        logManager.onCastLog(Log.WARN, s);
    }

    /**
     * Priority passed on is ERROR.
     */
    public static void error(String tag, String msg) {
        String s = LeLog.e(tag, msg);
        logManager.onCastLog(Log.ERROR, s);
    }

    public static void errorFormatted(String tag, String msg) {
        String s = LeLog.E(tag, msg);
        logManager.onCastLog(Log.ERROR, s);
    }

    /**
     * Priority passed on is VERBOSE.
     */
    public static void verbose(String tag, String msg) {
        String s = LeLog.v(tag, msg);
        logManager.onCastLog(Log.VERBOSE, s);
    }

    public static void verboseFormatted(String tag, String msg) {
        String s = LeLog.V(tag, msg);
        logManager.onCastLog(Log.VERBOSE, s);
    }

    /**
     * Priority passed on is DEBUG.
     */
    public static void debug(String tag, String msg) {
        String s = LeLog.d(tag, msg);
        logManager.onCastLog(Log.DEBUG, s);
    }

    public static void debugFormatted(String tag, String msg) {
        String s = LeLog.D(tag, msg);
        logManager.onCastLog(Log.DEBUG, s);
    }


    /**
     * The Throwable overloads give the throwable to LeLog, so the forwarded string is whatever
     * LeLog builds from all three arguments.
     */
    public static void info(String tag, String msg, Throwable throwable) {
        String s = LeLog.i(tag, msg, throwable);
        logManager.onCastLog(Log.INFO, s);
    }


    public static void infoFormatted(String tag, String msg, Throwable throwable) {
        String s = LeLog.I(tag, msg, throwable);
        logManager.onCastLog(Log.INFO, s);
    }

    public static void warn(String tag, String msg, Throwable throwable) {
        String s = LeLog.w(tag, msg, throwable);
        logManager.onCastLog(Log.WARN, s);
    }

    public static void warnFormatted(String tag, String msg, Throwable throwable) {
        String s = LeLog.W(tag, msg, throwable);
        logManager.onCastLog(Log.WARN, s);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        String s = LeLog.e(tag, msg, throwable);
        logManager.onCastLog(Log.ERROR, s);
    }

    public static void errorFormatted(String tag, String msg, Throwable throwable) {
        String s = LeLog.E(tag, msg, throwable);
        logManager.onCastLog(Log.ERROR, s);
    }

    public static void verbose(String tag, String msg, Throwable throwable) {
        String s = LeLog.v(tag, msg, throwable);
        logManager.onCastLog(Log.VERBOSE, s);
    }

    public static void verboseFormatted(String tag, String msg, Throwable throwable) {
        String s = LeLog.V(tag, msg, throwable);
        logManager.onCastLog(Log.VERBOSE, s);
    }

    public static void debug(String tag, String msg, Throwable throwable) {
        String s = LeLog.d(tag, msg, throwable);
        logManager.onCastLog(Log.DEBUG, s);
    }

    public static void debugFormatted(String tag, String msg, Throwable throwable) {
        String s = LeLog.D(tag, msg, throwable);
        logManager.onCastLog(Log.DEBUG, s);
    }

    /**
     * Logs a throwable with no message, at WARN.
     */
    public static void warn(String tag, Throwable throwable) {
        String s = LeLog.w(tag, throwable);
        logManager.onCastLog(Log.WARN, s);
    }

    /**
     * Formatted form of the message-less WARN call, through LeLog.W.
     */
    public static void warnFormatted(String tag, Throwable throwable) {
        String s=LeLog.W(tag,throwable);
        logManager.onCastLog(Log.WARN,s);
    }

    /**
     * 上传log
     *
     * @param url
     * @param userId        用户标识
     * @param packageName
     * @param appVersion    应用版本
     */
    public static void upload(Context context, String url, String userId, String packageName, String appVersion, UploadLogCallback callback) {
        // Every argument, including the callback, goes to the manager unchanged.
        logManager.upload(context, url, userId, packageName, appVersion, callback);

    }


}
