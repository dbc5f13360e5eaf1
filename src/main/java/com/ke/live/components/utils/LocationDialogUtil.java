/*
 * Shows a two-button dialog asking the user to allow location; its confirm button dismisses the
 * dialog and opens this app's details page in system settings. showDialog passes null as the
 * cancel listener, while showMapDialog's cancel listener also dismisses and shows a short toast.
 * Both build the dialog through DialogUtil.createDialog2ButtonMsg and call show() on the result.
 */
package com.ke.live.components.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.ke.live.components.R;

public class LocationDialogUtil {

    private static void getAppDetailSettingIntent(Context context){
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The settings action and package URI are set only from API 9 up; below that the intent is
        // started with neither.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The package-scheme URI built from this app's package name selects which app's
            // details page opens.
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        context.startActivity(intent);
    }

    /**
     * 地图权限未允许时，弹窗引导用户去设置
     */
    public static void showDialog(final Context context) {
        DialogUtil.createDialog2ButtonMsg(
                context,
                context.getString(R.string.location_dialog_title),
                context.getString(R.string.location_dialog_content),
                context.getString(R.string.cancel),
                null,
                context.getString(R.string.setting),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Runs on the captured context, so that context must still be able to
                        // start activities when the button is tapped.
                        getAppDetailSettingIntent(context);
                    }
                }).show();
    }

    public static void showMapDialog(final Context context){
        DialogUtil.createDialog2ButtonMsg(
                context,
                context.getString(R.string.location_dialog_title),
                context.getString(R.string.location_dialog_content),
                context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Toast.makeText(context, R.string.location_dialog_cancel_tip, Toast.LENGTH_SHORT).show();
                    }
                },
                context.getString(R.string.setting),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getAppDetailSettingIntent(context);
                    }
                }
        ).show();
    }
}
