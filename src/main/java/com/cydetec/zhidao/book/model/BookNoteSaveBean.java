/*
 * Holds only a long id that is 0 until set, so a response without an id reads as 0.
 */
package com.cydetec.zhidao.book.model;

import java.io.Serializable;

/**
 * The answer of saveNoteV2: the id of the stored note (0 or less: refused).
 */
public class BookNoteSaveBean implements Serializable {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
