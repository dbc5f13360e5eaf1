package com.cydetec.zhidao.book.model;

import java.io.Serializable;
import java.util.List;

/**
 * The pages of a chapter as the reader stored them.
 */
public class BookPageStoreBean implements Serializable {
    private String chapterId;
    private List<String> pageList;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public List<String> getPageList() {
        return pageList;
    }

    public void setPageList(List<String> pageList) {
        this.pageList = pageList;
    }
}
