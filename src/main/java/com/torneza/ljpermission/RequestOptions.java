/*
 * Fluent builder for a single permission request: the setters collect the activity, permissions,
 * dialog texts and callbacks, and `begin` must then be called to act on them. `begin` validates
 * the input and reports to the shared statistics sink, then takes the first matching outcome: it
 * auto-grants before Android M, answers at once when everything is already held, or refuses when
 * `FrequencyManager` reports the limit is exceeded. Otherwise it hands itself to an
 * `LjPermissionFragment` attached to the activity. `getUnGrantedPermissions` filters the
 * configured permissions down to those not currently held.
 */
package com.torneza.ljpermission;

import static com.torneza.ljpermission.LjPermissionUtil.doStatistics;
import static com.torneza.ljpermission.LjPermissionUtil.hasPermission;
import static com.torneza.ljpermission.LjPermissionUtil.mStatistics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fields are package-private and stay null until their setters run, and `begin` reads them at call
 * time.
 */
public class RequestOptions {

    Activity activity;
    String[] permissions;
    String customDesc;           // 自定义的权限说明文案
    String customTitleOfDesc;    // 权限提示框的标题文案
    LjPermissionUtil.PermissionCallBack reqCallBack;
    LjPermissionUtil.PermissionCallBackV2 reqCallBackV2;
    LjPermissionUtil.PermissionErrorCallBack errorCallBack;

    public static RequestOptions with(Activity activity) {
        return new RequestOptions(activity);
    }

    public RequestOptions(Activity activity) {
        this.activity = activity;
    }

    public RequestOptions requestPermissions(String permission) {
        // Replaces any array set earlier with a new one-element array.
        this.permissions = new String[1];
        this.permissions[0] = permission;
        return this;
    }

    public RequestOptions requestPermissions(String[] permissions) {
        // Stores the caller's array reference, so the caller's later edits to it are seen here.
        this.permissions = permissions;
        return this;
    }

    public RequestOptions requestPermissions(List<String> permissions) {
        // A null list throws `NullPointerException`.
        this.permissions = permissions.toArray(new String[permissions.size()]);
        return this;
    }

    @Deprecated
    public RequestOptions onCallBack(LjPermissionUtil.PermissionCallBack reqCallBack) {
        // Both callback kinds may be set, and `begin` invokes each non-null one.
        this.reqCallBack = reqCallBack;
        return this;
    }

    public RequestOptions onCallBackV2(LjPermissionUtil.PermissionCallBackV2 reqCallBackV2) {
        this.reqCallBackV2 = reqCallBackV2;
        return this;
    }

    public RequestOptions onError(LjPermissionUtil.PermissionErrorCallBack errorCallBack) {
        this.errorCallBack = errorCallBack;
        return this;
    }

    public RequestOptions customDesc(String customDesc) {
        this.customDesc = customDesc;
        return this;
    }

    public RequestOptions customTitleOfDesc(String customTitleOfDesc) {
        this.customTitleOfDesc = customTitleOfDesc;
        return this;
    }

