// Stand-in for the Tencent LiteAV SuperPlayer kit (a player kit, not available here): only the members the app calls.
package com.tencent.liteav.play.bean;

public class TCPlayKeyFrameDescInfo {
    public String content;
    public float time;
}
