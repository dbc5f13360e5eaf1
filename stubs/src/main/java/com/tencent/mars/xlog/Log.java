// Stand-in for Mars xlog's log facade (com.tencent.mars.xlog.Log): hands each line to the
// implementation set (Xlog, which writes the log files).
package com.tencent.mars.xlog;

public class Log {
    /** Where the lines go. */
    public interface LogImp {
        void log(int level, String tag, String msg);
    }

    private static volatile LogImp sLogImp;

    public static void setLogImp(LogImp imp) {
        sLogImp = imp;
    }

    /**
     * isSync is ignored: Xlog.flush always flushes at once.
     */
    public static void appenderFlush(boolean isSync) {
        Xlog.flush();
    }

    public static void appenderClose() {
        Xlog.close();
    }

    public static void v(String tag, String msg) {
        log(Xlog.LEVEL_VERBOSE, tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        log(Xlog.LEVEL_VERBOSE, tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        log(Xlog.LEVEL_DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        log(Xlog.LEVEL_DEBUG, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        log(Xlog.LEVEL_INFO, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        log(Xlog.LEVEL_INFO, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        log(Xlog.LEVEL_WARNING, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        log(Xlog.LEVEL_WARNING, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        log(Xlog.LEVEL_ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Xlog.LEVEL_ERROR, tag, msg, tr);
    }

    private static void log(int level, String tag, String msg, Throwable tr) {
        LogImp imp = sLogImp;
        // With no implementation set, the line is dropped; the Mars facade writes to
        // android.util.Log by default.
        if (imp != null) {
            imp.log(level, tag, tr == null ? msg : msg + "\n" + android.util.Log.getStackTraceString(tr));
        }
    }
}
