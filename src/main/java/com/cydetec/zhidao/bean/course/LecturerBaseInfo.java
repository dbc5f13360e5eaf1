/*
 * Describes a lecturer with a name, job, photo, years of work, an int fileId, a banner background,
 * two style texts and a list of past entries. Each LecturerPastDetail pairs its own fileId with a
 * video name and a picture.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;
import java.util.List;

public class LecturerBaseInfo implements Serializable {
    private String name;
    private String job;
    private String photo;
    /**
     * workYear is an int with no range check.
     */
    private int workYear;
    /**
     * The lecturer's own fileId is separate from the fileId of each detail entry, and nothing
     * links them.
     */
    private int fileId;
    private String bannerBackground;
    private String personalStyle;
    private String teachingStyle;
    /**
     * Null until set; the list is returned as stored, so callers must check for null and will see
     * changes made through other references to it.
     */
    private List<LecturerPastDetail> detail;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getWorkYear() {
        return workYear;
    }

    public void setWorkYear(int workYear) {
        this.workYear = workYear;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public String getBannerBackground() {
        return bannerBackground;
    }

    public void setBannerBackground(String bannerBackground) {
        this.bannerBackground = bannerBackground;
    }

    public String getPersonalStyle() {
        return personalStyle;
    }

    public void setPersonalStyle(String personalStyle) {
        this.personalStyle = personalStyle;
    }

    public String getTeachingStyle() {
        return teachingStyle;
    }

    public void setTeachingStyle(String teachingStyle) {
        this.teachingStyle = teachingStyle;
    }

    public List<LecturerPastDetail> getDetail() {
        return detail;
    }

    public void setDetail(List<LecturerPastDetail> detail) {
        this.detail = detail;
    }

    /**
     * Serializable entry of detail; fileId, videoName and picture are set independently, so an
     * entry can carry a name with no picture.
     */
    public static class LecturerPastDetail implements Serializable {
        private int fileId;
        private String videoName;
        private String picture;

        public int getFileId() {
            return fileId;
        }

        public void setFileId(int fileId) {
            this.fileId = fileId;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }
    }
}
