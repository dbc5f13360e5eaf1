// Stand-in for the Tencent LiteAV SuperPlayer kit (a player kit, not available here): only the members the app calls.
package com.tencent.liteav.play.bean;

public class TCPlayInfoStream {
    public String url;
    public String definition;
    public int bitrate;
    public float duration;

    public String getUrl() {
        return url;
    }
}
