/*
 * Mutable record of one offline course in a list: id, title, cover url, courseBegin as a long,
 * latest and progress, each with a getter and setter.
 */
package com.cydetec.zhidao.bean.user;

import java.io.Serializable;

public class OfflineCourseListItemInfo implements Serializable {
    private int courseId;
    private String courseTitle;
    private String courseCoverUrl;
    /**
     * courseBegin is a long whose unit this class does not fix, and it stays 0 until it is set.
     */
    private long courseBegin;
    private int latest;
    /**
     * progress is stored as given; no range is enforced.
     */
    private int progress;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCourseCoverUrl() {
        return courseCoverUrl;
    }

    public void setCourseCoverUrl(String courseCoverUrl) {
        this.courseCoverUrl = courseCoverUrl;
    }

    public long getCourseBegin() {
        return courseBegin;
    }

    public void setCourseBegin(long courseBegin) {
        this.courseBegin = courseBegin;
    }

    public int getLatest() {
        return latest;
    }

    public void setLatest(int latest) {
        this.latest = latest;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
