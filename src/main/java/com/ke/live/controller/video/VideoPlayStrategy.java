package com.ke.live.controller.video;

public class VideoPlayStrategy {

    public static Object getVideoPlayUrl(com.ke.live.controller.video.entity.RoomConfig p0, boolean p1) { return null; }  // RET?
    public static String getVideoPlayUrl(com.ke.live.controller.video.entity.RoomConfig p0, boolean p1, boolean p2) { return null; }
    public static final VideoPlayStrategy isSrtEnabled = new VideoPlayStrategy();  // ENUM?
    public static Object isH265(com.ke.live.controller.video.entity.RoomConfig p0) { return null; }  // RET?
}
