package com.cydetec.zhidao.live.taskpass.api;

public class LiveRoomApi {

    public Call getLivePassTask(long p0) { return null; }
    public Call getLiveToken() { return null; }
    public Object endUpLivePass(int p0, String p1) { return null; }  // RET?

    public static class Call {
    }
}
