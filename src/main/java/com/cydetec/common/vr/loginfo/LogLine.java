/*
 * Reads the level once, in the constructor, from the character just before the first slash.
 */
package com.cydetec.common.vr.loginfo;

import android.util.Log;

/**
 * One logcat line ("MM-dd HH:mm:ss.SSS L/tag(pid): message") and its level (Log.VERBOSE..ASSERT).
 */
public class LogLine {
    private final String originalLine;
    private final int logLevel;

    public LogLine(String originalLine) {
        this.originalLine = originalLine;
        this.logLevel = parseLevel(originalLine);
    }

    private static int parseLevel(String line) {
        int slash = line.indexOf('/');
        if (slash > 0) {
            // Example: "MM-dd HH:mm:ss.SSS W/Tag(pid): text" has W before the slash, giving
            // Log.WARN.
            switch (line.charAt(slash - 1)) {
                case 'V':
                    return Log.VERBOSE;
                case 'D':
                    return Log.DEBUG;
                case 'I':
                    return Log.INFO;
                case 'W':
                    return Log.WARN;
                case 'E':
                    return Log.ERROR;
                case 'F':
                // F and A both map to ASSERT, the highest Log level.
                case 'A':
                    return Log.ASSERT;
                default:
                    break;
            }
        }
        // Lines with no slash, with the slash first, or with an unknown letter default to VERBOSE,
        // such as logcat's "--------- beginning of main"; a null line throws a
        // NullPointerException at indexOf.
        return Log.VERBOSE;
    }

    public String getOriginalLine() {
        return originalLine;
    }

    public int getLogLevel() {
        return logLevel;
    }
}
