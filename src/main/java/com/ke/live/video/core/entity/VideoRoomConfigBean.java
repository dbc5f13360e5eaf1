package com.ke.live.video.core.entity;

public class VideoRoomConfigBean {

    public Object userPermission;  // TYPE?
    public Object userId;  // TYPE?
    public Object anchorInfo;  // TYPE?
    public static class VideoInfo {
    }
    public VideoRoomConfigBean.VideoInfo videoInfo;  // TYPE?
    public Object roomInfo;  // TYPE?
    public Object getRoomNotice() { return null; }  // RET?
    public Object imInfo;  // TYPE?
}
