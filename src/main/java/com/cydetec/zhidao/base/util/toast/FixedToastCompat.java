/*
 * Wraps an existing Toast so that, on Android 7.1 only, the toast's view carries a ToastContext
 * whose window manager logs rather than throws on window errors. makeText and setView are where
 * the context swap happens; every other method forwards to the wrapped Toast when it is not null
 * and otherwise does nothing, with getters returning 0 or null. The swap uses reflection on View's
 * private context field and is best effort: a failure is logged and the view keeps its normal
 * context.
 */
package com.cydetec.zhidao.base.util.toast;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.cydetec.common.utils.base.LogUtil;

import java.lang.reflect.Field;

class FixedToastCompat {

    private Toast toast;

    /**
     * Private; instances come only from makeText, which also performs the context swap.
     */
    private FixedToastCompat(Toast toast) {
        this.toast = toast;
    }

    public static FixedToastCompat makeText(Context context, Toast toast) {
        FixedToastCompat fixedToast = new FixedToastCompat(toast);
        // Wraps the caller's context rather than the view's own, so the toast view's context
        // becomes ToastContext(context).
        setContextCompat(toast.getView(), new ToastContext(context));
        return fixedToast;
    }

    public void setView(View view) {
        if (toast != null) {
            toast.setView(view);
            // A replaced view needs its own swap, since the one done in makeText applied only to
            // the previous view; here the new view's existing context is wrapped.
            setContextCompat(view, new ToastContext(view.getContext()));
            return;
        }
    }

    public void show() {
        if (toast != null) {
            toast.show();
            return;
        }
    }

    public void setDuration(int duration) {
        if (toast != null) {
            toast.setDuration(duration);
            return;
        }
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        if (toast != null) {
            toast.setGravity(gravity, xOffset, yOffset);
            return;
        }
    }

    public void setMargin(float horizontalMargin, float verticalMargin) {
        if (toast != null) {
            toast.setMargin(horizontalMargin, verticalMargin);
            return;
        }
    }

    public void setText(int resId) {
        if (toast != null) {
            toast.setText(resId);
            return;
        }
    }

    public void setText(CharSequence s) {
        if (toast != null) {
            toast.setText(s);
            return;
        }
    }

    public float getHorizontalMargin() {
        return toast != null ? toast.getHorizontalMargin() : 0;
    }

    public float getVerticalMargin() {
        return toast != null ? toast.getVerticalMargin() : 0;
    }

    public int getDuration() {
        return toast != null ? toast.getDuration() : 0;
    }

    public int getGravity() {
        return toast != null ? toast.getGravity() : 0;
    }

    public int getXOffset() {
        return toast != null ? toast.getXOffset() : 0;
    }

    public int getYOffset() {
        return toast != null ? toast.getYOffset() : 0;
    }

    public View getView() {
        return toast != null ? toast.getView() : null;
    }

    /**
     * Only on Android 7.1 (API 25): replaces the view's context with a wrapper
     * whose window manager swallows add/remove errors of the toast window.
     */
    private static void setContextCompat(View view, Context context) {
        // Any other level returns untouched, so for example API 24 or API 26 keeps the view's
        // original context.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return;
        }
        try {
            Field mContext = View.class.getDeclaredField("mContext");
            mContext.setAccessible(true);
            mContext.set(view, context);
        } catch (Throwable e) {
            LogUtil.w("FixedToastCompat", e.getMessage(), e);
        }
    }

}
