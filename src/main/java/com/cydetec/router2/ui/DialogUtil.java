/*
 * Static helpers that show three kinds of Android dialog: an OK/cancel alert, a horizontal
 * progress bar and a spinning "please wait" box. The progress and waiting dialogs are kept in
 * static fields, so each show call replaces the stored reference. setProgress updates whatever
 * progress dialog is stored, and the hide methods cancel the stored dialog and clear the field.
 * Calling setProgress or a hide method before the matching show does nothing, because every use is
 * null-checked.
 */
package com.cydetec.router2.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
    private static ProgressDialog waitingDialog;
    private static ProgressDialog progressDialog;
    /**
     * Serves as both the bar's maximum in showProgressDialog and the clamp limit in setProgress.
     */
    private static int MAX_PROGRESS = 100;

    public static void setProgress(int progress) {
        // Values above the maximum are capped, so 130 shows as 100; negative values pass through
        // unchanged.
        if(progressDialog != null) progressDialog.setProgress(progress > MAX_PROGRESS ? MAX_PROGRESS : progress);
    }
    /**
     * The title argument becomes the dialog's message, while the heading is fixed. The listener
     * may be null.
     */
    public static void showNormal(Context context, String title, final IDialogClickListener clickListener)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("云端插件");
        // set dialog message
        alertDialogBuilder.setMessage(title);
        alertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only the positive button reports back; the negative button just lets the dialog
                // close.
                if (clickListener != null)
                    clickListener.onOk();
            }
        });
        alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        alertDialogBuilder.show();
    }

    public static void showProgressDialog(Context context)
    {
        // Only the most recent progress dialog is reachable later through setProgress and
        // hideProgressDialog.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("云端插件");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(MAX_PROGRESS);
        // The dialog cannot be dismissed by the user, so hideProgressDialog has to be called to
        // close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void showWaitingDialog(Context context)
    {
        waitingDialog = new ProgressDialog(context);
        waitingDialog.setTitle("云端插件");
        waitingDialog.setMessage("正在安装，请等待...");
        waitingDialog.setIndeterminate(true);
        // Not cancelable, so it stays on screen until hideWaitingDialog runs.
        waitingDialog.setCancelable(false);
        waitingDialog.show();
    }

    public static void hideWaitingDialog()
    {
        if(waitingDialog != null){
            waitingDialog.cancel();
            // Clearing the field makes a second hide call a no-op.
            waitingDialog = null;
        }
    }

    public static void hideProgressDialog()
    {
        if(progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }
}
