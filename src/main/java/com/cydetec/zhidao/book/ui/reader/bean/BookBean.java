/*
 * Holds the id and chapter list the reader works from. The setter stores the caller's list itself,
 * so later changes to that list show through getBookChapterList.
 */
package com.cydetec.zhidao.book.ui.reader.bean;

import java.util.List;

/**
 * The book the reader opens: its id and its chapters, in catalogue order.
 */
public class BookBean {
    private String id;
    private List<TxtChapter> bookChapterList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<TxtChapter> getBookChapterList() {
        return bookChapterList;
    }

    public void setBookChapterList(List<TxtChapter> bookChapterList) {
        this.bookChapterList = bookChapterList;
    }
}
