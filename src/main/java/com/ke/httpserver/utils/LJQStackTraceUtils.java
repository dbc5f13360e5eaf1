/*
 * Formats a throwable the way printStackTrace does: its toString, then "\tat" frames, then each
 * cause under "Caused by:". maxLines limits the frames of each throwable, not the total.
 */
package com.ke.httpserver.utils;

/**
 * Stack traces as text, limited to maxLines lines (-1: all).
 */
public final class LJQStackTraceUtils {
    private LJQStackTraceUtils() {
    }

    public static String getStackTrace(Throwable throwable) {
        return getStackTrace(throwable, -1);
    }

    public static String getStackTrace(Throwable throwable, int maxLines) {
        if (throwable == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(throwable.toString()).append('\n');
        appendFrames(sb, throwable.getStackTrace(), maxLines);
        Throwable cause = throwable.getCause();
        // Stops at the first null cause, or when a cause points back to the throwable printed just
        // before it.
        while (cause != null && cause != throwable) {
            sb.append("Caused by: ").append(cause).append('\n');
            appendFrames(sb, cause.getStackTrace(), maxLines);
            throwable = cause;
            cause = cause.getCause();
        }
        return sb.toString();
    }

    public static String getCurrentThreadStackTrace(int maxLines) {
        StringBuilder sb = new StringBuilder();
        // Thread.getStackTrace starts at the current call, so the first frames are getStackTrace
        // and this method themselves, and a small maxLines is used up by them.
        appendFrames(sb, Thread.currentThread().getStackTrace(), maxLines);
        return sb.toString();
    }

    private static void appendFrames(StringBuilder sb, StackTraceElement[] frames, int maxLines) {
        // A negative maxLines prints every frame; e.g. maxLines 3 with 10 frames prints 3, and
        // maxLines 0 prints none.
        int count = maxLines < 0 ? frames.length : Math.min(maxLines, frames.length);
        for (int i = 0; i < count; i++) {
            sb.append("\tat ").append(frames[i]).append('\n');
        }
    }
}
