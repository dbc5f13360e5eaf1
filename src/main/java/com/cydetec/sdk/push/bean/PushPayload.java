/*
 * JSON shape of an incoming push message, filled by JsonTools.fromJson in the GeTui and Oppo
 * paths.
 */
package com.cydetec.sdk.push.bean;

import com.google.gson.annotations.SerializedName;

public class PushPayload {

    public String type;
    public String title;
    public String content;
    public String rpcid;
    /**
     * Bound to the JSON key sound_name rather than the Java field name.
     */
    @SerializedName("sound_name")
    public String soundName;
    public String data;
    public String pushInfo;

}
