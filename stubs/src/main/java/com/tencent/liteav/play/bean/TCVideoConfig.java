// Stand-in for the Tencent LiteAV SuperPlayer kit (a player kit, not available here): only the members the app calls.
package com.tencent.liteav.play.bean;

public class TCVideoConfig {
    public int appid;
    public String bizid;
    public String streamid;
    public String videoURL;
    public boolean isLive;
    public boolean isNormalLive;
}
