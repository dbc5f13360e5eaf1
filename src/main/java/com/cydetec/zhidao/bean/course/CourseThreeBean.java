/*
 * Couples an int index with a list of ChannelPageCategoryInfo; index is not checked against the
 * list size, so it can fall outside the list.
 */
package com.cydetec.zhidao.bean.course;

import java.util.List;

public class CourseThreeBean {
    private int index;
    private List<ChannelPageCategoryInfo> threeList;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<ChannelPageCategoryInfo> getThreeList() {
        return threeList;
    }

    public void setThreeList(List<ChannelPageCategoryInfo> threeList) {
        this.threeList = threeList;
    }
}
