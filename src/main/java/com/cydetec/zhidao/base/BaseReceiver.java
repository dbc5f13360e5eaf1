/*
 * Reacts to broadcasts. A logout action either finishes every activity (in plugin mode) or shows a
 * non-cancelable expiry dialog on the top activity. Confirming that dialog clears login data and
 * finishes all activities. Connectivity, time and date changes trigger a system-time sync when the
 * device is connected. The receiver keeps at most one dialog, in a field that lasts between
 * broadcasts.
 */
package com.cydetec.zhidao.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.dialog.CommonAlertDialog;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.common.util.logutils.LogUtil;
import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.net.network.NetworkUtils;
import com.cydetec.zhidao.router.PluginUtils;

/**
 * 统一处理登录过期的情况
 */

public class BaseReceiver extends BroadcastReceiver {
    /**
     * Kept across onReceive calls so a repeated logout broadcast replaces the current dialog
     * instead of stacking a second one.
     */
    private CommonAlertDialog alertDialog;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        LogUtil.log.d("BaseReceiver", "Action = " + intent.getAction());
        // A switch on a String throws NullPointerException if the action is null; the intent
        // itself is already checked.
        switch (intent.getAction()) {
            case "com.cydetec.zhidao.action.logout":
                // In plugin mode, activities are finished at once, with no dialog and no call to
                // clearLoginInfo here.
                if (PluginUtils.isPlugin()) {
                    ActivityManager.finishActivities();
                    return;
                }
                Activity activity = ActivityManager.getTopActivity();
                // Without a live top activity, no dialog appears and login info is not cleared by
                // this broadcast.
                if (activity != null && !activity.isFinishing()) {
                    // Any earlier dialog is dismissed and dropped first, so only one is ever on
                    // screen.
                    if (null != alertDialog) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        alertDialog = null;
                    }
                    alertDialog = new CommonAlertDialog.Builder(activity)
                            .setTitle(activity.getString(R.string.dialog_title))
                            .setContent(activity.getString(R.string.token_expried))
                            .setConfirm("知道了", new CommonAlertDialog.OnConfirmDialogInterface() {
                                @Override
                                public void onConfirm() {
                                    LoginManager.getInstance().clearLoginInfo();
                                    ActivityManager.finishActivities();
                                    alertDialog = null;
                                }
                            }).setCancel("", null).create();
                    // Back and outside taps cannot close the dialog, so confirm is the way out.
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
                break;
            // All three events share one branch. The time sync runs only with a connection;
            // without one the event is ignored.
            case ConnectivityManager.CONNECTIVITY_ACTION:
            case Intent.ACTION_TIME_CHANGED:
            case Intent.ACTION_DATE_CHANGED:
                if (NetworkUtils.isConnected(context)) {
                    TimeUtils.syncSysTime();
                }
                break;
            // Closing system dialogs and any other action fall through to do nothing.
            case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
            default:
                break;
        }
    }
}
