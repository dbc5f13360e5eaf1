/*
 * Bundles the fields sent to save a note: the text fields comment, title, catalogId, source and
 * chooseEleJson, plus five int codes. The int fields start at 0, so any code left unset still
 * appears as 0 in a serialized body rather than being left out. Every code the request needs must
 * therefore be set explicitly.
 */
package com.cydetec.zhidao.book.model;

import java.io.Serializable;

/**
 * The body of saveNoteV2: a note (type 1) on a book (relationType 20) with the chosen text.
 */
public class BookNoteRequestBody implements Serializable {
    private String comment;
    /**
     * An int, while BookMarkRequestBody sends the book id as the String ebookId, so the same id
     * takes two forms across the two bodies.
     */
    private int relationId;
    private int relationType;
    private int type;
    private int mainType;
    /**
     * An int rather than a boolean; nothing here limits the values it may take.
     */
    private int hidden;
    private String title;
    private String catalogId;
    private String source;
    private String chooseEleJson;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getRelationId() {
        return relationId;
    }

    public void setRelationId(int relationId) {
        this.relationId = relationId;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMainType() {
        return mainType;
    }

    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getChooseEleJson() {
        return chooseEleJson;
    }

    public void setChooseEleJson(String chooseEleJson) {
        this.chooseEleJson = chooseEleJson;
    }
}
