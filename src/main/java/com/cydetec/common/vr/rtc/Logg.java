/*
 * A static logging facade that sends every level (d, e, i, v and w) to VrLog.d as a single "tag
 * message" line, so the level itself is not passed on. The plain-message and throwable overloads
 * always log. The format overloads build their message with java.util.Formatter, and only when
 * VrBase.isDebug() is true. quit resets an initialisation flag.
 */
package com.cydetec.common.vr.rtc;

import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.log.VrLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Formatter;
import java.util.concurrent.atomic.AtomicBoolean;

public class Logg {

    /**
     * Initialisation flag; quit resets it to false.
     */
    private static AtomicBoolean sInited = new AtomicBoolean(false);

    private Logg() {
    }

    public static void d(String tag, String msg) {
        VrLog.d("%s %s", tag, msg);
    }

    /**
     * Errors are written at debug level, like every other level in this class.
     */
    public static void e(String tag, String msg) {
        VrLog.d("%s %s", tag, msg);
    }

    /**
     * Renders a throwable's full stack trace as text; a null throwable gives an empty string.
     */
    private static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        // For an UnknownHostException anywhere in the cause chain, only its class and message are returned.
        Throwable t = tr;
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return t.getClass().getName() + ": " + t.getMessage();
            }
            t = t.getCause();
        }

        // flush pushes any buffered output from the PrintWriter into the StringWriter before its
        // text is read.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    public static void i(String tag, String msg) {
        VrLog.d("%s %s", tag, msg);
    }

    /**
     * The send argument is not used; only the flag is reset.
     */
    public static void quit(boolean send) {
        sInited.set(false);

    }

    public static void v(String tag, String msg) {
        VrLog.d("%s %s", tag, msg);
    }

    public static void w(String tag, String msg) {
        VrLog.d("%s %s", tag, msg);
    }


    /**
     * Outside debug builds no formatting is done at all. Example: d("Rtc", "code=%d", 5) logs "Rtc
     * code=5".
     */
    public static void d(String tag, String format, Object... objects) {
        if (VrBase.isDebug()) {
            VrLog.d("%s %s", tag, new Formatter().format(format, objects).toString());
        }
    }

    public static void e(String tag, String format, Object... objects) {
        if (VrBase.isDebug()) {
            VrLog.d("%s %s", tag, new Formatter().format(format, objects).toString());
        }
    }

    public static void i(String tag, String format, Object... objects) {
        if (VrBase.isDebug()) {
            VrLog.d("%s %s", tag, new Formatter().format(format, objects).toString());
        }
    }

    public static void v(String tag, String format, Object... objects) {
        if (VrBase.isDebug()) {
            VrLog.d("%s %s", tag, new Formatter().format(format, objects).toString());
        }
    }

    public static void w(String tag, String format, Object... objects) {
        if (VrBase.isDebug()) {
            VrLog.d("%s %s", tag, new Formatter().format(format, objects).toString());
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        // The throwable overloads ignore the debug flag and hand the throwable to VrLog along with
        // the tag and message.
        VrLog.d(tr, "%s %s", tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        VrLog.d(tr, "%s %s", tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        VrLog.d(tr, "%s %s", tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        VrLog.d(tr, "%s %s", tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        VrLog.d(tr, "%s %s", tag, msg);
    }
}
