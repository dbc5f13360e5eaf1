/*
 * Compares Build.MANUFACTURER with a maker name while ignoring case, so "OPPO" and "oppo" both
 * match.
 */
package com.renrevio.walletsdk.common.utils;

import android.os.Build;

/**
 * The device's maker, for makers whose permission settings differ.
 */
public class BKWalletOSUtils {

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
