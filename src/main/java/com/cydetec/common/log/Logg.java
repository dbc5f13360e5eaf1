/*
 * Static logging facade over XLogImpl. init() binds the instance once, and every level method
 * forwards to it only while the initialized flag is set, dropping messages otherwise. quit()
 * clears the flag and shuts XLogImpl down, flushLogFiles() asks the Mars xlog appender to flush,
 * and getAndSwitchLogFiles() returns the history log files. Each level has plain, format-string
 * and Throwable forms; the Throwable forms append a stack trace built by getStackTraceString().
 */
package com.cydetec.common.log;

import com.cydetec.common.log.internal.LogFileProvider;
import com.cydetec.common.log.internal.XLogImpl;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class Logg {

    /**
     * Guards both init() and every log call. quit() resets it, so a later init() can bind the
     * instance again.
     */
    private static AtomicBoolean sInited = new AtomicBoolean(false);

    private static LogInterface sLogInstance;

    private Logg() {
    }

    public static void init() {
        // compareAndSet lets only the first of any concurrent init() callers assign sLogInstance.
        if (!sInited.compareAndSet(false, true)) {
            return;
        }
        sLogInstance = XLogImpl.getInstance();
    }

    public static void quit(boolean quitImmediately) {
        // The flag is cleared before shutdown, so log calls stop forwarding while XLogImpl quits.
        sInited.set(false);
        XLogImpl.getInstance().quit(quitImmediately);
    }

    public static void flushLogFiles() {
        Log.appenderFlush(true);
    }

    /**
     * @return 日志文件列表
     */
    public static List<File> getAndSwitchLogFiles() {
        return LogFileProvider.getHistoryLogFiles();
    }

    public static void v(String tag, String message) {
        if (sInited.get() && sLogInstance != null) {
            sLogInstance.v(tag, message);
        }

    }

    public static void d(String tag, String message) {
        if (sInited.get() && sLogInstance != null) {
            sLogInstance.d(tag, message);
        }

    }

    public static void i(String tag, String message) {
        if (sInited.get() && sLogInstance != null) {
            sLogInstance.i(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (sInited.get() && sLogInstance != null) {
            sLogInstance.w(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (sInited.get() && sLogInstance != null) {
            sLogInstance.e(tag, message);
        }

    }

    public static void v(String tag, String messageFormat, Object... args) {
        if (sInited.get() && sLogInstance != null) {
            // Formats with Locale.ROOT so digits and separators do not depend on the device
            // locale. Formatting happens only after the check, so dropped messages cost no
            // formatting.
            String message = String.format(Locale.ROOT, messageFormat, args);
            sLogInstance.v(tag, message);
        }
    }

    public static void d(String tag, String messageFormat, Object... args) {
        if (sInited.get() && sLogInstance != null) {
            String message = String.format(Locale.ROOT, messageFormat, args);
            sLogInstance.d(tag, message);
        }
    }

    public static void i(String tag, String messageFormat, Object... args) {
        if (sInited.get() && sLogInstance != null) {
            String message = String.format(Locale.ROOT, messageFormat, args);
            sLogInstance.i(tag, message);
        }
    }

    public static void w(String tag, String messageFormat, Object... args) {
        if (sInited.get() && sLogInstance != null) {
            String message = String.format(Locale.ROOT, messageFormat, args);
            sLogInstance.w(tag, message);
        }
    }

    public static void e(String tag, String messageFormat, Object... args) {
        if (sInited.get() && sLogInstance != null) {
            String message = String.format(Locale.ROOT, messageFormat, args);
            sLogInstance.e(tag, message);
        }
    }

    public static void v(String tag, String messageFormat, Throwable e) {
        if (sInited.get() && sLogInstance != null) {
            // The message is not used as a format string here; it is joined to the trace with a
            // newline. A null Throwable adds nothing after the newline.
            sLogInstance.v(tag, messageFormat + "\n" + getStackTraceString(e));
        }
    }

    public static void d(String tag, String messageFormat, Throwable e) {
        if (sInited.get() && sLogInstance != null) {
            sLogInstance.d(tag, messageFormat + "\n" + getStackTraceString(e));
        }
    }

    public static void i(String tag, String messageFormat, Throwable e) {
        if (sInited.get() && sLogInstance != null) {
            sLogInstance.i(tag, messageFormat + "\n" + getStackTraceString(e));
        }
    }

    public static void w(String tag, String messageFormat, Throwable e) {
        if (sInited.get() && sLogInstance != null) {
            sLogInstance.w(tag, messageFormat + "\n" + getStackTraceString(e));
        }
    }

    public static void e(String tag, String messageFormat, Throwable e) {
        if (sInited.get() && sLogInstance != null) {
            sLogInstance.e(tag, messageFormat + "\n" + getStackTraceString(e));
        }
    }

    private static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        Throwable t = tr;
        // Walks the cause chain. If any link is an UnknownHostException, only that link's class
        // name and message are returned, as "java.net.UnknownHostException: " followed by its
        // message, instead of a full trace.
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return t.getClass().getName() + ": " + t.getMessage();
            }
            t = t.getCause();
        }

        // Otherwise the full trace of the original Throwable, with its causes, is printed into a
        // string.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

}
