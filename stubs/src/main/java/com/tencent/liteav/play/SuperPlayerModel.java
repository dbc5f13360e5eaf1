// Stand-in for the Tencent LiteAV SuperPlayer kit (a player kit, not available here): only the members the app calls.
package com.tencent.liteav.play;

import com.tencent.liteav.play.bean.TCPlayImageSpriteInfo;
import com.tencent.liteav.play.bean.TCPlayKeyFrameDescInfo;

import java.util.List;

/** What a player is asked to play: an address, or a cloud file (appid + fileId). */
public class SuperPlayerModel {
    public int appid;
    public String fileId;
    public String videoURL;
    public String title;
    public TCPlayImageSpriteInfo imageInfo;
    public List<TCPlayKeyFrameDescInfo> keyFrameDescInfos;
}
