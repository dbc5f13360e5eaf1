/*
 * Pairs a catalogue id and name with chooseEleJson, a JSON text kept as a plain String. Nothing
 * here parses or checks it, so a malformed value only fails where it is read.
 */
package com.cydetec.zhidao.book.model;

import java.io.Serializable;

public class BookCommentExpandBean implements Serializable {
    private String catalogId;
    private String catalogName;
    private String chooseEleJson;

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public String getChooseEleJson() {
        return chooseEleJson;
    }

    public void setChooseEleJson(String chooseEleJson) {
        this.chooseEleJson = chooseEleJson;
    }
}
