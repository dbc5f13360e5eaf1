/*
 * Collects the five String fields sent for a bookmark. Every field, ebookId included, is a String,
 * so numeric ids must be turned into text before they are set.
 */
package com.cydetec.zhidao.book.model;

import java.io.Serializable;

/**
 * The body of saveBookMark.
 */
public class BookMarkRequestBody implements Serializable {
    private String ebookId;
    private String catalogId;
    private String remark;
    /**
     * Carries JSON as text, the same form as chooseEleJson in BookMarkResultBean and
     * BookCommentExpandBean, so it can be passed through unchanged.
     */
    private String chooseEleJson;
    private String source;

    public String getEbookId() {
        return ebookId;
    }

    public void setEbookId(String ebookId) {
        this.ebookId = ebookId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getChooseEleJson() {
        return chooseEleJson;
    }

    public void setChooseEleJson(String chooseEleJson) {
        this.chooseEleJson = chooseEleJson;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
