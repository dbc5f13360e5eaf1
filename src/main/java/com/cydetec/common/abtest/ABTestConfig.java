/*
 * Getters the host implements that take no arguments. Besides the identity and device strings, the
 * host supplies login state as a boolean, the cache lifetime as an int, and the flags
 * allowUserParam and isDebug.
 */
package com.cydetec.common.abtest;

/**
 * Who asks for the experiment flags (ABTestApi): user, device, city, business, client and app
 * version, and how long the flags are cached (seconds).
 */
public interface ABTestConfig {
    boolean isDebug();

    String getUuid();

    String getUcid();

    String getUdid();

    String getDeviceId();

    String getPhone();

    String getCityCode();

    String getBusiness();

    String getClient();

    String getAppVersion();

    String getDeviceBrand();

    String getOs();

    String getBrowser();

    boolean isLogin();

    String getExpKey();

    boolean allowUserParam();

    int getExpire();

    String getUserAgent();

    String getToken();

    String getSsid();
}
