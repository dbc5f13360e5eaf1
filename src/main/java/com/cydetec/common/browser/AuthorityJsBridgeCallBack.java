/*
 * The interface form of AbAuthorityJsBridgeCallBack; it suppresses the deprecation warnings that
 * come from extending BaseJsBridgeCallBack.
 */
package com.cydetec.common.browser;

/**
 * BaseJsBridgeCallBack that hands the user info to a page whose token allows getUserInfo.
 */
@SuppressWarnings("deprecation")
public interface AuthorityJsBridgeCallBack extends BaseJsBridgeCallBack {
    void onUserInfoObtained(String data, String callbackFunction);
}
