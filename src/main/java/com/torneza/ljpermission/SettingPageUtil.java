/*
 * Opens the system settings' details page for this app's package.
 */
package com.torneza.ljpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the app's page of the system settings (from an activity, for a result under requestCode).
 */
final class SettingPageUtil {

    private SettingPageUtil() {
    }

    static void openSettingPage(Context context, int requestCode) {
        // A null context opens nothing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // From an activity, the page opens for a result, so onActivityResult gets requestCode when
        // the user comes back. Other contexts start it in a new task, and requestCode goes unused.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
