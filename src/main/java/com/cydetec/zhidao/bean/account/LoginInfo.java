/*
 * Pairs the logged-in user with the session's tokens in one serializable object; both parts are
 * plain holders that are set through the setters or filled by reflection, and either stays null
 * until set.
 */
package com.cydetec.zhidao.bean.account;

import java.io.Serializable;

/** What a login answers: the user and the tokens of the session. */
public class LoginInfo implements Serializable {
    private LoginUserInfo user;
    private LoginTokenInfo tokenInfo;

    public LoginUserInfo getUser() {
        return user;
    }

    public void setUser(LoginUserInfo user) {
        this.user = user;
    }

    public LoginTokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public void setTokenInfo(LoginTokenInfo tokenInfo) {
        this.tokenInfo = tokenInfo;
    }
}
