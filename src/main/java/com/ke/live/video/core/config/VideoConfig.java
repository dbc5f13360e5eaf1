package com.ke.live.video.core.config;

public class VideoConfig {

    public void setEnableVideo(boolean p0) {}
    public void setPublishVideo(boolean p0) {}

    public void setAppScene(int p0) {}
}
