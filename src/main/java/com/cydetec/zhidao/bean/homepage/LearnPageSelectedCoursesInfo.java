/*
 * Models one page of recommended courses with its pageNo, pageSize and totalCount. Only pageList
 * has a setter, so replacing the list leaves the counts unchanged.
 */
package com.cydetec.zhidao.bean.homepage;

import java.io.Serializable;
import java.util.List;

/** A page of the selected (recommended) courses. */
public class LearnPageSelectedCoursesInfo implements Serializable {
    private int pageNo;
    private int pageSize;
    private int totalCount;
    private List<CourseInfo> pageList;

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<CourseInfo> getPageList() {
        return pageList;
    }

    public void setPageList(List<CourseInfo> pageList) {
        this.pageList = pageList;
    }
}
