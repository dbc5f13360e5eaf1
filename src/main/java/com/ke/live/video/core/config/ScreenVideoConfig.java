package com.ke.live.video.core.config;

public class ScreenVideoConfig {

    public Object isEnableAdjustRes() { return null; }  // RET?
    public Object getVideoResolution() { return null; }  // RET?
    public Object getVideoResolutionMode() { return null; }  // RET?
    public Object getVideoBitrate() { return null; }  // RET?
    public Object getVideoFps() { return null; }  // RET?

    public void setVideoResolution(Object p0) {}
    public void setVideoResolutionMode(Object p0) {}
    public void setVideoBitrate(Object p0) {}
    public void setMinVideoBitrate(Object p0) {}
    public void setEnableAdjustRes(Object p0) {}
    public void setVideoFps(Object p0) {}
}
