package com.ke.live.controller.heart;

public class HeartBeatManager {

    public static Object getInstance() { return null; }  // RET?
}
