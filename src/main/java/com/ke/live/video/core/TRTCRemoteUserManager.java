package com.ke.live.video.core;

public class TRTCRemoteUserManager {

    public void removeRemoteUser(String p0) {}
    public void destroy() {}
    public void remoteUserVideoUnavailable(String p0, int p1) {}
    public void setTradRemoteFillMode(String p0, int p1) {}
    public void setMixUserId(String p0) {}
}
