/*
 * Answers the broadcasts that BaseActivity registers it for, and acts on two of them. A
 * close-system-dialogs broadcast is relayed as an app-local broadcast, except in plugin mode. A
 * logout broadcast finishes every activity at once in plugin mode. Otherwise it shows a dialog
 * that cannot be cancelled on the top activity, and confirming it logs out and finishes every
 * activity. The other registered actions fall through the switch with no effect.
 */
package app.base2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.router.PluginUtils;

import app.account.AccountManager;
import app.dialog3.CommonDialog;
import localbroadcast.LocalBroadcastHelper;

public class LogoutReceiver extends BroadcastReceiver {

    /**
     * Kept so that a repeated logout broadcast dismisses the showing dialog and replaces it,
     * instead of stacking a second one.
     */
    private CommonDialog logoutDialog;


    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) return;
        LogUtil.d("BaseReceiver", "Action = " + intent.getAction());
        String action = intent.getAction();
        if(TextUtils.isEmpty(action)) return;

        switch (action) {
            case "android.intent.action.CLOSE_SYSTEM_DIALOGS":
                if(PluginUtils.isPlugin()) return;
                Intent dialogIntent = new Intent("sdk_cydetec_dig_upload_event_action");
                LocalBroadcastHelper.getInstance(context).sendBroadcast(dialogIntent);
                break;

            case "com.cydetec.zhidao.action.logout":
                if (PluginUtils.isPlugin()) {
                    ActivityStack.finishAll();
                } else {
                    Activity activity = ActivityStack.top();
                    // Nothing is shown when no activity is tracked or the top one is already
                    // finishing.
                    if(activity == null) return;
                    if(activity.isFinishing()) return;

                    if (logoutDialog != null) {
                        if (logoutDialog.isShowing()) {
                            logoutDialog.dismiss();
                        }
                        logoutDialog = null;
                    }
                    logoutDialog = new CommonDialog.Builder(activity)
                            .setTitle2(activity.getString(R.string.dialog_title))
                            .setContent(activity.getString(R.string.token_expried))
                            .setConfirmButton("知道了", new CommonDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    AccountManager.getInstance2().logout();
                                    ActivityStack.finishAll();
                                    logoutDialog = null;
                                }
                            })
                            .setCancelButton("", null)
                            .create();
                    // Not cancellable, so the back key cannot close it and only the confirm button
                    // dismisses it.
                    logoutDialog.setCancelable(false);
                    logoutDialog.show();
                }
                break;
        }
    }

}
