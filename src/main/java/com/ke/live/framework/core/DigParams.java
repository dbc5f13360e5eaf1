/*
 * Process-wide singleton of loose settings. Each field is volatile, so a value set on one thread
 * is seen by the next read on another, but nothing ties the four fields together or checks them.
 * The strings are null and debug is false until set.
 */
package com.ke.live.framework.core;

/**
 * The fields that the live module's statistics carry: the live app key, whether it is a debug
 * build, the room's A/B test info and the host's business data (JSON).
 */
public class DigParams {
    private static final DigParams INSTANCE = new DigParams();

    /**
     * There are no defaults, so readers must handle null.
     */
    private volatile String appKey;
    private volatile boolean debug;
    private volatile String abTestInfo;
    private volatile String bizDataJson;

    public static DigParams getInstance() {
        return INSTANCE;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getAbTestInfo() {
        return abTestInfo;
    }

    public void setAbTestInfo(String abTestInfo) {
        this.abTestInfo = abTestInfo;
    }

    public String getBizDataJson() {
        return bizDataJson;
    }

    public void setBizDataJson(String bizDataJson) {
        this.bizDataJson = bizDataJson;
    }
}
