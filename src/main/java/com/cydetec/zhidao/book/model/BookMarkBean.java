/*
 * Links a chapterId and an id, both Strings, to markId. markId is a long like
 * BookMarkResultBean.id, so that value can be copied straight in; it is 0 until set.
 */
package com.cydetec.zhidao.book.model;

import java.io.Serializable;

/**
 * A bookmark in the reader: the chapter, the position (id of the font point) and the server's mark id.
 */
public class BookMarkBean implements Serializable {
    private String chapterId;
    private String id;
    private long markId;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getMarkId() {
        return markId;
    }

    public void setMarkId(long markId) {
        this.markId = markId;
    }
}
