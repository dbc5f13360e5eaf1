/*
 * Holds a reading position as a chapter index and a page within that chapter.
 */
package com.cydetec.zhidao.book.ui.reader.bean;

/**
 * Where a book was left: the chapter index and the page in it (read from the book cache when a book is opened).
 */
public class BookRecordBean {
    /**
     * A String id, as in BookBean.
     */
    private String bookId;
    /**
     * Both positions are ints and read 0 when they were never set.
     */
    private int chapter;
    private int pagePos;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public int getPagePos() {
        return pagePos;
    }

    public void setPagePos(int pagePos) {
        this.pagePos = pagePos;
    }
}
