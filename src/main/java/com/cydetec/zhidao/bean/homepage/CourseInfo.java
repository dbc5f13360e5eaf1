/*
 * Mutable course data for the home page. The id, cover, lesson count and progress have setters so
 * callers can fill or update them, while the title, price and studyCount are read-only. price is a
 * double, so amounts are binary floating point rather than exact decimals.
 */
package com.cydetec.zhidao.bean.homepage;

import java.io.Serializable;

/** A course as the home page lists it: cover, title, lessons, the user's progress and the price. */
public class CourseInfo implements Serializable {
    private int id;
    private String title;
    private String coverUrl;
    private int videoNum;
    private int progress;
    private double price;
    private int studyCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stores any int as given; nothing here keeps progress within a range.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public double getPrice() {
        return price;
    }

    public int getStudyCount() {
        return studyCount;
    }
}
