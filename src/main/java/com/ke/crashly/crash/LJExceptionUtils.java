/*
 * Reads thread stacks for reports: one thread as a list of frames, the main thread's raw frames,
 * every other live thread's frames as text, and the main thread alone when it is blocked. Also
 * matches the device's brand or maker and logs a finished report.
 */
package com.ke.crashly.crash;

import android.os.Build;
import android.os.Looper;

import com.cydetec.common.utils.json.JsonTools;
import com.ke.crashly.LJCLog;
import com.ke.crashly.adapter.bean.BlockThreadInfo;
import com.ke.crashly.adapter.bean.LJCrashDetailNetBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stacks of the app's threads, for crash, ANR and jank reports.
 */
public final class LJExceptionUtils {
    private LJExceptionUtils() {
    }

    /** The thread's stack, one "at ..." line a frame. */
    public static ArrayList<String> getStackTrace(Thread thread) {
        ArrayList<String> lines = new ArrayList<>();
        if (thread == null) {
            return lines;
        }
        // The array is a snapshot taken from another thread and is empty for a thread that has not
        // started or has ended.
        for (StackTraceElement element : thread.getStackTrace()) {
            lines.add(element.toString());
        }
        return lines;
    }

    public static StackTraceElement[] getMainThreadStackTrace() {
        return Looper.getMainLooper().getThread().getStackTrace();
    }

    /** The stacks of the other live threads, by "name (state)". */
    public static Map<String, String> getOtherStacktraces() {
        Map<String, String> result = new LinkedHashMap<>();
        Thread main = Looper.getMainLooper().getThread();
        // getAllStackTraces covers live threads only; threads with the same name and state share
        // one key, so the later one replaces the earlier.
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            if (thread == main) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            for (StackTraceElement element : entry.getValue()) {
                // Each frame becomes a tab, "at ", the frame and a newline, the layout of a
                // printed Java stack trace.
                sb.append("\tat ").append(element).append('\n');
            }
            result.put(thread.getName() + " (" + thread.getState() + ")", sb.toString());
        }
        return result;
    }

    /**
     * The main thread's name and stack when it is blocked (waiting for a lock or sleeping), else
     * null.
     */
    public static BlockThreadInfo getMainThreadStateIfBlock() {
        Thread main = Looper.getMainLooper().getThread();
        Thread.State state = main.getState();
        // RUNNABLE, NEW and TERMINATED all return null, so a main thread busy running its own code
        // is not reported here.
        if (state != Thread.State.BLOCKED && state != Thread.State.WAITING && state != Thread.State.TIMED_WAITING) {
            return null;
        }
        BlockThreadInfo info = new BlockThreadInfo();
        info.setThreadName(main.getName() + " (" + state + ")");
        info.setThreadBlockTrace(getStackTrace(main));
        return info;
    }

    /** Whether the phone is of this brand (or maker). */
    public static boolean isTargetBrand(String brand) {
        // Case-insensitive substring match on brand or maker: "abc" matches a BRAND of "XABC".
        String lower = brand.toLowerCase(Locale.ROOT);
        return (Build.BRAND != null && Build.BRAND.toLowerCase(Locale.ROOT).contains(lower))
                || (Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains(lower));
    }

    /** Logs the report (debug builds). */
    public static void printCrashInfo(LJCrashDetailNetBean crashDetailNetBean) {
        if (crashDetailNetBean != null) {
            LJCLog.i("crash report: %s", JsonTools.toJson(crashDetailNetBean));
        }
    }
}
