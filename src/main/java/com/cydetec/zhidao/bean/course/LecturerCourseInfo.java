/*
 * Groups a lecturer's courses into three independent lists: live sessions as LiveCourseBoothInfo,
 * hot-recommended courses as LecturerHotRecommendCourseInfo, and offline courses as
 * LecturerOfflineCourseInfo. Each list is stored and returned as a whole, with no copying and no
 * null handling, so a list that was never set stays null.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;
import java.util.List;

public class LecturerCourseInfo implements Serializable {
    /**
     * Java serialization of this object succeeds only if the List implementations assigned to
     * these fields are themselves serializable, since List is not.
     */
    private List<LiveCourseBoothInfo> courseLiveList;
    private List<LecturerHotRecommendCourseInfo> lecturerCourseList;
    private List<LecturerOfflineCourseInfo> lecturerCourseOfflineList;

    public List<LiveCourseBoothInfo> getCourseLiveList() {
        return courseLiveList;
    }

    public void setCourseLiveList(List<LiveCourseBoothInfo> courseLiveList) {
        this.courseLiveList = courseLiveList;
    }

    public List<LecturerHotRecommendCourseInfo> getLecturerCourseList() {
        return lecturerCourseList;
    }

    public void setLecturerCourseList(List<LecturerHotRecommendCourseInfo> lecturerCourseList) {
        this.lecturerCourseList = lecturerCourseList;
    }

    public List<LecturerOfflineCourseInfo> getLecturerCourseOfflineList() {
        return lecturerCourseOfflineList;
    }

    public void setLecturerCourseOfflineList(List<LecturerOfflineCourseInfo> lecturerCourseOfflineList) {
        this.lecturerCourseOfflineList = lecturerCourseOfflineList;
    }
}
