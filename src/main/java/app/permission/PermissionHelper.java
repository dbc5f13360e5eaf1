/*
 * Answers whether the app holds a runtime permission by combining two checks: the package manager
 * grant state and, for four mapped permissions, the app-ops mode. It also opens a brand-specific
 * permission editor, falling back to the system app details screen. Finally it keeps one static
 * pending request with its callback. setPending replaces it, getPending reads it, and clearPending
 * empties and drops it, so only the latest request is held.
 */
package app.permission;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import com.cydetec.common.utils.base.LogUtil;

import app.permission.PermissionCallback;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    /**
     * 检测权限
     *
     * @param context  上下文
     * @param permission  具体权限
     * @return 是否有权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // Both checks always run. The result is true only when the grant check and the app-ops
        // check both pass, so a granted permission whose op is not allowed still reads false.
        boolean per = PermissionHelper.checkPermission(context, permission);
        boolean app = PermissionHelper.checkAppOps(context, permission);
        return per && app;
    }

    /**
     * 检测权限
     *
     * @param context  上下文
     * @param permission  具体权限
     * @return 是否有权限
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkAppOps(Context context, String permission) {
        int sdk = Build.VERSION.SDK_INT;
        int op = toAppOp(permission);
        if (sdk >= Build.VERSION_CODES.KITKAT) {
            // Permissions without a mapped op pass this half of hasPermission unchecked.
            if (op == -1) {
                return true;
            }
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int ret;
            try {
                // checkOp is called by reflection with the calling uid; when that fails, from M on
                // the public check by the op's name answers instead.
                ret = (int) appOpsManager.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class)
                        .invoke(appOpsManager, op, Binder.getCallingUid(), context.getPackageName());
            } catch (Exception e) {
                LogUtil.w(PermissionHelper.class.getSimpleName(), e.getMessage(), e);
                if (sdk < Build.VERSION_CODES.M) {
                    return false;
                }
                String opName = AppOpsManager.permissionToOp(permission);
                // A permission with no op name counts as allowed. On this fallback path
                // foreground-only mode also counts as allowed, while the reflective path accepts
                // only MODE_ALLOWED.
                ret = opName == null ? AppOpsManager.MODE_ALLOWED
                        : appOpsManager.checkOpNoThrow(opName, Binder.getCallingUid(), context.getPackageName());
                return ret == AppOpsManager.MODE_ALLOWED || ret == AppOpsManager.MODE_FOREGROUND;
            }
            return ret == AppOpsManager.MODE_ALLOWED;
        }
        // Below KitKat the app-ops check fails for every permission, so hasPermission is false
        // there.
        return false;
    }

    /**
     * Matches the manufacturer string exactly, case included, and prints it to standard output on
     * each call.
     */
    private static boolean isXiaomi() {
        String manufacturer = Build.MANUFACTURER;
        System.out.println("Build.MANUFACTURER = " + manufacturer);

        // XiaoMi
        if (manufacturer.equals("Xiaomi")) {
            System.out.println("this is a xiaomi device");
            return true;
        } else {
            return false;
        }
    }

    public static boolean isXiaomiAtLeast19() {
        return isXiaomi() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Does nothing on other manufacturers. On the matched one it opens the vendor permission
     * editor for this package, and starts the system app details page when that activity is
     * missing.
     */
    public static void openPermissionSettings(Context mContext) {
        if (isXiaomi()) {
            try {
                Intent editorIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                editorIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                editorIntent.putExtra("extra_pkgname", mContext.getPackageName());
                mContext.startActivity(editorIntent);
            } catch (ActivityNotFoundException notFound) {
                Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                settingsIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                mContext.startActivity(settingsIntent);
            }
        }
    }


    /**
     * 检测某个权限
     *
     * @param context  Application Context
     * @param permission  具体权限
     * @return 是否有权限
     */
    public static boolean checkPermission(Context context, String permission) {
        // Starts true, so below M every permission counts as granted by this check.
        boolean ret = true;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.M) {
            try {
                // targetSdkVersion判断, 如果targetSdkVersion低于23, 即使系统在6.0以上, checkSelfPermission可能被过滤/禁用
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // If the package lookup fails, the device SDK stays in sdk and decides the branch
                // below.
                sdk = info.applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.w(PermissionHelper.class.getSimpleName(), e.getMessage(), e);
            }

            if (sdk >= Build.VERSION_CODES.M) {
                ret = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                // Apps targeting below M go through ContextCompat; any result other than granted
                // (0) marks the permission missing.
                if(ContextCompat.checkSelfPermission(context, permission) != 0) {
                    ret = false;
                }
            }
        }

        return ret;
    }

    /**
     * Only these four permissions have an op number; every other name, null included, returns -1.
     */
    private static int toAppOp(String permission) {
        if (android.Manifest.permission.CAMERA.equals(permission)) {
            return 26;
        } else if (android.Manifest.permission.RECORD_AUDIO.equals(permission)) {
            return 27;
        } else if (android.Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return 51;
        } else if (android.Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return 60;
        } else {
            return -1;
        }
    }

    /**
     * Empties the held request before dropping it, so any caller still holding the old object sees
     * an empty name and a null callback.
     */
    public static void clearPending() {
        if (null != pending) {
            pending.clear();
        }

        pending = null;
    }

    public static PendingPermission getPending() {
        return pending;
    }

    /**
     * Replaces any earlier pending request without clearing that one first.
     */
    public static void setPending(String permission, PermissionCallback callback) {
        pending = new PendingPermission(permission, callback);
    }

    private static PendingPermission pending;
}
