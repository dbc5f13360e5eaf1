/*
 * Shows one app-wide LoadingDialog held in a static field, and hides it on request or after a
 * delay posted to the main thread. Every show variant goes through showDialog(Context, boolean),
 * which dismisses and drops any previous dialog before creating a new one for the given context.
 */
package app.dialog3;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.cydetec.zhidao.base.view.LoadingDialog;

public class DialogHelper {
    private static LoadingDialog dialog;
    /**
     * Bound to the main looper, so the delayed dismissals run on the UI thread whichever thread
     * posts them.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showDialog(Context context, boolean cancelable) {
        // At most one loading dialog exists: a second call dismisses the first before building the
        // next.
        if (dialog == null) {
            dialog = new LoadingDialog(context);
        } else {
            dialog.dismiss();
            dialog = null;
            dialog = new LoadingDialog(context);
        }

        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();

        // The key listener is set only for a non-cancelable request. It returns true just for a
        // back-key press-down.
        if (!cancelable) {
            if (dialog != null && dialog.isShowing()) {
                // 拦截返回键
                dialog.setKeyListener(new LoadingDialog.KeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
            }
        }
    }

    public static void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
        // Cleared even when already null, so a repeated call does nothing.
        dialog = null;
    }

    public static void showDialog(Context context) {
        showDialog(context, true);
    }

    public static void showDialogDelayed(Context context, int delayInMills) {
        showDialog(context, true);
        // The posted task calls dismissDialog, which acts on whatever dialog the field holds when
        // the task fires. If another show call replaced the dialog in between, the newer one is
        // the one dismissed.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        }, delayInMills);
    }

    public static void showDialogWithMessage(Context context, String message) {
        showDialog(context, true);
        // dialog is non-null here, because showDialog always assigns a new instance before
        // returning.
        dialog.setMessage(message);
    }

    public static void showDialogWithMessageDelayed(Context context, String message, int delayInMills) {
        showDialog(context, true);
        dialog.setMessage(message);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        }, delayInMills);
    }

    public static void showDialogWithMessageCancelable(Context context, String message, boolean cancelable, int delayInMills) {
        showDialog(context, cancelable);
        dialog.setMessage(message);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        }, delayInMills);
    }

    public static void showDialogCancelableDelayed(Context context, boolean cancelable, int delayInMills) {
        showDialog(context, cancelable);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        }, delayInMills);
    }

}
