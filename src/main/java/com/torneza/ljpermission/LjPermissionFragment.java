/*
 * Runs one permission request from a RequestOptions. doRequestPermission stores it, and the
 * request goes out at once if the fragment is already attached, or else from onAttach. Before
 * asking, it shows the description dialog for the permissions still missing. When the answer comes
 * in, the fragment closes that dialog and sorts every permission of the request into granted and
 * denied. For the permissions actually asked, it also reports statistics, stores denial times and
 * calls the per-permission denied callbacks. Finally it clears the stored request and calls the
 * request's callbacks.
 */
package com.torneza.ljpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The headless fragment through which RequestOptions asks the system: it asks for the permissions
 * not granted yet once it is attached, and hands the answer to the request's callbacks.
 */
public class LjPermissionFragment extends Fragment {

    static final String TAG = "LjPermissionFragment";
    /**
     * Answers under any other code are ignored, so the fragment acts only on its own requests.
     */
    private static final int REQUEST_CODE = 0x4C4A;

    private RequestOptions options;
    /**
     * Kept so that the answer can close the dialog opened for it; null when no dialog was shown.
     */
    private AlertDialog descDialog;

    /** Takes the request; it is sent to the system when the fragment is attached (at once if it is). */
    void doRequestPermission(RequestOptions options) {
        this.options = options;
        if (isAdded()) {
            request();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (options != null) {
            request();
        }
    }

    private void request() {
        // Only the permissions not granted yet go to the system. When all are granted, nothing is
        // asked and no result callback is called from here.
        String[] asked = options.getUnGrantedPermissions();
        if (asked == null || asked.length == 0) {
            return;
        }
        try {
            // If showing the dialog or asking throws, the error goes to errorCallBack and the
            // request stays stored.
            descDialog = PermissionDescDialogManager.show(getActivity(), options.customTitleOfDesc,
                    PermissionDescDialogManager.descriptionOf(options.customDesc, asked));
            requestPermissions(asked, REQUEST_CODE);
        } catch (Throwable e) {
            if (options.errorCallBack != null) {
                options.errorCallBack.onPermissionError(e);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An answer that arrives after the request was already answered finds options null and is
        // dropped.
        if (requestCode != REQUEST_CODE || options == null) {
            return;
        }
        if (descDialog != null) {
            descDialog.dismiss();
            descDialog = null;
        }
        Activity activity = options.activity;
        // Denial times go to the preferences file frequencyManager of the request's activity, the
        // store that FrequencyManager.recordDenied writes into.
        SharedPreferences preferences = activity == null ? null
                : activity.getSharedPreferences("frequencyManager", Context.MODE_PRIVATE);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : options.permissions) {
            int index = indexOf(permissions, permission);
            // A permission of the request that is missing from the system's answer, such as one
            // already granted and so not asked, is checked again now. A permission that was asked
            // but has no result entry counts as denied.
            boolean ok = index < 0 ? LjPermissionUtil.hasPermission(activity, permission)
                    : index < grantResults.length && grantResults[index] == PackageManager.PERMISSION_GRANTED;
            if (ok) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
            // Only permissions that the system answered for are reported, recorded and passed to
            // denied callbacks, so permissions granted earlier add nothing here.
            if (index >= 0) {
                LjPermissionUtil.doStatistics(ok ? 1 : 0, permission, activity, 0);
                if (!ok) {
                    // Without an activity the denial is filed under Other. In that case
                    // preferences is null as well, so recordDenied writes nothing.
                    FrequencyManager.recordDenied(activity == null ? "Other" : activity.getClass().getName(),
                            permission, preferences);
                    LjPermissionUtil.IDeniedCallBack deniedCallBack = LjPermissionUtil.mDeniedCallBacks.get(permission);
                    if (deniedCallBack != null) {
                        deniedCallBack.onPermissionDenied();
                    }
                }
            }
        }
        // The request is cleared before the callbacks run, so a callback can start a new request
        // through doRequestPermission without that request being wiped afterwards.
        RequestOptions answered = options;
        options = null;
        if (answered.reqCallBack != null) {
            answered.reqCallBack.onPermissionResult(granted, denied);
        }
        if (answered.reqCallBackV2 != null) {
            answered.reqCallBackV2.onPermissionResult(granted, denied, true);
        }
    }

    private static int indexOf(String[] values, String value) {
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (value.equals(values[i])) {
                    return i;
                }
            }
        }
        return -1;
    }
}
