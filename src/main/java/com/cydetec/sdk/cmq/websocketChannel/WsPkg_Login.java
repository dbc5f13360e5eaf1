/*
 * A login request body. Gson turns its public field names, underscores included, into the JSON
 * keys when the enclosing request is serialized.
 */
package com.cydetec.sdk.cmq.websocketChannel;

public class WsPkg_Login {
    public WsPkg_Login(String userAgent, String appId, String deviceId, String accessToken, String ucid) {
        this.user_agent = userAgent;
        this.app_id = appId;
        this.device_id = deviceId;
        this.access_token = accessToken;
        this.ucid = ucid;
    }

    /**
     * @Des 调用方的ua
     */
    public String user_agent;
    public String app_id;
    public String device_id;
    public String access_token;
    public String ucid;
}
