/*
 * Mutable record of one playable stream: url, definition label, bitrate as an int and duration as
 * a float, each with a getter and setter.
 */
package com.cydetec.zhidao.bean.video;

import java.io.Serializable;

public class AppVodInfo implements Serializable {
    private String url;
    private String definition;
    private int bitrate;
    /**
     * duration is a float, so fractional values are kept, with about seven significant digits of
     * precision.
     */
    private float duration;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
}
