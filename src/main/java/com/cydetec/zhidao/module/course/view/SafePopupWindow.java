/*
 * PopupWindow whose dismiss is skipped while the Activity behind its context is finishing, and
 * whose IllegalArgumentException from dismissing is logged instead of thrown.
 */
package com.cydetec.zhidao.module.course.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.PopupWindow;

import com.cydetec.common.utils.base.LogUtil;

public class SafePopupWindow extends PopupWindow {
    public static final String TAG = SafePopupWindow.class.getSimpleName();
    /**
     * The context given at construction, kept only to find the owning Activity.
     */
    private Context context;

    public SafePopupWindow(Context context) {
        super(context);
        this.context = context;
    }

    public SafePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SafePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private boolean isActivityFinishing() {
        // An Activity is itself a ContextThemeWrapper, so this branch must come first. The second
        // branch unwraps only one level of base context.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return true;
            }
        } else if (context instanceof ContextThemeWrapper) {
            ContextWrapper wrapper = (ContextThemeWrapper) context;
            Context baseContext = wrapper.getBaseContext();
            if (baseContext instanceof Activity) {
                if (((Activity) baseContext).isFinishing()) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void dismiss() {
        // While the Activity is finishing, no dismiss is attempted and the popup is left as it is.
        if (isActivityFinishing()) {
            return;
        }
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            LogUtil.w(TAG, "dismiss(), e=" + e.getMessage());
        }
    }
}
