/*
 * Has the same shape as LiveCoursesInfo but lists OfflineCourseListItemInfo; totalCount is a
 * separate field, not derived from pageList, and nothing here has a setter.
 */
package com.cydetec.zhidao.bean.user;

import java.io.Serializable;
import java.util.List;

/** A page of the user's offline courses. */
public class OfflineCoursesInfo implements Serializable {
    private int pageNo;
    private int pageSize;
    private int totalCount;
    private List<OfflineCourseListItemInfo> pageList;

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<OfflineCourseListItemInfo> getPageList() {
        return pageList;
    }
}
