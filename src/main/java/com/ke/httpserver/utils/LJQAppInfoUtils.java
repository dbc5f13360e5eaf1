/*
 * Static helpers that measure the device at call time. The memory and foreground checks take their
 * context from LJQUploadUtils.getAppContext, so they answer -1 or false until that context exists.
 */
package com.ke.httpserver.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;
import android.os.StatFs;

import com.ke.httpserver.upload.LJQUploadUtils;

import java.util.List;

/**
 * The app's state when a report is made: free memory and storage, foreground or not.
 */
public final class LJQAppInfoUtils {
    private LJQAppInfoUtils() {
    }

    /** The innermost context of the wrapper (the app's base context). */
    public static Context getBaseContext(Context context) {
        Context result = context;
        // Unwraps one layer at a time while a base exists; e.g. a ContextThemeWrapper around an
        // Activity unwraps to the Activity, then to the Activity's base context.
        while (result instanceof ContextWrapper && ((ContextWrapper) result).getBaseContext() != null) {
            result = ((ContextWrapper) result).getBaseContext();
        }
        return result;
    }

    /** Free memory, bytes (-1 unknown). */
    public static long getAvailableRAM() {
        Context context = LJQUploadUtils.getAppContext();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return -1;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // availMem is the free memory of the whole system, not this app's share.
        return info.availMem;
    }

    /** Free internal storage, bytes. */
    public static long getAvailableROM() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Counts only the blocks available to the app, which can be fewer than all free blocks.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /** Whether one of the app's processes is in the foreground. */
    public static boolean isForeground() {
        Context context = LJQUploadUtils.getAppContext();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // The system may return null for the process list, which counts as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly as the package counts; a process with a suffixed name
            // in the foreground does not make this true.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
