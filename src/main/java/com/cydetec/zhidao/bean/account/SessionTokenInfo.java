/*
 * Carries one session token string; with no setter, it stays null unless it is filled by
 * reflection.
 */
package com.cydetec.zhidao.bean.account;

import java.io.Serializable;

/** A fresh session token. */
public class SessionTokenInfo implements Serializable {
    private String sessionToken;

    public String getSessionToken() {
        return sessionToken;
    }
}
