/*
 * Checks and requests Android runtime permissions and routes each request's outcome to an
 * IPermissionsResult callback. A caller gets the shared instance, calls checkPermissions with a
 * Fragment or Activity, and must forward the host's onRequestPermissionsResult to that same
 * instance, since both sides find the callback by the permission names joined in order. Requests
 * made below Android M, or with nothing lacking, call grantPermissons at once. A denial either
 * shows a dialog leading to the app's system settings or calls forbitPermissons, depending on the
 * static showSystemSetting flag. Static helpers answer one-off checks, with a contacts probe on
 * Oppo or Vivo devices.
 */
package com.renrevio.walletsdk.common.utils;

import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.SYSTEM_ALERT_WINDOW;
import static android.Manifest.permission.WRITE_CONTACTS;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.renrevio.walletsdk.R;
import com.renrevio.walletsdk.common.widget.dialog.BKJFWalletCustomDialogBuilder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import compat.ColorCompat;

/**
 * 权限 申请
 */
public class BKJFWalletPermissionUtils {
    /**
     * 权限被拒绝时 是否弹出跳转系统权限设置的dialog
     */
    public static boolean showSystemSetting = true;

    /**
     * Every request uses this fixed code, and onRequestPermissionsResult ignores any other code,
     * so results of the host's own requests with other codes pass through untouched.
     */
    private final int mRequestCode = 100;//权限请求码
    private static BKJFWalletPermissionUtils permissionsUtils;

    /**
     * Callbacks keyed by the concatenated permission names; an entry stays after its result
     * arrives, and a later request with the same names in the same order replaces it.
     */
    private HashMap<String, IPermissionsResult> mPermissionsResults;

    private BKJFWalletPermissionUtils() {
        mPermissionsResults = new HashMap<>();
    }

    /**
     * check contacts related permission
     *
     * @param permission android.permission.READ_CONTACTS or android.permission.WRITE_CONTACTS
     *                   or android.permission.GET_ACCOUNTS
     */
    public static boolean checkContactsPermission(Context context, String permission) {
        boolean result = false;
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            // The phone contacts query runs first; a null cursor or any exception yields false
            // before the package manager is asked for the granted state.
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, null, null, null);
            if (null == cursor) {
                return false;
            }
            PackageManager packageManager = context.getPackageManager();
            if (packageManager.checkPermission(permission, context.getPackageName())
                    == PackageManager.PERMISSION_GRANTED) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes the cursor on every path, including the early returns inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * @return 单例实例
     */
    public static BKJFWalletPermissionUtils getInstance() {
        // Created on first use and kept for the life of the process, so the callback map is shared
        // by all callers.
        if (null == permissionsUtils) {
            permissionsUtils = new BKJFWalletPermissionUtils();
        }
        return permissionsUtils;
    }

