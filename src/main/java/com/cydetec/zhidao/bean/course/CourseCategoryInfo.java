/*
 * Describes a category node with sid, pid, name and course count, plus a list of child nodes of
 * the same type, so one object can carry a two-level or deeper tree.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;
import java.util.List;

public class CourseCategoryInfo implements Serializable {
    private int sid;
    private int pid;
    private String name;
    private int courseCount;
    /**
     * Each child is itself a CourseCategoryInfo and may hold its own l2Cates; the list is returned
     * as stored, so edits through the getter change this object.
     */
    private List<CourseCategoryInfo> l2Cates;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(int courseCount) {
        this.courseCount = courseCount;
    }

    public List<CourseCategoryInfo> getL2Cates() {
        return l2Cates;
    }

    public void setL2Cates(List<CourseCategoryInfo> l2Cates) {
        this.l2Cates = l2Cates;
    }
}
