/*
 * Combines three String identifiers (id, uuid and cardId) with an int index and a hasId flag, all
 * plain fields with no checks.
 */
package com.cydetec.zhidao.book.model;

import java.io.Serializable;

/**
 * A position in a chapter's text (a paragraph and a character in it), the anchor of a bookmark.
 */
public class BookFontPointBean implements Serializable {
    private String id;
    private String uuid;
    /**
     * Starts at 0, which cannot be told apart from a real first position.
     */
    private int index;
    /**
     * A separate flag rather than a null test on id, so it must be set together with id to stay
     * accurate; it starts false.
     */
    private boolean hasId;
    private String cardId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isHasId() {
        return hasId;
    }

    public void setHasId(boolean hasId) {
        this.hasId = hasId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}
