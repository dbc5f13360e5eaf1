/*
 * Holds one chapter's text in content, together with its book and catalogue ids, title, position
 * (chapterIndex) and up to four heading titles. All are plain fields with no checks.
 */
package com.cydetec.zhidao.book.model;

import java.io.Serializable;

/**
 * A chapter as the reader keeps it: its decrypted HTML content and where it stands in the catalogue.
 */
public class BookChapterBean implements Serializable {
    /**
     * bookId and catalogId are Strings, while BookCateLogTreeBean and BookContentBean use int ids,
     * so values moving between them must be converted. Integer.parseInt on a non-numeric value
     * throws NumberFormatException.
     */
    private String bookId;
    private String catalogId;
    private String title;
    private String content;
    /**
     * An int that starts at 0, so an unset index cannot be told apart from the first chapter.
     */
    private int chapterIndex;
    /**
     * Kept as a String, unlike the long mtime of BookCateLogTreeBean and BookContentBean;
     * comparing times needs both in one form.
     */
    private String mtime;
    private int bookContentsType;
    private String firstTitle;
    private String secondTitle;
    private String threeTitle;
    private String fourTitle;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public int getBookContentsType() {
        return bookContentsType;
    }

    public void setBookContentsType(int bookContentsType) {
        this.bookContentsType = bookContentsType;
    }

    public String getFirstTitle() {
        return firstTitle;
    }

    public void setFirstTitle(String firstTitle) {
        this.firstTitle = firstTitle;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public void setSecondTitle(String secondTitle) {
        this.secondTitle = secondTitle;
    }

    public String getThreeTitle() {
        return threeTitle;
    }

    public void setThreeTitle(String threeTitle) {
        this.threeTitle = threeTitle;
    }

    public String getFourTitle() {
        return fourTitle;
    }

    public void setFourTitle(String fourTitle) {
        this.fourTitle = fourTitle;
    }
}
