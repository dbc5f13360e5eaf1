/*
 * Plain parameter holder with public fields; HttpManager.init reads isDebugEnv and treats a null
 * holder as not debug.
 */
package com.cydetec.common.vr.rtc.net;

/**
 * Parameters the host gives the VR voice room: whether it runs against the test servers, and
 * the user agent and app id its requests carry.
 */
public class RtcIMParam {
    public boolean isDebugEnv;
    public String userAgent;
    public String appId;
}
