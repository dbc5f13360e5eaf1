/*
 * An immutable value read field by field when requests are built. ucid, bizType, appKey and
 * deviceId go to both register and unregister, userAgent goes only to register, and serverEnv
 * chooses the server.
 */
package com.cydetec.sdk.push.param;

/**
 * Who subscribes to pushes: the user (ucid and login token), the push server (serverEnv: 1 online,
 * 3 test), the business and app key it subscribes for, and the device.
 */
public class PushParam {
    public final String ucid;
    public final int serverEnv;
    public final String token;
    public final String bizType;
    public final String appKey;
    public final String userAgent;
    public final String deviceId;

    public PushParam(String ucid, int serverEnv, String token, String bizType, String appKey,
                     String userAgent, String deviceId) {
        this.ucid = ucid;
        this.serverEnv = serverEnv;
        this.token = token;
        this.bizType = bizType;
        this.appKey = appKey;
        this.userAgent = userAgent;
        this.deviceId = deviceId;
    }
}
