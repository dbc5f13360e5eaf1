/*
 * Every answer is false or an empty string, never null, so callers can use the results without
 * null checks until the app subclasses this and overrides the answers it has.
 */
package com.ke.data.process.source.host.impl;

import com.ke.data.process.source.host.IHostDataSource;

/**
 * Host data source with empty answers; the app overrides what it provides.
 */
public class HostDataSource implements IHostDataSource {
    @Override
    public boolean getLoginState() {
        return false;
    }

    @Override
    public boolean isDebugEnvironment() {
        return false;
    }

    @Override
    public String getStaticData() {
        return "";
    }

    @Override
    public String getUserAgent() {
        return "";
    }

    @Override
    public String getAccessToken() {
        return "";
    }

    @Override
    public String getNetHeaderInfo() {
        return "";
    }

    @Override
    public String getCookieDataInfo() {
        return "";
    }

    /**
     * cmd and param are ignored; every command gets an empty string.
     */
    @Override
    public String getCustomData(int cmd, String param) {
        return "";
    }
}
