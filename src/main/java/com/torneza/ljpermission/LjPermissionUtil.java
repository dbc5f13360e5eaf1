/*
 * Static helpers for Android runtime permissions: they check grant state through
 * `checkSelfPermission` and then the matching AppOps mode, detect permissions the user will no
 * longer be asked about, open the settings page, and hand out `RequestOptions` builders through
 * `with`. Static state is shared across calls: `mStatistics` receives error codes and
 * per-permission results while it is set, `mDeniedCallBacks` holds callbacks by key, and
 * `forceIgnoreFrequencyManage` flips a flag in `FrequencyManager`. The three `hasPermission`
 * overloads all end in the single-permission check, which `isAlwaysDeniedPermission` also runs
 * first.
 */
package com.torneza.ljpermission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * 权限申请工具类
 */
@SuppressWarnings("unused")
public class LjPermissionUtil {

    /**
     * Default request code used by the one-argument `openSettingPage`.
     */
    private static final int REQUEST_SETTING = 1000;
    /**
     * Static and unsynchronized, so entries live for the whole process.
     */
    static HashMap<String, IDeniedCallBack> mDeniedCallBacks = new HashMap<>();
    /**
     * Null until `setStatistics` runs; while it is null, `doStatistics` and every error report are
     * skipped.
     */
    static Statistics mStatistics = null;

    public LjPermissionUtil() {
    }

    public interface PermissionCallBack {
        /**
         * 权限申请回调
         *
         * @param grantededPermissions  允许的权限
         * @param deniedPermissions     拒绝的权限
         */
        void onPermissionResult(List<String> grantededPermissions, List<String> deniedPermissions);
    }

    /**
     * 带结果标识的回调接口
     */
    public interface PermissionCallBackV2 {
        /**
         * 权限申请回调
         *
         * @param grantedPermissions                允许的权限
         * @param deniedPermissions                 拒绝的权限
         * @param isRequestSystem                   结果标识
         */
        void onPermissionResult(List<String> grantedPermissions, List<String> deniedPermissions, boolean isRequestSystem);
    }

    /**
     * 运行时异常错误回调
     */
    public interface PermissionErrorCallBack {
        void onPermissionError(Throwable throwable);
    }

    public interface IDeniedCallBack {
        void onPermissionDenied();
    }

    /**
     * `put` replaces any callback stored earlier under the same key.
     */
    public static void addDeniedCallBack(String key, IDeniedCallBack iDeniedCallBack) {
        mDeniedCallBacks.put(key, iDeniedCallBack);
    }

    /**
     * 更新权限的描述文案，不同权限建议更新为不同描述，尽量符合使用场景
     *
     * @param permission    权限名
     * @param message       描述文案
     */
    public static void updatePermissionDesc(String permission, String message) {

        // A null permission is ignored silently, while a null message is passed on unchanged.
        if (permission == null) {
            return;
        }

        PermissionDescDialogManager.updatePermissionDesc(permission, message);
    }

    public static void setStatistics(Statistics statistics) {
        mStatistics = statistics;
    }

    public static void forceIgnoreFrequencyManage() {
        // Nothing here sets the flag back to false, so the override lasts for the process.
        FrequencyManager.forceIgnored = true;
    }

    static void doStatistics(int result, String permission, Activity activity, int reason) {

        // Both a missing sink and a null permission end the call without reporting.
        if (mStatistics == null || permission == null) {
            return;
        }

        // Falls back to "Other" when no activity is given. `RequestOptions` passes result 3 with
        // reason 1 for the pre-M automatic grant, and result 0 with reason 2 for a frequency
        // block.
        String activityName = "Other";
        if (activity != null && activity.getClass() != null) {
            activityName = activity.getClass().getName();
        }
        mStatistics.onRequestPermission(permission, activityName, result, reason, System.currentTimeMillis());
    }

    /**
     * Returns true only for two or more entries whose groups line up. `{ACCESS_FINE_LOCATION,
     * ACCESS_COARSE_LOCATION}` sets LOCATION and keeps it, giving true. `{CAMERA, RECORD_AUDIO}`
     * leaves the prefix null, giving false.
     */
    static boolean isRelatedPermission(String[] permissions) {

        if (permissions == null || permissions.length < 2) {
            return false;
        }

        String prefix = null;
        for (String permission : permissions) {

            // Null entries are skipped and keep the prefix set by the entry before them.
            if (permission == null) {
                continue;
            }

            // Each entry is tested against the group set by the previous non-null entry, so one
            // mismatch returns false at once.
            if (prefix != null && !permission.contains(prefix)) {
                return false;
            }

            // 按权限分组判断是否属于同一组
            if (permission.contains("BLUETOOTH")) {
                prefix = "BLUETOOTH";
            } else if (permission.contains("LOCATION")) {
                prefix = "LOCATION";
            } else if (permission.contains("EXTERNAL_STORAGE")) {
                prefix = "EXTERNAL_STORAGE";
            } else if (permission.contains("CALENDAR")) {
                prefix = "CALENDAR";
            } else {
                prefix = null;
            }
        }

        // The outcome depends on whether the last non-null entry fell into one of the four groups.
        return prefix != null;
    }

