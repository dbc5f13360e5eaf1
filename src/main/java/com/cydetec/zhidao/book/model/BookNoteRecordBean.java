/*
 * Two Strings, uuid and name, both null until set. Nothing here requires name to be non-empty or
 * uuid to be unique within a list.
 */
package com.cydetec.zhidao.book.model;

import java.io.Serializable;

/**
 * A line of the text a note or bookmark was made on: the paragraph (uuid = its id attribute) and the text chosen in it.
 */
public class BookNoteRecordBean implements Serializable {
    private String uuid;
    private String name;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
