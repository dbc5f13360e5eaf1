/*
 * Same paging shape as LiveCoursesInfo and OfflineCoursesInfo, holding VideoCourseListItemInfo
 * entries; pageNo, pageSize and totalCount are plain fields read through getters, with no check
 * against the list's length.
 */
package com.cydetec.zhidao.bean.user;

import java.io.Serializable;
import java.util.List;

/** A page of the user's online (video) courses. */
public class OnlineCoursesWrapperInfo implements Serializable {
    private int pageNo;
    private int pageSize;
    private int totalCount;
    private List<VideoCourseListItemInfo> pageList;

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<VideoCourseListItemInfo> getPageList() {
        return pageList;
    }
}
