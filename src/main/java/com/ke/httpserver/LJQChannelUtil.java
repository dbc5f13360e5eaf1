/*
 * Looks up the app's own ApplicationInfo with its meta-data loaded and turns the CHANNEL value
 * into text.
 */
package com.ke.httpserver;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's distribution channel: the meta-data "CHANNEL" of its manifest, or "default".
 */
public final class LJQChannelUtil {
    private LJQChannelUtil() {
    }

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // String.valueOf returns a non-string value, such as a number read from the
                // manifest, as its text.
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
        }
        // Reached when metaData is null, the entry is missing, or the lookup threw.
        return "default";
    }
}
