/*
 * Tells whether the app may draw over other apps. A checker set through setPermissionChecker
 * decides first; otherwise Settings.canDrawOverlays decides on Android 6.0 and later, and the
 * app-op, read by reflection, on older systems. requestPermission opens the system's overlay page
 * for this package. A single shared instance holds the checker.
 */
package floatwindow;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * Whether the app may draw its floating player over other apps, and the way to the setting that allows
 * it. A PermissionChecker set by the app (a device-specific check) answers first.
 */
public class FloatWindowPermission {
    private static final FloatWindowPermission INSTANCE = new FloatWindowPermission();

    /** A device-specific way of telling whether floating windows are allowed. */
    public interface PermissionChecker {
        boolean checkPermission(Context context);
    }

    /**
     * Null by default. Once set, it replaces the system checks entirely for every caller of the
     * shared instance.
     */
    private PermissionChecker checker;

    public static FloatWindowPermission getInstance() {
        return INSTANCE;
    }

    public void setPermissionChecker(PermissionChecker checker) {
        this.checker = checker;
    }

    public boolean checkPermission(Context context) {
        if (checker != null) {
            return checker.checkPermission(context);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        // canDrawOverlays does not exist before Android 6.0, so the app-op is read instead.
        return checkOp(context, 24);
    }

    public boolean hasPermission(Context context) {
        return checkPermission(context);
    }

    /** Opens the system page where the user allows the app to draw over other apps. */
    public void requestPermission(Context context) {
        // The page opens in a new task, so any context can start it.
        // ACTION_MANAGE_OVERLAY_PERMISSION exists only from Android 6.0.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The app-op (24 is drawing over other apps) as the system holds it for this app. */
    public static boolean checkOp(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            // checkOp(int, int, String) is found by reflection. Any failure there, or any mode
            // other than MODE_ALLOWED, counts as not allowed. Outside a binder call,
            // Binder.getCallingUid gives this process's own uid.
            Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            Object mode = method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
            return mode instanceof Integer && (Integer) mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }
}
