/*
 * A tagged holder for one chapter element: bookType is kept as text, with one bean field per kind.
 * Its bean fields are all Serializable classes of this package.
 */
package com.cydetec.zhidao.book.ui.reader.bean;

import java.io.Serializable;

/**
 * One element of a parsed chapter: type "1" text (a paragraph), "2" an image, "3" a table.
 */
public class BookExchangeBean implements Serializable {
    /**
     * Compared as a String, unlike the int hookType of BookHookBean; nothing here ties it to which
     * bean field is set.
     */
    private String bookType;
    private BookTextBean bookTextBean;
    private BookImgBean bookImgBean;
    private BookTableBean bookTableBean;

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public BookTextBean getBookTextBean() {
        return bookTextBean;
    }

    public void setBookTextBean(BookTextBean bookTextBean) {
        this.bookTextBean = bookTextBean;
    }

    public BookImgBean getBookImgBean() {
        return bookImgBean;
    }

    public void setBookImgBean(BookImgBean bookImgBean) {
        this.bookImgBean = bookImgBean;
    }

    public BookTableBean getBookTableBean() {
        return bookTableBean;
    }

    public void setBookTableBean(BookTableBean bookTableBean) {
        this.bookTableBean = bookTableBean;
    }
}
