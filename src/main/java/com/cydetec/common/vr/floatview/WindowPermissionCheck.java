/*
 * Checks the overlay permission, opens the system screen that grants it, and reports the outcome.
 * gotoSetting starts that screen under REQUEST_CODE; the activity's own onActivityResult must then
 * call onActivityResult here, which reads the permission again.
 */
package com.cydetec.common.vr.floatview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The "draw over other apps" permission that the small VR window needs, before Android O.
 */
public final class WindowPermissionCheck {
    public static final int REQUEST_CODE = 0x5713;

    public interface OnWindowPermissionListener {
        void onSuccess();

        void onFailure();
    }

    private WindowPermissionCheck() {
    }

    public static boolean checkPermission(Activity activity) {
        // Below API 23 (M) this is always true, so canDrawOverlays is only called from M on.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
    }

    public static void gotoSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
                                        OnWindowPermissionListener listener) {
        if (listener == null) {
            return;
        }
        // requestCode, resultCode and data are ignored; the permission is read again, so leaving
        // the screen without changing the switch still reports its current state.
        if (checkPermission(activity)) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }
}
