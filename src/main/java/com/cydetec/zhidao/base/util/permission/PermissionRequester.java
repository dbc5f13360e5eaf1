/*
 * Checks and, when needed, requests a set of Android runtime permissions for an activity, then
 * reports the outcome through a PermissionCallback. Builder collects the permissions, callback and
 * second-tip flag, and build() runs the whole check inside the constructor. Already granted sets
 * and devices below API 23 are answered synchronously; otherwise a headless PermissionTryFragment
 * attached to the activity asks the system and relays the result back. On denial of a
 * multi-permission request, an optional dialog can send the user to the app settings screen
 * instead.
 */
package com.cydetec.zhidao.base.util.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequester {
    /**
     * Every requester uses this same value as the fragment tag, so all requests from one activity
     * share a single fragment.
     */
    public String TAG = "PermissionRequester";
    private static String[] mPermissions = {};

    public PermissionRequester(final List<String> permissionList, final PermissionCallback callback, final Activity activity,
                                final Builder builder) {
        // An empty or null list returns at once without calling either callback method, so the
        // caller hears nothing.
        if (permissionList == null || permissionList.size() == 0) {
            return;
        }
        if (hasPermission(activity, permissionList)) {
            callback.permissionGranted();
        } else {
            // Runtime permission prompts exist only from API 23; on older releases the request is
            // reported as granted without asking.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                callback.permissionGranted();
                return;
            }
            FragmentManager fm = activity.getFragmentManager();
            // The headless fragment is looked up by TAG, so one activity gets at most one; an
            // existing one is reused and asked for this request's permissions.
            PermissionTryFragment permissionTryFragment = (PermissionTryFragment) fm.findFragmentByTag(TAG);
            String[] permissions = permissionList.toArray(mPermissions);
            // A new fragment requests nothing yet: setRequestPermission below only stores the list
            // until onActivityCreated sends the request, while an already attached fragment sends
            // it at once.
            if (permissionTryFragment == null) {
                permissionTryFragment = PermissionTryFragment.getInstance(permissions);
                fm.beginTransaction().add(permissionTryFragment, TAG).commitAllowingStateLoss();
            }
            permissionTryFragment.setRequestPermission(permissions);
            // The callback is set after the request is started, which works because the system
            // delivers the result asynchronously, later on the main thread.
            permissionTryFragment.setPermissionCallback(new PermissionCallback() {

                @Override
                public void permissionGranted() {
                    callback.permissionGranted();
                }

                @Override
                public void permissionDenied() {
                    // With more than one permission and the second tip on, denial reaches the
                    // caller only through the dialog's cancel button; confirm opens the app
                    // settings screen instead.
                    if (permissionList.size() > 1) {
                        // size() counts duplicates, so setPermission(CAMERA, CAMERA) gives size 2
                        // and can show this dialog for what is one permission.
                        if (builder.isSecondTipEnable) {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                            dialogBuilder.setTitle("提示");
                            dialogBuilder.setMessage("申请权限");
                            dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    callback.permissionDenied();
                                }
                            });
                            dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // This path never calls the caller's callback; whatever the
                                    // user then does in settings is not reported back.
                                    gotoSetting(activity);
                                }
                            });
                            // Without this, back or an outside tap would close the dialog and
                            // neither callback method would run.
                            dialogBuilder.setCancelable(false);
                            dialogBuilder.show();
                            return;
                        }
                    }
                    callback.permissionDenied();
                }
            });
        }
    }

    /**
     * Opens the system's per-app details screen, addressed by a URI such as
     * package:com.example.app built from the context's own package name.
     */
    public static void gotoSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param permissions String数组，即待校验的一组权限
     * @return true: 已申请权限, false: 未申请权限
     */
    public static boolean hasPermission(Context context, List<String> permissions) {
        // An empty list counts as not granted; the constructor never gets here with one, since it
        // returns first.
        if (permissions.size() == 0) {
            return false;
        }
        for (String permission : permissions) {
            // Stops at the first permission that is not granted, so CAMERA granted with
            // RECORD_AUDIO denied returns false.
            if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class Builder {
        /**
         * Accumulates across calls to setPermission and setPermissions; duplicates are kept and
         * this list itself is handed to the requester.
         */
        private List<String> permissionlist = new ArrayList();
        private PermissionCallback permissionCallback;
        private Activity activity;
        private boolean isSecondTipEnable;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPermission(String... permissions) {
            permissionlist.addAll(Arrays.asList(permissions));
            return this;
        }

        public Builder setPermissions(String[] permissions) {
            permissionlist.addAll(Arrays.asList(permissions));
            return this;
        }

        /**
         * Must be set before build(), because the constructor can call it synchronously when
         * everything is already granted.
         */
        public Builder setPermissionCallBack(PermissionCallback permissionCallback) {
            this.permissionCallback = permissionCallback;
            return this;
        }

        /**
         * Only affects requests of more than one permission; with a single permission a denial
         * goes straight to the callback.
         */
        public Builder setSecondTipEnable(boolean isEnalbe) {
            this.isSecondTipEnable = isEnalbe;
            return this;
        }

        public PermissionRequester build() {
            return new PermissionRequester(permissionlist, permissionCallback, activity, this);
        }
    }
}
