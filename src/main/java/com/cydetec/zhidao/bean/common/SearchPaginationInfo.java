/*
 * Wraps one search result: a floor name, a PaginationInfo page of T, and two side lists of
 * lecturer and recommended items. All four fields are settable, and each may be null on its own.
 */
package com.cydetec.zhidao.bean.common;

import com.cydetec.zhidao.bean.course.SearchLectuerItemInfo;
import com.cydetec.zhidao.bean.course.SearchRecommendItemInfo;
import java.io.Serializable;
import java.util.List;

public class SearchPaginationInfo<T> implements Serializable {
    private String floorName;
    /**
     * data nests a full PaginationInfo, so the paging flags and the total come from it, not from
     * the two side lists, which have no paging of their own.
     */
    private PaginationInfo<T> data;
    private List<SearchLectuerItemInfo> lectureList;
    private List<SearchRecommendItemInfo> choiceCourses;

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public PaginationInfo<T> getData() {
        return data;
    }

    public void setData(PaginationInfo<T> data) {
        this.data = data;
    }

    public List<SearchLectuerItemInfo> getLectureList() {
        return lectureList;
    }

    public void setLectureList(List<SearchLectuerItemInfo> lectureList) {
        this.lectureList = lectureList;
    }

    public List<SearchRecommendItemInfo> getChoiceCourses() {
        return choiceCourses;
    }

    public void setChoiceCourses(List<SearchRecommendItemInfo> choiceCourses) {
        this.choiceCourses = choiceCourses;
    }
}
