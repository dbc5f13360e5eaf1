package com.ke.live.video.sharescreen;

public class ShareScreenApi {

    public Object shareScreen(int p0, String p1, int p2) { return null; }  // RET?
}
