/*
 * Gives the screens one place for the login: every read and write is passed to the AccountManager
 * instance. Login and logout also tell the shared login-state holder, always after the account has
 * been changed. The organization list is the exception: it is parsed from JSON kept in
 * preferences.
 */
package com.cydetec.zhidao.module.account;

import android.text.TextUtils;

import com.cydetec.zhidao.bean.account.KeAgentInfo;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.account.UserOrganizationInfo;
import com.cydetec.zhidao.bean.common.SharedPreferenceKey;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.account.AccountManager;
import app.share.PreferenceHelper;

/**
 * The login as the module screens ask for it: it is the one that AccountManager keeps (the user,
 * the tokens, the phone last logged in with, the city, the organizations).
 */
public class LoginManager {

    /**
     * volatile so that the double-checked getInstance never hands another thread a half-built
     * object.
     */
    private static volatile LoginManager instance;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    private static AccountManager account() {
        return AccountManager.getInstance2();
    }

    public LoginInfo getLoginInfo() {
        return account().getLoginInfo();
    }

    /** Keeps the login (or the login as changed) and tells the login state. */
    public void recordLoginInfo(LoginInfo loginInfo) {
        account().applyLoginInfo(loginInfo);
        // The state holder is told only after the account has the new login, so anything reading
        // the account then sees it.
        app.share.LoginManager.getInstance().onLogin();
    }

    /** A login made elsewhere (one-tap login): the whole login of the app. */
    public void setLoginSuccessAction(LoginInfo loginInfo) {
        account().handleLogin(loginInfo);
    }

    public String getLoginToken() {
        return account().getLoginToken();
    }

    /** The user's id, 0 when nobody is logged in. */
    public long getUserId() {
        LoginInfo loginInfo = getLoginInfo();
        // Either a missing login or a login without a user gives 0.
        return loginInfo == null || loginInfo.getUser() == null ? 0 : loginInfo.getUser().getId();
    }

    public KeAgentInfo getKeAgentInfo() {
        return account().getAgentInfo();
    }

    public String getCityCode() {
        return account().getCityCode2();
    }

    public void saveHistoryPhone(String phone) {
        // A null or empty phone is skipped, so the last stored number is kept.
        if (!TextUtils.isEmpty(phone)) {
            account().setPhone(phone);
        }
    }

    public String getHistoryPhone() {
        return account().getPhone();
    }

    public void requestUserOrganizationInfo() {
        account().fetchOrganizationInfo();
    }

    /** The organizations stored by the last request; null before one answered. */
    public List<UserOrganizationInfo> getUserOrganizationInfo() {
        String json = PreferenceHelper.getInstance().getString(SharedPreferenceKey.USER_ORGANIZATION_INFO, "");
        // An empty or absent entry gives null rather than an empty list.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Parsed anew on every call, so each caller gets its own list; malformed JSON makes Gson
        // throw.
        return GsonUtil.getGson().fromJson(json, new TypeToken<List<UserOrganizationInfo>>() {
        }.getType());
    }

    /** Ends the login here (the server has ended it, or the account is gone). */
    public void logout() {
        account().logout();
        // Same order as recordLoginInfo: the account is changed before the state holder hears of
        // it.
        app.share.LoginManager.getInstance().clearLoginState();
    }

    public void clearLoginInfo() {
        // Only delegates to logout, so clearing the login also clears the login state.
        logout();
    }
}
