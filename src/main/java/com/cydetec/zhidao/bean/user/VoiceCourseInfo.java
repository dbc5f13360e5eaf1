/*
 * Mutable record of an audio course's id, title and cover url, each with a getter and setter; it
 * holds a subset of the fields of AudioCourseListItemInfo, with no counts or progress.
 */
package com.cydetec.zhidao.bean.user;

import java.io.Serializable;

public class VoiceCourseInfo implements Serializable {
    private int courseId;
    private String courseTitle;
    private String coverUrl;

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

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
