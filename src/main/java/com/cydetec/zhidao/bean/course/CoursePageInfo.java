/*
 * Wraps a single ArrayList of CourseTabListInfo under categoryL1List, which stays null until set
 * and is returned without copying.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CoursePageInfo implements Serializable {
    private ArrayList<CourseTabListInfo> categoryL1List;

    public ArrayList<CourseTabListInfo> getCategoryL1List() {
        return categoryL1List;
    }

    public void setCategoryL1List(ArrayList<CourseTabListInfo> categoryL1List) {
        this.categoryL1List = categoryL1List;
    }
}
