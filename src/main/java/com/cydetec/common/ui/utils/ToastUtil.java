/*
 * Shows short Android toasts that use a custom inflated layout. It keeps one shared Toast across
 * calls, so a new message replaces the visible one and the same message repeated within two
 * seconds is dropped. The context-free variants fetch the application context and pass into
 * toast(Context, String). The resource-id variants resolve the string first. getToast and
 * showToastAt build a separate toast on each call, so they bypass the shared state and the
 * throttling.
 */
package com.cydetec.common.ui.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.common.ui.R;

public class ToastUtil {

    /**
     * Minimum gap in milliseconds (2000) before an identical message may be shown again.
     */
    private static final long DEFAULT_INTERVAL = 2 * 1000;
    /**
     * Shared by every caller of toast(Context, String); it and the two fields below are updated
     * together after each show.
     */
    private static Toast sToast;
    private static long sLastShowTime;
    private static String sLastestMsg;

    /**
     * toast Message
     *
     * @param context 上下文环境
     * @param message 消息内容
     */
    public static void toast(Context context, String message) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // A null or empty message shows nothing and leaves the shared state unchanged.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        long now = System.currentTimeMillis();
        if (sToast == null) {
            sToast = initToast(context, message);
            sToast.show();
            sLastShowTime = now;
            sLastestMsg = message;
        } else if (message.trim().equals(sLastestMsg)){
            if ((now - sLastShowTime) > DEFAULT_INTERVAL) {
                sToast.show();
                sLastShowTime = now;
                sLastestMsg = message;
            }
        } else {
            // Different text: cancel the visible toast first so the new message appears at once
            // instead of queueing behind it.
            sToast.cancel();
            sToast = initToast(context, message);
            sToast.show();
            sLastShowTime = now;
            sLastestMsg = message;
        }
    }

    /**
     * 初始化Toast
     *
     * @param context 上下文环境
     * @param message 消息内容
     * @return Toast
     */
    private static Toast initToast(Context context, String message) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        //通知toast提示
        Toast toast = Toast.makeText(context.getApplicationContext(), message.trim(), Toast.LENGTH_SHORT);
        LayoutInflater layoutInflater = LayoutInflater.from(context.getApplicationContext());
        // Inflated with a null parent because the toast, not a view hierarchy, owns this view.
        View viewToast = layoutInflater.inflate(R.layout.common_ui_toast, null);
        TextView textToastTitle = viewToast.findViewById(R.id.tv_toast);
        textToastTitle.setText(message);
        toast.setView(viewToast);
        return toast;
    }

    /*
     * 弹出Toast消息
     */
    public static Toast getToast(Context context, String msg) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        //通知toast提示
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        LayoutInflater layoutInflater = LayoutInflater.from(context.getApplicationContext());
        View viewToast = layoutInflater.inflate(R.layout.common_ui_toast, null);
        TextView textToastTitle = viewToast.findViewById(R.id.tv_toast);
        textToastTitle.setText(msg);
        toast.setView(viewToast);
        toast.show();
        return toast;
    }

    /**
     * toast Message
     *
     * @param context 上下文环境
     * @param resId 消息内容
     */
    public static void toast(Context context, @StringRes int resId) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // The resolved string goes through the same throttling; an empty result shows nothing.
        String message = UIUtil.getString(context, resId);
        toast(context, message);
    }

    /* Callers without a context (app.toast.ToastUtil's former callers) show through the application context. */
    private static Context appContext() {
        return com.cydetec.zhidao.base.BaseApplicationLike.getApplicationContext();
    }

    public static void showToast(String message) {
        // With no application context available, nothing is shown and no exception is thrown.
        Context context = appContext();
        if (context != null) {
            toast(context, message);
        }
    }

    public static void show(String message) {
        showToast(message);
    }

    public static void showText(String message) {
        showToast(message);
    }

    public static void showResToast(@StringRes int resId) {
        Context context = appContext();
        if (context != null) {
            toast(context, resId);
        }
    }

    public static void showTextRes(@StringRes int resId) {
        showResToast(resId);
    }

    /** Shown only in debug builds. */
    public static void showDebugToast(String message) {
        if (com.cydetec.zhidao.base.BaseApplicationLike.debug()) {
            showToast(message);
        }
    }

    public static void showToastAt(String message, int gravity) {
        Context context = appContext();
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The message was checked as non-empty above, so initToast does not return null here. This
        // toast is not recorded in the shared state, so it neither replaces nor is replaced by
        // toast().
        Toast toast = initToast(context, message);
        // Zero x and y offsets, so placement comes from gravity alone.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

}
