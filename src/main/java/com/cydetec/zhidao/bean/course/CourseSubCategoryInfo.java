/*
 * Describes one sub-category with a name, a description and one page of courses.
 * CourseSinglePaginate carries the page number, the total count, a last-page flag and the
 * CourseSingleInfo list for that page.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseSubCategoryInfo implements Serializable {
    private String name;
    private String description;
    /**
     * Null until set; readers reach the courses through getCoursePaginate().getPageList(), and
     * either step can yield null.
     */
    private CourseSinglePaginate coursePaginate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public CourseSinglePaginate getCoursePaginate() {
        return coursePaginate;
    }

    public void setCoursePaginate(CourseSinglePaginate coursePaginate) {
        this.coursePaginate = coursePaginate;
    }

    public static class CourseSinglePaginate implements Serializable {
        private int pageNo;
        private int totalCount;
        /**
         * lastPage is a stored flag, not computed from pageNo and totalCount, so nothing here
         * makes it agree with them; for example, pageNo 3 with totalCount 5 can carry either
         * value.
         */
        private boolean lastPage;
        private ArrayList<CourseSingleInfo> pageList;

        public int getPageNo() {
            return pageNo;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public boolean isLastPage() {
            return lastPage;
        }

        public void setLastPage(boolean lastPage) {
            this.lastPage = lastPage;
        }

        public ArrayList<CourseSingleInfo> getPageList() {
            return pageList;
        }

        public void setPageList(ArrayList<CourseSingleInfo> pageList) {
            this.pageList = pageList;
        }
    }
}
