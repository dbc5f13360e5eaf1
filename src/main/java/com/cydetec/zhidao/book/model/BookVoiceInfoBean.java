/*
 * Combines a track's url and duration with ebookId, fileId, percent and done, all plain fields
 * with no checks.
 */
package com.cydetec.zhidao.book.model;

import java.io.Serializable;

/**
 * The voice track of a catalogue entry (read aloud in the audio player).
 */
public class BookVoiceInfoBean implements Serializable {
    private int ebookId;
    private int fileId;
    private String url;
    /**
     * An int; nothing here fixes its unit.
     */
    private int duration;
    /**
     * percent and done are stored separately. Nothing here sets done when percent reaches any
     * particular value, or keeps percent inside a range.
     */
    private int percent;
    private boolean done;

    public int getEbookId() {
        return ebookId;
    }

    public void setEbookId(int ebookId) {
        this.ebookId = ebookId;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
