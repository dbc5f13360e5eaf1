/*
 * Carries one account action code from the constants below, plus an optional login-enabled flag
 * and a map for extra data. The action code is fixed once the event is built; the flag and the
 * map's contents can be changed afterwards.
 */
package com.cydetec.zhidao.event;

import java.util.HashMap;
import java.util.Map;

public class AccountActionEvent extends BaseEvent {

    /**
     * Action codes for the constructor; no value 2 is defined, and the constructor does not check
     * that a code is one of these.
     */
    public static final int BIND_MEMBER_ID_SUCCESS = 0;
    public static final int UPDATE_MEMBER_NICKNAME = 1;
    public static final int LOGIN_SUCCESS = 3;          // 登陆成功
    public static final int LOGIN_NEED_LOGOUT = 4;      // 需退出登录
    public static final int UPDATE_REDPOT_STATE = 5;    // 登录后更新消息推送小红点状态
    public static final int LOGIN_ENABLE_UPDATE = 6;    // 更新登录的有效状态
    public static final int UPDATE_USER_ORGANIZATION_INFO = 7;      // 更新用户的机构信息
    public static final int REQUEST_USER_ORGANIZATION_INFO = 8;     // 重新请求用户的机构信息
    public static final int UNBIND_MEMBER_ID_SUCCESS = 9;
    public static final int ACCOUNT_RECHARGE = 10;                  // 账户充值
    public static final int ACCOUNT_PLAYER_CLOSE = 11;

    private int accountAction;

    public AccountActionEvent(int accountAction) {
        this.accountAction = accountAction;
    }

    public int getAccountAction() {
        return accountAction;
    }

    // 账号是否可登录
    private boolean loginEnable;

    /**
     * The flag stays false until this is called; nothing ties it to the action code.
     */
    public void setLoginEnable(boolean loginEnable) {
        this.loginEnable = loginEnable;
    }

    public boolean getLoginEnable() {
        return this.loginEnable;
    }

    /**
     * Raw, untyped map created empty for each event; with no setter, callers fill it through the
     * reference getData returns.
     */
    private Map data = new HashMap();

    public Map getData() {
        return data;
    }
}
