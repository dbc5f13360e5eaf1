/*
 * Starts the system settings' details page for this app's package in a new task, so any context
 * can open it; a null context opens nothing.
 */
package com.torneza.ljpermission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the app's page in the system settings, where the user grants a permission by hand.
 */
public final class PermissionSettingUtil {
    private PermissionSettingUtil() {
    }

    public static void openSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Required because the context may not be an activity; no result comes back to the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
