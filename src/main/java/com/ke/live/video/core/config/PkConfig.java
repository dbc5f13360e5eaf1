package com.ke.live.video.core.config;

public class PkConfig {

    public boolean isConnected() { return false; }
    public void setConnected(boolean p0) {}
    public void reset() {}
}
