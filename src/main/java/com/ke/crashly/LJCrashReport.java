/*
 * Static entry point of the crash reporter: init stores the application context and the debug
 * flag, then enables the monitors through LJCrashManager. xCrash's callbacks come back through
 * sendThenDeleteCrashLog and sendAnrLog, which pass the report to the same manager, tagged with
 * whether this is the main process, and then delete the dump file. init must run first, since both
 * callbacks use the stored context.
 */
package com.ke.crashly;

import android.content.Context;
import android.text.TextUtils;

import com.ke.crashly.crash.LJCrashManager;
import com.ke.httpserver.upload.LJQUploadUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import xcrash.TombstoneManager;
import xcrash.TombstoneParser;

/**
 * Entry of the crash reporter: init starts the monitors (Java crashes, native crashes and ANRs
 * through xCrash), whose reports are saved and uploaded by LJCrashManager.
 */
public final class LJCrashReport {
    /**
     * The application context rather than the one passed in, so a passed Activity is not held for
     * the life of the process.
     */
    private static Context sContext;
    /**
     * Volatile because both log classes read it from whatever thread is logging.
     */
    private static volatile boolean sDebugMode;
    /**
     * A concurrent map, so the app can add entries while other threads read them.
     */
    private static final Map<String, String> sUserAdditions = new ConcurrentHashMap<>();

    private LJCrashReport() {
    }

    public static void init(Context context, LJCrashInitParameters parameters, boolean debugMode) {
        sContext = context.getApplicationContext();
        sDebugMode = debugMode;
        LJCrashManager.getInstance(sContext).enableMonitor(parameters);
    }

    public static boolean getDebugMode() {
        return sDebugMode;
    }

    /** Crash details are printed to the log in debug mode. */
    public static boolean isPrintLog() {
        return sDebugMode;
    }

    /** What the app adds to each report about its user and state (key and value). */
    public static Map<String, String> getUserAdditionMaps() {
        return sUserAdditions;
    }

    /** Reports the native crash that xCrash wrote to logPath (or emergency), then deletes the file. */
    public static void sendThenDeleteCrashLog(String logPath, String emergency, boolean sendAllData) {
        if (TextUtils.isEmpty(logPath) && TextUtils.isEmpty(emergency)) {
            LJNCLog.w("crash logPath and emergency are null !");
            return;
        }
        Map<String, String> crashInfo;
        try {
            // A parse failure returns before the delete, so the dump file stays on disk.
            crashInfo = TombstoneParser.parse(logPath, emergency);
        } catch (IOException e) {
            LJNCLog.w("sendThenDeleteCrashLog parse e: %s", e);
            return;
        }
        LJCrashManager.getInstance(sContext).handleNativeCrash(crashInfo, null, logPath, LJQUploadUtils.isMainProcess());
        // A report given only as emergency text has no file to delete.
        if (!TextUtils.isEmpty(logPath)) {
            TombstoneManager.deleteTombstone(logPath);
        }
    }

    /** Reports the ANR whose trace xCrash wrote to logPath, then deletes the file. */
    public static void sendAnrLog(String logPath, String content, boolean sendAllData) {
        LJCrashManager.getInstance(sContext).handleANR(sContext, null, logPath, LJQUploadUtils.isMainProcess());
        if (!TextUtils.isEmpty(logPath)) {
            TombstoneManager.deleteTombstone(logPath);
        }
    }
}
