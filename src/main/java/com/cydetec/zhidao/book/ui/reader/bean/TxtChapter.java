/*
 * A plain holder of one chapter; every field is a String and stays null until set.
 */
package com.cydetec.zhidao.book.ui.reader.bean;

import java.io.Serializable;

/**
 * A chapter as the reader's page loader holds it: the book and catalogue ids, the title and the chapter's
 * decrypted HTML (the form BookDataUtils parses into paragraphs, pictures and tables).
 */
public class TxtChapter implements Serializable {
    private String bookId;
    /**
     * catalogId is text here, while BookApiService.getBookContentById takes the catalogue id as an
     * int.
     */
    private String catalogId;
    private String title;
    private String content;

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
}
