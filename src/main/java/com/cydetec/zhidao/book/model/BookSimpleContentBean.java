/*
 * Pairs an int id with a long mtime, the same types BookCateLogTreeBean uses, so the pair can be
 * compared directly; both start at 0.
 */
package com.cydetec.zhidao.book.model;

import java.io.Serializable;

/**
 * The key of a cached chapter: its catalogue id and modification time.
 */
public class BookSimpleContentBean implements Serializable {
    private int id;
    private long mtime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }
}
