/*
 * Decides whether the app holds a permission by combining the package-level grant check with an
 * app-ops check, and opens a permission editor on Xiaomi devices. checkMixPermission runs
 * selfPermissionGranted and then checkOp. checkOp maps the permission to an op code through
 * converOpsPermission and queries AppOpsManager by reflection; if that fails on API 23+, it uses
 * the public op API instead. One static Permission record is shared: initPermission replaces it,
 * getPermission reads it, and clearPermission blanks it and then nulls it.
 */
package com.cydetec.zhidao.base.permission;

import android.Manifest;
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
import androidx.core.content.PermissionChecker;

import com.cydetec.zhidao.base.permission.interfaces.IPermissionGrant;

import java.lang.reflect.Method;

public class PermissionUtil {

    /**
     * Holds one record at a time, so a second initPermission overwrites the callback of the first.
     */
    private static Permission permission;

    /**
     * 检测权限：通过系统接口
     */
    public static boolean checkMixPermission(Context context, String permissionName) {
        boolean pkgPermission = selfPermissionGranted(context, permissionName);
        boolean opPermission = checkOp(context, permissionName);
        // The non-short-circuit & always runs checkOp, even when the package grant is already
        // false; the result is true only when both checks are true.
        return pkgPermission & opPermission;
    }

    /**
     * 检测权限
     */
    public static boolean selfPermissionGranted(Context context, String permissionName) {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The device level is kept as the default, so if the package lookup throws, the
            // checkSelfPermission branch below is taken.
            int targetSdkVersion = android.os.Build.VERSION.SDK_INT;
            try {
                final PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The app's target SDK, not the device level, picks the API: an app targeting 22 on an
            // API 26 device goes through PermissionChecker.
            if (targetSdkVersion >= android.os.Build.VERSION_CODES.M) {
                // targetSdkVersion >= Android M, we can
                // use Context#checkSelfPermission
                result = context.checkSelfPermission(permissionName)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                // targetSdkVersion < Android M, we have to use PermissionChecker
                result = PermissionChecker.checkSelfPermission(context, permissionName)
                        == PermissionChecker.PERMISSION_GRANTED;
            }
        }

        return result;
    }

    /**
     * 是否为特殊设备（小米）
     */
    public static boolean isSpecialDevice() {
        boolean isSpecial = isMIUI();
        // True only for a Xiaomi manufacturer string on API 19 or higher.
        if (isSpecial && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isMIUI() {
        String manufacturer = Build.MANUFACTURER;
        boolean flag = false;
        System.out.println("Build.MANUFACTURER = " + manufacturer);
        // This is an exact, case-sensitive comparison, so any other spelling of the manufacturer
        // is not detected.
        if (manufacturer.equals("Xiaomi")) {
            System.out.println("this is a xiaomi device");
            flag = true;
        }
        return flag;
    }

    /**
     * 监测特殊权限
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkOp(Context context, String permission) {
        // The device SDK level, not the app's target SDK.
        int sdkVersion = Build.VERSION.SDK_INT;
        // For permissions without a mapped op this is -1, and there is no op to check.
        int code = converOpsPermission(permission);
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            // A permission with no op mapping, such as CAMERA, passes this check on API 19+.
            if (code == -1) {
                return true;
            }
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // AppOpsManager#checkOp(int, int, String) is hidden, so it is called by reflection
                Method method = ops.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
                // Outside a binder transaction, Binder.getCallingUid() returns this process's own
                // uid, so the op is checked for the app itself.
                int result = (int) method.invoke(ops, code, Binder.getCallingUid(), context.getPackageName());
                // On this path only MODE_ALLOWED counts. The fallback below also accepts
                // MODE_FOREGROUND.
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception ex) {
                ex.printStackTrace();
                // permissionToOp returns null when a permission has no op, and that case counts as
                // allowed here.
                if (sdkVersion >= Build.VERSION_CODES.M) {
                    String op = AppOpsManager.permissionToOp(permission);
                    int mode = op == null ? AppOpsManager.MODE_ALLOWED
                            : ops.checkOpNoThrow(op, Binder.getCallingUid(), context.getPackageName());
                    return mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_FOREGROUND;
                }
            }
        }
        // Before API 19, or when the reflective call fails below API 23, this returns false.
        // Because of that, checkMixPermission is also false there.
        return false;
    }

    /**
     * 跳转监测权限设置
     */
    public static void gotoPermissionSettings(Context ctx) {
        // Nothing happens on devices other than Xiaomi. If the security-center activity is
        // missing, the app's system details screen opens instead, and a failure of that second
        // startActivity is not caught.
        if (isMIUI()) {
            try {
                Intent editorIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                editorIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                editorIntent.putExtra("extra_pkgname", ctx.getPackageName());
                ctx.startActivity(editorIntent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", ctx.getPackageName(), null));
                ctx.startActivity(intent);
            }
        }
    }

    /**
     * 初始化权限信息
     */
    public static void initPermission(String permissionName, IPermissionGrant permissionGrant) {
        // Overwrites any earlier record without calling destory on it.
        permission = new Permission(permissionName, permissionGrant);
    }

    /**
     * 清除权限
     */
    public static void clearPermission() {
        // destory runs before the field is nulled, so a caller still holding the object from
        // getPermission sees an empty name and a null callback.
        if (permission != null) {
            permission.destory();
        }
        permission = null;
    }

    public static Permission getPermission() {
        return permission;
    }

    // op codes of the hidden AppOpsManager.OP_* constants
    private static int converOpsPermission(String permissionName) {
        // -1 means the permission has no op code. Only three permissions map to codes; every other
        // one, and null, yields -1.
        int code = -1;
        if (Manifest.permission.RECORD_AUDIO.equals(permissionName)) {
            code = 27;
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permissionName)) {
            code = 51;
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissionName)) {
            code = 60;
        }
        return code;
    }

}
