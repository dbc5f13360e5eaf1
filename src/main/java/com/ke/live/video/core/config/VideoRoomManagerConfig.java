package com.ke.live.video.core.config;

public class VideoRoomManagerConfig {

    public static Object getInstance() { return null; }  // RET?
}
