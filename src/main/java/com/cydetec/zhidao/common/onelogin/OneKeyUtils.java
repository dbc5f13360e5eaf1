/*
 * Static checks around one-tap login. isOneKeyLogin combines the SDK's init state with the login
 * state. isStartFloat combines the login state with a stored preference that setFloatFirst writes,
 * so the float is due until something non-empty is stored.
 */
package com.cydetec.zhidao.common.onelogin;

import android.text.TextUtils;

import com.cydetec.zhidao.common.util.PreferencesUtil;
import com.geetest.onelogin.OneLoginHelper;

import app.share.LoginManager;

/**
 * When one-tap login is offered: the SDK's codes for a page that the user closed or left for
 * another way of login, whether one-tap login can be used, and the one-time reminder float of the
 * user center (shown once to a visitor).
 */
public class OneKeyUtils {

    /** The user closed the one-tap page. */
    public static final String ERROR_CODE_EXIT_FROM_ONE_LOGIN = "-20301";
    /** The user chose another way to log in. */
    public static final String ERROR_CODE_RETURN_FROM_ONE_LOGIN = "-20302";

    /**
     * A missing or empty value under this key means the float has not been shown; any non-empty
     * value marks it as shown.
     */
    private static final String KEY_FLOAT_FIRST = "one_key_login_float_first";

    private OneKeyUtils() {
    }

    /** One-tap login can be asked for: the SDK is ready and nobody is logged in. */
    public static boolean isOneKeyLogin() {
        // Both conditions are needed: a failed SDK init rules one-tap login out, and a user who is
        // logged in does not need it.
        return OneLoginHelper.with().isInitSuccess() && !LoginManager.getInstance().isLoggedIn();
    }

    /** The reminder float is due: nobody is logged in and it was not shown yet. */
    public static boolean isStartFloat() {
        return !LoginManager.getInstance().isLoggedIn()
                && TextUtils.isEmpty(PreferencesUtil.getInstance().getPrefString(KEY_FLOAT_FIRST, ""));
    }

    /** Records that the reminder float was shown. */
    public static void setFloatFirst(String state) {
        // Storing an empty string makes the float due again, because isStartFloat checks only for
        // emptiness.
        PreferencesUtil.getInstance().setPrefString(KEY_FLOAT_FIRST, state);
    }
}
