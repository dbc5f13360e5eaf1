// Stand-in for Mars xlog's appender (com.tencent.mars.xlog.Xlog): the native library writes
// compressed, optionally encrypted log files. This one writes each line as plain text to
// <logDir>/<namePrefix>_<yyyyMMdd>.xlog, with no compression or encryption.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static final Object LOCK = new Object();
    private static int sLevel = LEVEL_INFO;
    private static boolean sConsoleLogOpen;
    private static String sLogDir;
    private static String sNamePrefix;
    private static Writer sWriter;
    private static String sFileDay;

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix,
                                    int cacheDays, String pubKey) {
        synchronized (LOCK) {
            // Only level, directory and prefix are kept; mode is ignored (every write is
            // synchronous), and cacheDir, cacheDays and pubKey have no effect.
            sLevel = level;
            sLogDir = logDir;
            sNamePrefix = namePrefix;
            closeWriter();
        }
    }

    public static void setConsoleLogOpen(boolean open) {
        sConsoleLogOpen = open;
    }

    static void flush() {
        synchronized (LOCK) {
            if (sWriter != null) {
                try {
                    sWriter.flush();
                } catch (IOException ignored) {
                }
            }
        }
    }

    static void close() {
        synchronized (LOCK) {
            closeWriter();
            sLogDir = null;
        }
    }

    private static void closeWriter() {
        if (sWriter != null) {
            try {
                sWriter.close();
            } catch (IOException ignored) {
            }
            sWriter = null;
        }
    }

    @Override
    public void log(int level, String tag, String msg) {
        if (level < sLevel) {
            return;
        }
        Date now = new Date();
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).format(now)
                + " " + "VDIWE".charAt(Math.max(0, Math.min(4, level))) + "/" + tag + ": " + msg + "\n";
        if (sConsoleLogOpen) {
            android.util.Log.println(android.util.Log.DEBUG + Math.max(0, Math.min(4, level)), tag, msg);
        }
        synchronized (LOCK) {
            if (sLogDir == null) {
                return;
            }
            try {
                String day = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(now);
                if (sWriter == null || !day.equals(sFileDay)) {
                    closeWriter();
                    File dir = new File(sLogDir);
                    dir.mkdirs();
                    sWriter = new FileWriter(new File(dir, sNamePrefix + "_" + day + ".xlog"), true);
                    sFileDay = day;
                }
                sWriter.write(line);
            } catch (IOException ignored) {
            }
        }
    }
}