    public static RequestOptions with(Activity activity) {
        return new RequestOptions(activity);
    }

    /**
     * 查看是否已被授权权限
     *
     * @param context    上下文对象
     * @param permission 权限，通过Manifest.permission常量获取
     * @return 是否被授权
     */
    public static boolean hasPermission(Context context, String permission) throws IllegalArgumentException {

        // A null or empty permission throws here, and so does every overload that reaches this
        // method.
        if (context == null || TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException("参数不能为空");
        }

        // 低于6.0系统版本或targetSdk低于23时无需动态检查
        int osVer = Build.VERSION.SDK_INT;
        int targetSdkVersion = context.getApplicationContext().getApplicationInfo().targetSdkVersion;
        if (targetSdkVersion >= Build.VERSION_CODES.M && osVer >= Build.VERSION_CODES.M) {

            int ret = ContextCompat.checkSelfPermission(context.getApplicationContext(), permission);
            // -1 is the value of `PackageManager.PERMISSION_DENIED`.
            if (ret == -1) {
                return false;
            }

            // 再查看相关权限的AppOps开关是否真的打开了
            String op = AppOpsManager.permissionToOp(permission);
            // `permissionToOp` returns null for permissions that have no app op, and then the
            // runtime grant alone decides.
            if (!TextUtils.isEmpty(op)) {

                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // If the AppOps service is unavailable, the grant result stands.
                if (appOpsManager != null) {
                    int mode = appOpsManager.checkOpNoThrow(op, android.os.Process.myUid(), context.getApplicationContext().getPackageName());
                    // `MODE_FOREGROUND` counts as granted; `MODE_IGNORED`, `MODE_ERRORED` and
                    // `MODE_DEFAULT` return false.
                    if (mode != AppOpsManager.MODE_ALLOWED && mode != AppOpsManager.MODE_FOREGROUND) {
                        return false;
                    }
                }
            }
        }

        // Reached before Android M or with a target SDK below 23, where permissions are granted at
        // install time.
        return true;
    }

    /**
     * Stops at the first permission that is not held, and a null or empty element throws from the
     * single-permission check.
     */
    public static boolean hasPermission(Context context, String... permissions) throws IllegalArgumentException {

        if (context == null || permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("参数错误");
        }

        for (String permission : permissions) {

            if (!hasPermission(context, permission)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Behaves the same as the varargs overload, but for a List.
     */
    public static boolean hasPermission(Context context, List<String> permissions) throws IllegalArgumentException {

        if (context == null || permissions == null || permissions.size() == 0) {
            throw new IllegalArgumentException("参数错误");
        }

        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 判断权限是否未授权且不再提示申请理由
     */
    public static boolean isAlwaysDeniedPermission(Context context, String permission) throws IllegalArgumentException {

        if (context == null || TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException("参数错误");
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        // A granted permission is never reported as always denied.
        if (hasPermission(context, permission)) {
            return false;
        }

        boolean result = false;

        // Activity直接使用没有任何限制
        if (context instanceof Activity) {
            // `shouldShowRequestPermissionRationale` also returns false for a permission that was
            // never requested, so true here can mean "never asked" as well as "don't ask again".
            result = !((Activity) context).shouldShowRequestPermissionRationale(permission);
        } else {
            PackageManager packageManager = context.getPackageManager();
            // 反射PackageManager的shouldShowRequestPermissionRationale方法
            Class pmClass = packageManager.getClass();
            // Any failure, such as a missing method or an invocation error, is swallowed and
            // leaves the result false.
            try {
                Method method = pmClass.getMethod("shouldShowRequestPermissionRationale", String.class);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                boolean flag = (boolean) method.invoke(packageManager, permission);
                result = !flag;
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * 前往系统设置页面
     *
     * @param context     上下文对象
     * @param requestCode 唤醒设置页面的请求码
     */
    public static void openSettingPage(Context context, int requestCode) {

        // The 1005 report is sent after the settings page is launched.
        SettingPageUtil.openSettingPage(context, requestCode);
        if (mStatistics != null) {
            mStatistics.onError(1005, "open setting page");
        }
    }

    /**
     * 前往系统设置页面
     *
     * @param context 上下文对象
     */
    public static void openSettingPage(Context context) {
        openSettingPage(context, REQUEST_SETTING);
    }

    public static Activity getActivityByContext(Context context) {

        if (context == null) {
            return null;
        }

        Activity activity = null;
        // Only a Context that is itself an Activity qualifies, and wrappers are not unwrapped. A
        // finishing or destroyed Activity also yields null.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            return activity;
        } else {
            return null;
        }
    }
}