    public void begin() {

        // A finishing or destroyed activity ends the call quietly with no callback, unlike a null
        // activity, which throws below.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            if (mStatistics != null) {
                mStatistics.onError(1000, "Activity is destroyed");
            }
            return;
        }

        if (activity == null || permissions == null || permissions.length == 0) {
            if (mStatistics != null) {
                mStatistics.onError(1000, "Invalid params");
            }
            throw new IllegalArgumentException("参数无效");
        }

        String activityName = "Other";
        if (mStatistics != null) {

            if (activity != null && activity.getClass() != null) {
                activityName = activity.getClass().getName();
            }

            // Reports code 1001 for several unrelated permissions, for example `{CAMERA,
            // RECORD_AUDIO}`; the request still goes ahead.
            if (permissions.length > 1 && !LjPermissionUtil.isRelatedPermission(permissions)) {
                mStatistics.onError(1001, activityName + " request mass permissions: " + Arrays.toString(permissions));
            }

            for (String permission : permissions) {
                // Reports code 1003 for any permission containing CALL_PHONE, but it is still
                // requested.
                if (permission != null && permission.contains("CALL_PHONE")) {
                    mStatistics.onError(1003, activityName + " request illegal permission: " + permission);
                }
            }
        }

        // 低于6.0系统版本或targetSdk低于23时无需动态申请，直接回调授权
        int osVer = Build.VERSION.SDK_INT;
        int targetSdkVersion = activity.getApplication().getApplicationContext().getApplicationInfo().targetSdkVersion;
        // Every permission is reported granted with a null denied list, and `PermissionCallBackV2`
        // receives true.
        if (targetSdkVersion < Build.VERSION_CODES.M || osVer < Build.VERSION_CODES.M) {

            // 接口回调
            if (reqCallBack != null) {
                reqCallBack.onPermissionResult(Arrays.asList(permissions), null);
            }

            if (reqCallBackV2 != null && permissions != null && permissions.length > 0) {
                reqCallBackV2.onPermissionResult(Arrays.asList(permissions), null, true);
            }

            // 权限统计
            for (String permission : permissions) {
                // Records result 3 with reason 1 for each permission.
                doStatistics(3, permission, activity, 1);
            }

            return;
        }

        // The varargs check stops at the first missing permission, and a null or empty entry
        // throws `IllegalArgumentException`.
        boolean hasAllPermissions = hasPermission(activity.getApplication().getApplicationContext(), permissions);
        if (hasAllPermissions) {
            // 已授权，直接回调
            // 接口回调
            if (reqCallBack != null) {
                reqCallBack.onPermissionResult(Arrays.asList(permissions), null);
            }

            if (reqCallBackV2 != null && permissions != null && permissions.length > 0) {
                reqCallBackV2.onPermissionResult(Arrays.asList(permissions), null, true);
            }
            // 此处未真正请求权限，无需统计
            return;
        }

        if (activity != null && permissions != null && permissions.length > 0) {
            SharedPreferences sharedPreferences = null;
            try {
                // If reading fails, `FrequencyManager` receives null preferences.
                sharedPreferences = activity.getSharedPreferences("frequencyManager", Context.MODE_PRIVATE);
            } catch (Exception e) {
                // 获取失败时频控数据为空
            }

            // When the limit is exceeded, all permissions are reported denied with a null granted
            // list and a false flag. Each one is recorded as result 0 with reason 2, and code 1002
            // is reported as well.
            if (FrequencyManager.isOverFrequency(activity.getClass().getName(), permissions, sharedPreferences)) {
                // 接口回调
                if (reqCallBack != null) {
                    reqCallBack.onPermissionResult(null, Arrays.asList(permissions));
                }

                if (reqCallBackV2 != null && permissions != null && permissions.length > 0) {
                    reqCallBackV2.onPermissionResult(null, Arrays.asList(permissions), false);
                }

                // 权限统计
                for (String permission : permissions) {
                    doStatistics(0, permission, activity, 2);
                }

                if (mStatistics != null) {
                    mStatistics.onError(1002, activityName + " request " + Arrays.toString(permissions) + " is over frequency");
                }
                return;
            }
        }

        // An existing fragment is looked up by tag so that repeated `begin` calls reuse it; a
        // missing or detached one is replaced with a new instance.
        LjPermissionFragment fragment = (LjPermissionFragment) activity.getFragmentManager().findFragmentByTag(LjPermissionFragment.TAG);
        if (fragment == null || fragment.isDetached()) {
            fragment = new LjPermissionFragment();
        }

        // The request is handed over before the fragment is added.
        fragment.doRequestPermission(this); // 中转权限处理

        if (!fragment.isAdded()) {
            // `commitAllowingStateLoss` lets the add go through even after the activity's state
            // has been saved.
            activity.getFragmentManager().beginTransaction().add(fragment, LjPermissionFragment.TAG).commitAllowingStateLoss();
        }
    }

    public String[] getUnGrantedPermissions() {

        // An unusable activity yields an empty array rather than null.
        if (activity == null) {
            return new String[0];
        }

        if (activity.isFinishing() || activity.isDestroyed()) {
            return new String[0];
        }

        Context appContext = activity.getApplication().getApplicationContext();
        if (appContext == null || permissions == null || permissions.length == 0) {
            // A null or empty configured array is returned unchanged, so null comes back if
            // `permissions` was never set.
            return permissions;
        }

        List<String> unGrantPermissionList = new ArrayList<>();
        for (String permission : permissions) {

            // A null or empty entry makes this check throw `IllegalArgumentException`.
            if (!hasPermission(appContext, permission)) {
                unGrantPermissionList.add(permission);
            }
        }
        // Copies the matches into an array, keeping the order in which the permissions were
        // requested.
        String[] unGrantedPermissions = new String[unGrantPermissionList.size()];
        for (int i = 0; i < unGrantPermissionList.size(); i++) {
            unGrantedPermissions[i] = unGrantPermissionList.get(i);
        }

        return unGrantedPermissions;
    }
}
