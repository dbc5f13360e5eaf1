/*
 * Bundles a chapter's id, name and index with its list of TxtPage objects. Java serialization of
 * this bean also needs every TxtPage in pageList to be serializable, or writing it throws
 * NotSerializableException.
 */
package com.cydetec.zhidao.book.model;

import com.cydetec.zhidao.book.ui.reader.bean.TxtPage;

import java.io.Serializable;
import java.util.List;

/**
 * The pages of a chapter as the reader stored them.
 */
public class BookPageStoreBean implements Serializable {
    private String chapterId;
    private List<TxtPage> pageList;
    /**
     * An int that starts at 0, alongside chapterId as a String identity; the two are not checked
     * against each other here.
     */
    private int chapterIndex;
    private String chapterName;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public List<TxtPage> getPageList() {
        return pageList;
    }

    public void setPageList(List<TxtPage> pageList) {
        this.pageList = pageList;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }
}
