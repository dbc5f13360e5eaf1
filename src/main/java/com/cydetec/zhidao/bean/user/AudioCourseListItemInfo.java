/*
 * Mutable record of one audio course in a list: id, title, cover url, article and updated-article
 * counts, minutes, latest and progress, each with a getter and setter.
 */
package com.cydetec.zhidao.bean.user;

import java.io.Serializable;

public class AudioCourseListItemInfo implements Serializable {
    private int courseId;
    private String courseTitle;
    private String coverUrl;
    private int articleCount;
    /**
     * articleCount and updatedArticleCount are set independently; nothing keeps
     * updatedArticleCount at or below articleCount.
     */
    private int updatedArticleCount;
    /**
     * minutes is an int of its own, not computed from the articles.
     */
    private int minutes;
    private int latest;
    /**
     * progress is an int with no range enforced, so any value passed to the setter is kept as
     * given.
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

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    public int getUpdatedArticleCount() {
        return updatedArticleCount;
    }

    public void setUpdatedArticleCount(int updatedArticleCount) {
        this.updatedArticleCount = updatedArticleCount;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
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
