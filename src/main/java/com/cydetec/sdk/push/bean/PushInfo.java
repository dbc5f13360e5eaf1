/*
 * Plain holder for notification text, icon, title, action URL, open type and statisKey.
 */
package com.cydetec.sdk.push.bean;

public class PushInfo {

    public String content;
    public String icon;
    public String title;
    public String actionUrl;
    public String openType;
    public String statisKey;

}
