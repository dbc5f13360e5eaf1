/*
 * Holds one video's address and cover address in mutable fields that start null; being
 * Serializable, it can travel in a Bundle or Intent extra.
 */
package com.ke.live.presenter.bean;

import java.io.Serializable;

/** One video of a video component: its address and cover picture. */
public class VideoInfoBean implements Serializable {
    private String videoUrl;
    private String coverUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
