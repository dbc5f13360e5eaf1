/*
 * Plain getters and setters for five header values, with no checks; any unset value reads as null.
 */
package com.ke.training.intellect.model;

/**
 * The host's request headers for the approve training's live guide (the host's net header info, as
 * JSON): user agent, device ids and the client's channel and source.
 */
public class ApproveHouseNetHeaderInfo {
    private String userAgent;
    private String uuid;
    private String deviceId;
    private String clientChannel;
    private String bcsource;

    /**
     * Read back when the request headers are built.
     */
    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getClientChannel() {
        return clientChannel;
    }

    public void setClientChannel(String clientChannel) {
        this.clientChannel = clientChannel;
    }

    /**
     * Read back with the other values; the name stands as the header info gives it.
     */
    public String getBcsource() {
        return bcsource;
    }

    public void setBcsource(String bcsource) {
        this.bcsource = bcsource;
    }
}
