package com.ke.live.controller.video.entity;

public class RoomConfig {

    public static class VideoInfo {
    }
    public Object whiteBoardInfo;  // TYPE?
    public Object whiteBoardStatus;  // TYPE?
    public Object videoInfo;  // TYPE?
    public boolean isAnchorLandscapePushStream() { return false; }
    public Object isAnchor() { return null; }  // RET?
    public Object isTRTCRoom() { return null; }  // RET?
    public Object getAnchorId() { return null; }  // RET?
    public Object roomInfo;  // TYPE?
    public Object abTestInfo;  // TYPE?
    public Object anchorInfo;  // TYPE?
}
