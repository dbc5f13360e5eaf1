/*
 * Reads the OS release and the device model from Build, and checks whether a runtime permission is
 * granted.
 */
package com.cydetec.common.utils.system;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * System facts for request headers and checks.
 */
public class SysUtil {

    /** The Android release, e.g. "14". */
    public static String getSysVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * A null context counts as not granted instead of throwing.
     */
    public static boolean checkPermissions(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
