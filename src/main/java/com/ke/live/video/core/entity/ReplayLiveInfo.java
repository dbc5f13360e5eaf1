/*
 * Five public fields, with getters only for the anchor and the video address; duration is a long
 * and title has no accessor.
 */
package com.ke.live.video.core.entity;

/**
 * The replay of an ended live: its video and who the anchor was.
 */
public class ReplayLiveInfo {
    public int liveId;
    public String anchorId;
    public String videoUrl;
    public String title;
    public long duration;

    public String getAnchorId() {
        return anchorId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