    /**
     * 判断app是否含有指定的权限
     */
    public static boolean hasPermission(Context context, @NonNull String permission) {
        // Below Android M every permission counts as held.
        if (VERSION.SDK_INT < VERSION_CODES.M) {
            return true;
        }
        if (VERSION.SDK_INT >= VERSION_CODES.M && permission.equals(SYSTEM_ALERT_WINDOW)) {
            try {
                // Settings.canDrawOverlays is reached by reflection; if the lookup or call throws,
                // execution falls through to the ordinary checks below instead of returning.
                Method canDrawOverlays = Settings.class.getDeclaredMethod("canDrawOverlays", Context.class);
                return (Boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On Oppo or Vivo the three contact permissions go through checkContactsPermission, which
        // needs the contacts query to succeed as well as the granted state.
        if (isOppoOrVivoAndroid()) {
            switch (permission) {
                case WRITE_CONTACTS:
                case READ_CONTACTS:
                case GET_ACCOUNTS:
                    return checkContactsPermission(context, permission);
                default:
                    return ColorCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
        } else {
            return ColorCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * 判断app是否含有列表中任一指定的权限
     */
    public static boolean hasPermissions(Context context, @NonNull String[] permissions) {
        // Returns true as soon as one permission is held, so {CAMERA, READ_CONTACTS} with only
        // CAMERA granted gives true; an empty array gives false.
        for (String permission : permissions) {
            if (hasPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOppoOrVivoAndroid() {
        return BKWalletOSUtils.isOppo() || BKWalletOSUtils.isVivo();
    }

    /**
     * Confirm dismisses the dialog and opens this app's system details page through a package: URI
     * without calling back; cancel dismisses it and calls forbitPermissons when a callback exists.
     */
    private void showSystemPermissionsSettingDialog(final Activity context, final IPermissionsResult permissionsResult) {
        final String mPackName = context.getPackageName();
        final BKJFWalletCustomDialogBuilder dialogBuilder = BKJFWalletCustomDialogBuilder.getInstance(context);
        dialogBuilder.withSingleContainer(context.getString(R.string.bkjf_wallet_common_permission_forbid_tips))
                .withBtnConfirmText(context.getString(R.string.bkjf_wallet_common_permission_set))
                .withBtnCancelText(context.getString(R.string.bkjf_wallet_common_permission_cancel))
                .hideDefaultClose()
                .withTitle(context.getString(R.string.bkjf_wallet_common_dialog_tip))
                .setBtnConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        Uri packageURI = Uri.parse("package:" + mPackName);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        context.startActivity(intent);
                    }
                })
                .setBtnCancelClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        if (permissionsResult != null) {
                            permissionsResult.forbitPermissons();
                        }
                    }
                })
                .show();

    }


    /**
     * 申请指定的权限.
     */
    public void checkPermissions(Fragment fg, @NonNull String[] permissions,
                                 @NonNull IPermissionsResult result) {
        // A null fragment returns before the callback is registered, so neither callback method is
        // ever called.
        if (fg == null) {
            return;
        }
        // Joins the names with no separator to form the map key; the same names in another order
        // form a different key and would miss the callback.
        StringBuilder sb = new StringBuilder();
        for (String permission : permissions) {
            sb.append(permission);
        }
        mPermissionsResults.put(sb.toString(), result);
        if (VERSION.SDK_INT < VERSION_CODES.M) {
            result.grantPermissons();
        } else {
            /**
             * 检查是否获取该权限
             */
            List<String> lackedPermission = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (ColorCompat.checkSelfPermission(fg.getContext(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    lackedPermission.add(permissions[i]);
                }
            }
            /**
             * 权限没有授权
             */
            if (lackedPermission.size() > 0) {
                // The whole array is requested, not only the lacked names, so the permissions
                // handed back to onRequestPermissionsResult join into the key registered above;
                // the fragment must pass its results on to this class.
                fg.requestPermissions(permissions, mRequestCode);
            } else {
                /**
                 * 已经获得授权
                 */
                result.grantPermissons();
            }
        }
    }

    /**
     * 系统请求权限回调
     */
    public void onRequestPermissionsResult(Activity context, int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Rebuilds the key as checkPermissions did; a miss leaves result null, which the dialog
        // only checks on cancel.
        StringBuilder sb = new StringBuilder();
        for (String permission : permissions) {
            sb.append(permission);
        }
        IPermissionsResult result = mPermissionsResults.get(sb.toString());
        if (mRequestCode == requestCode) {
            // The flag is set when at least one entry is PERMISSION_DENIED; for grantResults
            // {GRANTED, DENIED} it is true and the denial path runs, while an empty array leaves
            // it false and leads to grantPermissons.
            boolean isGranted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isGranted = true;
                }
            }
            if (isGranted) {
                // showSystemSetting is static, so changing it affects every later denial handled
                // for any caller.
                if (showSystemSetting) {
                    showSystemPermissionsSettingDialog(context, result);
                } else {
                    if (result != null) {
                        result.forbitPermissons();
                    }
                }
            } else {
                if (result != null) {
                    result.grantPermissons();
                }
            }
        }
    }

    /**
     * 申请指定的权限.
     */
    public void checkPermissions(Activity activity, @NonNull String[] permissions,
                                 @NonNull IPermissionsResult result) {
        // Unlike the Fragment variant there is no null guard, so activity must be non-null; the
        // request goes through ActivityCompat, so results arrive at the activity's
        // onRequestPermissionsResult.
        StringBuilder sb = new StringBuilder();
        for (String permission : permissions) {
            sb.append(permission);
        }
        mPermissionsResults.put(sb.toString(), result);
        if (VERSION.SDK_INT < VERSION_CODES.M) {
            result.grantPermissons();
        } else {
            /**
             * 检查是否获取该权限
             */
            List<String> lackedPermission = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (ColorCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    lackedPermission.add(permissions[i]);
                }
            }

            /**
             * 权限没有授权
             */
            if (lackedPermission.size() > 0) {
                ActivityCompat.requestPermissions(activity, permissions, mRequestCode);
            } else {
                /**
                 * 已经获得授权
                 */
                result.grantPermissons();
            }
        }
    }

    /**
     * 权限结果回调接口
     */
    public interface IPermissionsResult {
        /**
         * Called when no returned result is denied, and also at once below Android M or when
         * nothing was lacking.
         */
        void grantPermissons();

        /**
         * Called on denial, either directly when showSystemSetting is false or from the dialog's
         * cancel button; choosing settings in the dialog calls neither method.
         */
        void forbitPermissons();
    }
}
