// Stand-in for the Tencent LiteAV SuperPlayer kit (a player kit, not available here): only the members the app calls.
package com.tencent.liteav.play.utils;

import com.tencent.liteav.play.bean.TCPlayImageSpriteInfo;
import com.tencent.liteav.play.bean.TCPlayInfoStream;
import com.tencent.liteav.play.bean.TCPlayKeyFrameDescInfo;

import java.util.LinkedHashMap;
import java.util.List;

/** The cloud VOD service's answer for one file: its streams and the pictures of its timeline. */
public class PlayInfoResponseParser {
    private TCPlayInfoStream masterPlayList;
    private TCPlayInfoStream source;
    private LinkedHashMap<String, TCPlayInfoStream> transcodePlayList = new LinkedHashMap<>();
    private String defaultVideoClassification;
    private TCPlayImageSpriteInfo imageSpriteInfo;
    private List<TCPlayKeyFrameDescInfo> keyFrameDescInfos;

    public TCPlayInfoStream getMasterPlayList() {
        return masterPlayList;
    }

    public TCPlayInfoStream getSource() {
        return source;
    }

    public LinkedHashMap<String, TCPlayInfoStream> getTranscodePlayList() {
        return transcodePlayList;
    }

    public String getDefaultVideoClassification() {
        return defaultVideoClassification;
    }

    public TCPlayImageSpriteInfo getImageSpriteInfo() {
        return imageSpriteInfo;
    }

    public List<TCPlayKeyFrameDescInfo> getKeyFrameDescInfos() {
        return keyFrameDescInfos;
    }
}
