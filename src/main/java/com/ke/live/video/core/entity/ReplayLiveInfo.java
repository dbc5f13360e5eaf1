package com.ke.live.video.core.entity;

public class ReplayLiveInfo {

    public Object getAnchorId() { return null; }  // RET?
    public void getVideoUrl() {}
}
