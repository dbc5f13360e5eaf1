/*
 * Wraps one PaginationInfo of CourseSubCategoryInfo, so a page lists sub-categories, and each
 * sub-category carries its own page of courses.
 */
package com.cydetec.zhidao.bean.course;

import com.cydetec.zhidao.bean.common.PaginationInfo;
import java.io.Serializable;

public class CourseSubListRetInfo implements Serializable {
    private PaginationInfo<CourseSubCategoryInfo> categoryL2Pagination;

    public PaginationInfo<CourseSubCategoryInfo> getCategoryL2Pagination() {
        return categoryL2Pagination;
    }

    public void setCategoryL2Pagination(PaginationInfo<CourseSubCategoryInfo> categoryL2Pagination) {
        this.categoryL2Pagination = categoryL2Pagination;
    }
}
