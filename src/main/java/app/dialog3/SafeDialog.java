/*
 * Dialog whose show() and dismiss() do nothing when the hosting Activity is finishing or
 * destroyed. Any error thrown by the framework call is logged instead of being thrown.
 */
package app.dialog3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.cydetec.common.utils.base.LogUtil;

public class SafeDialog extends Dialog {
    public SafeDialog(Context context) {
        super(context);
    }

    public SafeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public boolean isHostGone() {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return true;
            }
        } else if (context instanceof ContextThemeWrapper) {
            ContextThemeWrapper wrapper = (ContextThemeWrapper) context;
            Context baseContext = wrapper.getBaseContext();
            if (baseContext instanceof Activity) {
                Activity activity = (Activity) baseContext;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void dismiss() {
        if (isHostGone()) {
            return;
        }
        try {
            super.dismiss();
        } catch (Throwable e) {
            LogUtil.w(this.getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    @Override
    public void show() {
        if (isHostGone()) {
            return;
        }
        try {
            super.show();
        } catch (Throwable e) {
            LogUtil.w(this.getClass().getSimpleName(), e.getMessage(), e);
        }
    }
}
