/*
 * Holds one hot search entry: a title plus a metaKey string and an int metaType, stored without
 * checks.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;

public class HotSearchCourseInfo implements Serializable {
    private String title;
    private String metaKey;
    /**
     * metaType is a free int; this class gives no meaning to its values.
     */
    private int metaType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMetaKey() {
        return metaKey;
    }

    public void setMetaKey(String metaKey) {
        this.metaKey = metaKey;
    }

    public int getMetaType() {
        return metaType;
    }

    public void setMetaType(int metaType) {
        this.metaType = metaType;
    }
}
