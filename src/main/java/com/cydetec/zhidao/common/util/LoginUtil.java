/*
 * Reads login and privacy-consent state from LoginManager and routes to the login screen by its
 * URL.
 */
package com.cydetec.zhidao.common.util;

import android.content.Intent;

import app.base2.AppGlobals;
import app.share.LoginManager;

import com.cydetec.router2.Router;

/**
 * Login state for screens that offer more to signed-in users, and the way to the login screen.
 */
public class LoginUtil {

    public static final String LOGIN_URL = "zhidao://zhidaovip.com/zhidao/login";
    private static final LoginUtil INSTANCE = new LoginUtil();

    public static LoginUtil getInstance() {
        return INSTANCE;
    }

    public boolean hasNoLogin() {
        return LoginManager.getInstance().isLogin();
    }

    public boolean isAgreePrivacy() {
        // True once LoginManager no longer needs the privacy dialog.
        return !LoginManager.getInstance().isPrivacyDialogNeeded();
    }

    public void startLogin() {
        // The navigation starts from the application context rather than an activity, which is why
        // the new-task flag is needed.
        Router.create(LOGIN_URL).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigate(AppGlobals.getContext());
    }
}
