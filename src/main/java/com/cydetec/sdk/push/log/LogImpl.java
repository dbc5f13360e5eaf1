/*
 * Routes the module's log calls to an ILogDependency when PushManager holds one, and to
 * android.util.Log otherwise. The dependency is looked up on every call. Debug messages always go
 * straight to Log.d.
 */
package com.cydetec.sdk.push.log;

import android.util.Log;

import com.cydetec.sdk.push.PushManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

/**
 * log日志格式封装
 */
public class LogImpl {
    
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
    
    public static void e(String tag, String msg, Throwable throwable) {
        ILogDependency logDependency = PushManager.getInstance().getLogDependency();
        if (logDependency == null) {
            Log.e(tag, msg, throwable);
        } else {
            logDependency.e(tag, msg, throwable);
        }
    }
    
    /**
     * 获取日志打印格式
     */
    public static String getStackTraceString(Throwable tr) {
        // A null throwable yields an empty string instead of throwing.
        if (tr == null) {
            return "";
        }
        // An UnknownHostException anywhere in the cause chain is reported in one line only
        Throwable t = tr;
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return t.getClass().getName() + ": " + t.getMessage();
            }
            t = t.getCause();
        }
        // Otherwise the full stack trace of the original throwable, causes included, is rendered
        // into a string through a PrintWriter.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
    
    public static void i(String tag, String msg) {
        ILogDependency logDependency = PushManager.getInstance().getLogDependency();
        if (logDependency == null) {
            Log.i(tag, msg);
        } else {
            logDependency.i(tag, msg);
        }
    }
}
