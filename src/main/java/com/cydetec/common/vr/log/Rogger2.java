/*
 * Appends one timestamped line per call to a daily file in the directory set by logDir. Until a
 * directory is set, lines are dropped.
 */
package com.cydetec.common.vr.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the VR log lines to a file of the log folder, one file a day, named after the package.
 */
public final class Rogger2 {
    /**
     * File name prefix; a null argument is ignored, so the prefix is never null.
     */
    private static volatile String sPackageName = "vr";
    private static volatile File sLogDir;

    private Rogger2() {
    }

    public static void packageName(String packageName) {
        if (packageName != null) {
            sPackageName = packageName;
        }
    }

    public static void logDir(File dir) {
        sLogDir = dir;
    }

    static synchronized void write(String line) {
        File dir = sLogDir;
        // A missing directory is created on the first write; if that fails the line is dropped
        // silently.
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return;
        }
        Date now = new Date();
        // New formatters on every call because SimpleDateFormat is not thread-safe; the day uses
        // the default time zone, so with the default prefix the file is vr-<yyyyMMdd>.log and
        // changes at local midnight.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        File file = new File(dir, sPackageName + "-" + day + ".log");
        // Opened in append mode and closed after each line; an IOException loses only that line.
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(time + " " + line + "\n");
        } catch (IOException ignored) {
        }
    }
}
