/*
 * Finds the name of the current process and tests its suffix to tell the VR process from the
 * guide-room process. From API 28 the name comes straight from Application.getProcessName, and the
 * context is not used. Below API 28 it scans the running app processes for this pid. Both checks
 * return false when no name is found.
 */
package com.cydetec.common.vr.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Which process the code runs in: the VR page's process (":vr") or the guide room's (":guide_room").
 */
public final class ProcessUtils {
    private static final String VR_PROCESS_SUFFIX = ":vr";
    private static final String GUIDE_ROOM_PROCESS_SUFFIX = ":guide_room";

    private ProcessUtils() {
    }

    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        // A null context only matters below API 28, where it yields null.
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Reached when the service or its process list is missing, or when no entry matches this
        // pid.
        return null;
    }

    public static boolean isVrProcess(Context context) {
        String name = getProcessName(context);
        return name != null && name.endsWith(VR_PROCESS_SUFFIX);
    }

    public static boolean isGuideRoomProcess(Context context) {
        String name = getProcessName(context);
        return name != null && name.endsWith(GUIDE_ROOM_PROCESS_SUFFIX);
    }
}
