/*
 * Records where a match lies at two levels: chapterIndex and chapterId for the chapter, and
 * pageIndex and chapterPageIndex for pages. It also holds the allContent and selectContent texts
 * and a showExpand flag. These are plain fields with no logic, so the caller must keep the indexes
 * consistent with each other.
 */
package com.cydetec.zhidao.book.model;

import java.io.Serializable;

/**
 * A hit of the in-book search: the chapter and the text around the hit.
 */
public class BookSearchBean implements Serializable {
    private String id;
    private String chapterName;
    private int chapterIndex;
    /**
     * Two page indexes are kept and nothing here relates one to the other. Both start at 0, so an
     * unset index points at the first page.
     */
    private int pageIndex;
    private String allContent;
    private String selectContent;
    /**
     * Starts false, like the field of the same name in BookCateLogTreeBean.
     */
    private boolean showExpand;
    private String chapterId;
    private int chapterPageIndex;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getAllContent() {
        return allContent;
    }

    public void setAllContent(String allContent) {
        this.allContent = allContent;
    }

    public String getSelectContent() {
        return selectContent;
    }

    public void setSelectContent(String selectContent) {
        this.selectContent = selectContent;
    }

    public boolean isShowExpand() {
        return showExpand;
    }

    public void setShowExpand(boolean showExpand) {
        this.showExpand = showExpand;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getChapterPageIndex() {
        return chapterPageIndex;
    }

    public void setChapterPageIndex(int chapterPageIndex) {
        this.chapterPageIndex = chapterPageIndex;
    }
}
