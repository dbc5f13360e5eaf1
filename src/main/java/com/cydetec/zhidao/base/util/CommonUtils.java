/*
 * Static helpers that read the signed-in state from LoginManager on each call. They return an
 * empty string, not null, when there is no such state.
 */
package com.cydetec.zhidao.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.module.account.LoginManager;

/**
 * Common helpers: the signed-in user's ticket (tgt) and user id (UCID), and whether a context can
 * still show something.
 */
public class CommonUtils {

    public static String getTgt() {
        LoginInfo info = LoginManager.getInstance().getLoginInfo();
        return info == null || info.getTokenInfo() == null ? "" : info.getTokenInfo().getTgt();
    }

    public static String getUCID() {
        long userId = LoginManager.getInstance().getUserId();
        return userId > 0 ? String.valueOf(userId) : "";
    }

    /** False for a null context or one whose activity is finishing or destroyed. */
    public static boolean isValidContext(Context context) {
        // Unwraps wrappers until it reaches an Activity or a context that is not a wrapper; this
        // is how an activity behind a theme wrapper is found.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // A context that is not an activity, such as the application's, counts as valid.
        return true;
    }
}
