/*
 * Holds one lesson of an audio section: its own id, the ids of its course, section and file, text,
 * an address, a time, a learning count and progress fields. Every field is settable, and all ids
 * are ints.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;

public class AudioLessonInfo implements Serializable {
    private int id;
    /**
     * courseId and sectionId point back to AudioCourseDetailInfo and AudioSectionInfo by value
     * only; nothing checks that they match the holder the lesson sits in.
     */
    private int courseId;
    private int sectionId;
    private int fileId;
    private String title;
    private String content;
    private String url;
    private int time;
    private int learningCount;
    /**
     * open is an int, not a boolean, and defaults to 0.
     */
    private int open;
    /**
     * percent has no range check, so values outside 0 to 100 are stored as given; done is a
     * separate flag and is not derived from percent reaching 100.
     */
    private int percent;
    private boolean done;
    private boolean last;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getLearningCount() {
        return learningCount;
    }

    public void setLearningCount(int learningCount) {
        this.learningCount = learningCount;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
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

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
