/*
 * Holds an int id, 0 until set, and a String name, null until set, with plain accessors.
 */
package com.cydetec.zhidao.book.model;

import java.io.Serializable;

/**
 * A tag of a book shown on its detail page.
 */
public class BookTagBean implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
