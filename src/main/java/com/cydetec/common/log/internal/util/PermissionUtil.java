package com.cydetec.common.log.internal.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import compat.ColorCompat;

/**
 * 权限辅助类
 * <p>
 * Android 6.0 运行时权限判断
 */

public class PermissionUtil {
    /**
     * 检查是否拥有对应权限
     * <blockquote><pre>
     * if (!PermissionUtil.hasPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
     *     ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
     * }
     * </pre></blockquote>
     *
     * @param ctx        上下文
     * @param permission 需要验证的权限，如 {@link android.Manifest.permission#ACCESS_FINE_LOCATION} 等
     * @return 是否拥有对应权限
     * @throws IllegalArgumentException 当 ctx == null, permission = null or "" 时抛出.
     */
    public static boolean hasPermission(Context ctx, String permission) throws IllegalArgumentException {
        if (ctx == null || TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException("参数不能为空");
        }

        int targetSdkVersion = ctx.getApplicationInfo().targetSdkVersion;

        // With targetSdk or device below 23, permissions are granted at install time, so true is
        // returned.
        if (targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // targetSdkVersion >= 23, 使用新的检查方式
            int res = ColorCompat.checkSelfPermission(ctx, permission);
            if (res == PackageManager.PERMISSION_DENIED) {
                return false;
            } else {
                String op = AppOpsManager.permissionToOp(permission);
                // A permission with no app-op, or a missing AppOpsManager, relies solely on the
                // runtime grant.
                if (TextUtils.isEmpty(op)) {
                    return true;
                } else {
                    AppOpsManager appOps = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
                    if (null == appOps) {
                        return true;
                    } else {
                        int result = appOps.checkOpNoThrow(op, Process.myUid(), ctx.getPackageName());
                        // MODE_FOREGROUND counts as granted even when the app is in the
                        // background.
                        if (result == AppOpsManager.MODE_ALLOWED || result == AppOpsManager.MODE_FOREGROUND) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }
        } else {
            // targetSdkVersion < 23, 使用旧的检查方式
            return true;
        }
    }

    /**
     * 检查是否拥有对应权限
     * <blockquote><pre>
     * if (!PermissionUtil.hasPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
     *     ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
     * }
     * </pre></blockquote>
     *
     * @param ctx         上下文
     * @param permissions 需要验证的所有权限: {@link android.Manifest.permission}
     * @return 是否拥有对应权限
     * @throws IllegalArgumentException 当 ctx == null or permissions 为 null 或空 时抛出.
     */
    public static boolean hasPermission(Context ctx, String... permissions) throws IllegalArgumentException {
        if (ctx == null || permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("参数错误");
        }

        for (String permission : permissions) {
            if (!PermissionUtil.hasPermission(ctx, permission)) {
                return false;
            }
        }

        return true;
    }
}
