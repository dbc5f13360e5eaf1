/*
 * Shows a single toast at once, with no queue or spacing, using the context from
 * BaseApplicationLike.getApplication(). The resource overloads resolve the text through UIUtils,
 * and every path ends in toast(String, int), where empty text shows nothing.
 */
package com.cydetec.zhidao.base.util.toast;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.base.util.UIUtils;

/**
 * Toast管理工具类
 */
public class ToastUtils {

    public static void toast(@StringRes int textId) {
        toast(textId, Gravity.BOTTOM);
    }

    public static void toast(String text) {
        toast(text, Gravity.BOTTOM);
    }

    public static void toast(@StringRes int textId, int gravity) {
        // Resolved at call time; the empty-text check in the String overload applies to the
        // resolved string.
        toast(UIUtils.getResources().getString(textId), gravity);
    }

    public static void toast(String text, int gravity) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toast toast = null;
        toast = Toast.makeText(BaseApplicationLike.getApplication(), text, Toast.LENGTH_SHORT);
        if (toast == null) {
            // toast创建失败则不展示
            return;
        }
        try {
            // As in ToastHelper, only CENTER is applied; other gravities keep the default
            // position.
            if (gravity == Gravity.CENTER) {
                toast.setGravity(gravity, 0, 0);
            }
        } catch (Exception e) {
            // ignore
        }
        try {
            toast.show();
        } catch (Exception e) {
            LogUtil.w("ToastUtils", e.getMessage(), e);
        }
    }

    public static void debugToast(String text) {
    }
}
