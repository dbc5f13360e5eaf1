package com.ke.live.video.core;

public class VODPlayerManager {

    public static Object getInstance() { return null; }  // RET?
}
