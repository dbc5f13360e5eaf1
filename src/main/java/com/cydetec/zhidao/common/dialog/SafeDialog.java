/*
 * Dialog subclass whose show and dismiss do nothing while its host Activity is finishing or
 * destroyed, and which catch and log any Throwable from the platform call instead of letting it
 * propagate. isFinish finds the host Activity from the dialog's context.
 */
package com.cydetec.zhidao.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.cydetec.common.utils.base.LogUtil;

public class SafeDialog extends Dialog {
    public static final String TAG = "SafeDialog";

    public SafeDialog(Context context) {
        super(context);
    }

    public SafeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        if (isFinish()) {
            return;
        }
        try {
            super.show();
        } catch (Throwable e) {
            // Logged under the runtime subclass name and swallowed, so callers get no signal that
            // show failed.
            LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    @Override
    public void dismiss() {
        // While the Activity is finishing or destroyed, dismiss is skipped as well.
        if (isFinish()) {
            return;
        }
        try {
            super.dismiss();
        } catch (Throwable e) {
            LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    public boolean isFinish() {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing()|| activity.isDestroyed();
        } else if (context instanceof ContextThemeWrapper) {
            context = ((ContextThemeWrapper) context).getBaseContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return activity.isFinishing() || activity.isDestroyed();
            }
        }
        return false;
    }
}
