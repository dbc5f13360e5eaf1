/*
 * Adds one required hook, which receives the data together with the name of the page's JavaScript
 * function to call back.
 */
package com.cydetec.common.browser;

/**
 * AbBaseJsBridgeCallBack that hands the user info to a page whose token allows getUserInfo.
 */
public abstract class AbAuthorityJsBridgeCallBack extends AbBaseJsBridgeCallBack {
    public abstract void onUserInfoObtained(String data, String callbackFunction);
}
