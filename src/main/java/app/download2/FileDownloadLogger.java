/*
 * Routes every log call through one method that prints with android.util.Log.println. The tag is
 * "FileDownloader." plus the simple class name. Warnings and errors always print, while debug,
 * info and verbose print only while debugEnabled is set.
 */
package app.download2;

import android.util.Log;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

public class FileDownloadLogger {
    public static boolean debugEnabled = false;

    public static void logError(Object tag, String format, Object... args) {
        logWithLevel(6, tag, format, args);
    }

    public static void logErrorWithThrowable(Object tag, Throwable throwable, String format, Object... args) {
        logWithLevelAndThrowable(6, tag, throwable, format, args);
    }

    public static void logDebug(Object tag, String format, Object... args) {
        logWithLevel(3, tag, format, args);
    }

    public static void logVerbose(Object tag, String format, Object... args) {
        logWithLevel(2, tag, format, args);
    }

    public static void logInfo(Object tag, String format, Object... args) {
        logWithLevel(4, tag, format, args);
    }

    public static void logWarn(Object tag, String format, Object... args) {
        logWithLevel(5, tag, format, args);
    }

    private static void logWithLevel(int level, Object tag, String format, Object... args) {
        logWithLevelAndThrowable(level, tag, null, format, args);
    }

    private static void logWithLevelAndThrowable(int level, Object tag, Throwable throwable, String format, Object... args) {
        // The numbers are android.util.Log priorities (2 verbose up to 6 error), so level >= 5
        // lets warn and error through regardless of the flag. A throwable's stack trace goes to
        // standard error rather than through Log, and only when the message itself was printed.
        if (level >= 5 || debugEnabled) {
            Log.println(level, buildTag(tag), FileDownloadUtils.formatString(format, args));
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }
    }

    private static String buildTag(Object tag) {
        Class<?> clazz;
        // A ThreadPools instance and ThreadPools.class both give "FileDownloader.ThreadPools". A
        // null tag throws at getClass.
        if (tag instanceof Class) {
            clazz = (Class) tag;
        } else {
            clazz = tag.getClass();
        }
        return "FileDownloader." + clazz.getSimpleName();
    }
}
