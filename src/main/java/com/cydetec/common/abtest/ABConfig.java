/*
 * Getters the host implements that take no arguments. Every value, including the cache lifetime,
 * comes from the host rather than being stored here.
 */
package com.cydetec.common.abtest;

/**
 * Who asks for the experiment groups (APIService, the newer split service): user, device, city,
 * business, app version, user type and login state, and how long they are cached (seconds).
 */
public interface ABConfig {
    boolean isDebug();

    String getUuid();

    String getUcid();

    String getDuid();

    String getDeviceId();

    String getBusiness();

    String getCityCode();

    String getAppVersion();

    String getUserType();

    String getLogin();

    int getExpire();
}
