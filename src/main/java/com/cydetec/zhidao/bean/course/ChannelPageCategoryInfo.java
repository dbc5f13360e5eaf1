/*
 * Holds one category entry with two int ids, sid and pid, plus a name and a parentName, all
 * settable.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;

public class ChannelPageCategoryInfo implements Serializable {
    private int sid;
    private int pid;
    private String name;
    /**
     * parentName is stored next to pid rather than looked up, so changing one does not update the
     * other.
     */
    private String parentName;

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

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
}
