/*
 * Static helpers for the logging internals: the current time, the name of a process looked up by
 * pid, the colon-led part of that name that sets a secondary process apart, and a debug-only
 * bridge to android.util.Log. getProcessNameSuffix builds on getProcessNameForPid, which reads
 * /proc and falls back to the pid as text. The suffix is what the file provider and the xlog
 * writer use to keep each process's logs apart. internalLog writes nothing unless the SDK
 * dependency reports a debug build.
 */
package com.cydetec.common.log.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cydetec.common.log.LogSdk;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LogHelper {

    /**
     * Throws if invoked, even through reflection, since the class only holds static methods.
     */
    private LogHelper() {
        throw new AssertionError("No instance");
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * get current running process name from ActivityManager.
     *
     * @param pid pid
     * @return process name
     */
    @SuppressWarnings("unused")
    private static String getProcessNameByActivityManager(int pid) {
        // Scans the running app processes for the given pid and returns its name, or null when the
        // list is null or no entry matches.
        ActivityManager manager = (ActivityManager) LogSdk.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
        if (processInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    /**
     * get current running process name from /proc/PID/cmdline.
     *
     * @return process name
     */
    private static String getProcessNameByProcFs(int pid) throws IOException {
        String cmdlinePath = String.format(Locale.ROOT, "/proc/%d/cmdline", pid);
        FileInputStream fis = new FileInputStream(cmdlinePath);
        try {
            // available() on a proc file may report 0, so the file is read until EOF; an empty
            // result lets the caller fall back to the pid.
            ByteArrayOutputStream cmdlineBytes = new ByteArrayOutputStream();
            int b;
            while ((b = fis.read()) != -1) {
                cmdlineBytes.write(b);
            }
            // Decodes with the platform default charset; cmdline ends in NUL bytes, and trim
            // removes them because it strips every char up to U+0020, so com.example.app:push
            // followed by a NUL becomes com.example.app:push.
            String result = cmdlineBytes.toString();
            return result.trim();
        } finally {
            fis.close();
        }
    }

    /**
     * Get current running process name from the /proc file system,
     * falling back to the pid as text.
     *
     * @param pid pid
     * @return process name
     */
    public static String getProcessNameForPid(int pid) {
        try {
            String name = getProcessNameByProcFs(pid);
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Example: pid 1234 with an unreadable or empty cmdline yields 1234, which has no colon
        // and so gives an empty suffix.
        return String.valueOf(pid).trim();
    }

    public static String getProcessNameSuffix(int pid) {
        String processName = getProcessNameForPid(pid);
        if (processName == null) {
            return "";
        }
        processName = processName.trim();
        String suffix = "";
        // The suffix keeps the colon: com.example.app:push gives :push, and a main process name
        // with no colon gives an empty string.
        int index = processName.lastIndexOf(':');
        if (index > -1) {
            suffix = processName.substring(index);
        }

        return suffix;
    }

    public static void internalLog(int priority, String tag, String msg) {
        internalLog(priority, tag, msg, null);
    }

    /**
     * priority: 0 verbose, 1 debug, 2 info, 3 warn, 4 error
     */
    public static void internalLog(int priority, String tag, String msg, Throwable tr) {
        if (!LogSdk.getDependency().isDebug()) {
            return;
        }

        if (msg == null) {
            return;
        }

        // Any priority outside 0 to 4 falls to default and is dropped without output.
        switch (priority) {
            case 3:
                if (tr == null) {
                    Log.w(tag, msg);
                } else {
                    Log.w(tag, msg, tr);
                }
                break;
            case 4:
                if (tr == null) {
                    Log.e(tag, msg);
                } else {
                    Log.e(tag, msg, tr);
                }
                break;
            case 1:
                if (tr == null) {
                    Log.d(tag, msg);
                } else {
                    Log.d(tag, msg, tr);
                }
                break;
            case 2:
                if (tr == null) {
                    Log.i(tag, msg);
                } else {
                    Log.i(tag, msg, tr);
                }
                break;
            case 0:
                if (tr == null) {
                    Log.v(tag, msg);
                } else {
                    Log.v(tag, msg, tr);
                }
                break;
            default:
                break;
        }
    }
}
