/*
 * Mirrors the fields of BookMarkRequestBody and adds id, catalogName and ctime, so a returned mark
 * can be matched to its request by ebookId and catalogId.
 */
package com.cydetec.zhidao.book.model;

import java.io.Serializable;

/**
 * A bookmark as the server sends it (saveBookMark, getBookMarkDataByBookId).
 */
public class BookMarkResultBean implements Serializable {
    /**
     * A long, matching BookMarkBean.markId; 0 until set.
     */
    private long id;
    /**
     * A String, whereas BookContentBean holds ebookId as an int.
     */
    private String ebookId;
    private String catalogId;
    private String catalogName;
    private String remark;
    private String chooseEleJson;
    /**
     * Kept as a long that starts at 0, so sorting marks by it is a plain numeric comparison.
     */
    private long ctime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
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

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }
}
