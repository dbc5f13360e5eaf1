/*
 * One page of live courses: pageNo, pageSize, totalCount and the page's LiveCourseListItemInfo
 * list, all read through getters. totalCount is a field of its own, not the size of pageList.
 */
package com.cydetec.zhidao.bean.user;

import java.io.Serializable;
import java.util.List;

/** A page of the user's live courses. */
public class LiveCoursesInfo implements Serializable {
    private int pageNo;
    private int pageSize;
    private int totalCount;
    private List<LiveCourseListItemInfo> pageList;

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<LiveCourseListItemInfo> getPageList() {
        return pageList;
    }
}
