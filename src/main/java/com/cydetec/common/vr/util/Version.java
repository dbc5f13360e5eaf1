/*
 * True when the running device's API level is below the given one.
 */
package com.cydetec.common.vr.util;

import android.os.Build;

/**
 * Compares the device's API level.
 */
public final class Version {
    private Version() {
    }

    public static boolean lessThan(int sdkInt) {
        return Build.VERSION.SDK_INT < sdkInt;
    }
}
