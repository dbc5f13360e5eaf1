// Stand-in for the Tencent LiteAV SuperPlayer kit (a player kit, not available here): only the members the app calls.
package com.tencent.liteav.play.bean;

import java.util.List;

public class TCPlayImageSpriteInfo {
    public String webVttUrl;
    public List<String> imageUrls;
}
