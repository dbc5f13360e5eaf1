/*
 * Guards the shared toast helper so that null or empty text never produces a toast.
 */
package com.ke.live.controller.utils.toast;

import android.text.TextUtils;

import com.cydetec.common.ui.utils.ToastUtil;

/**
 * Toasts of the live module; an empty text shows nothing.
 */
public class ToastWrapperUtil {
    public static void toast(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToast(message);
        }
    }
}
