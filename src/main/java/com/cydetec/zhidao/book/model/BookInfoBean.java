/*
 * Groups a book's descriptive Strings with chapterKeyList. Each BookSimpleContentBean entry pairs
 * an int id with a long mtime, the same types BookCateLogTreeBean uses, so the two can be compared
 * field by field.
 */
package com.cydetec.zhidao.book.model;

import java.io.Serializable;
import java.util.List;

/**
 * What the reader caches of a book: name, author, covers and the keys of its chapters.
 */
public class BookInfoBean implements Serializable {
    /**
     * An int, while BookChapterBean carries bookId as a String.
     */
    private int bookId;
    private String bookName;
    private String bookAuthor;
    private String bookIntroduce;
    /**
     * Two cover URLs kept side by side; nothing here falls back from one to the other when one is
     * null.
     */
    private String bookCoverUrl;
    private String bookSmallCoverUrl;
    /**
     * Null until set; the getter returns the stored list itself, so edits through it change this
     * bean.
     */
    private List<BookSimpleContentBean> chapterKeyList;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public String getBookIntroduce() {
        return bookIntroduce;
    }

    public void setBookIntroduce(String bookIntroduce) {
        this.bookIntroduce = bookIntroduce;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public void setBookCoverUrl(String bookCoverUrl) {
        this.bookCoverUrl = bookCoverUrl;
    }

    public String getBookSmallCoverUrl() {
        return bookSmallCoverUrl;
    }

    public void setBookSmallCoverUrl(String bookSmallCoverUrl) {
        this.bookSmallCoverUrl = bookSmallCoverUrl;
    }

    public List<BookSimpleContentBean> getChapterKeyList() {
        return chapterKeyList;
    }

    public void setChapterKeyList(List<BookSimpleContentBean> chapterKeyList) {
        this.chapterKeyList = chapterKeyList;
    }
}
