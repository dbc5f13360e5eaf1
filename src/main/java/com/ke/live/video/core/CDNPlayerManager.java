package com.ke.live.video.core;

public class CDNPlayerManager {

    public static Object getInstance() { return null; }  // RET?
}
