/*
 * Minimal Serializable pair of an int sid and a name, held in CoursePageInfo.categoryL1List.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;

public class CourseTabListInfo implements Serializable {
    private int sid;
    private String name;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
