package com.ke.live.controller.helper;

public class VideoViewInstanceHelper {

    public static Object getInstance() { return null; }  // RET?
}
