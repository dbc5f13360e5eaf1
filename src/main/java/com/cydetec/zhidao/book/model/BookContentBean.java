/*
 * A plain holder for one chapter's payload, with no decoding of its own. info and cuser are kept
 * as raw Strings, so any transformation happens in the code that reads them, and both are null
 * until set.
 */
package com.cydetec.zhidao.book.model;

import java.io.Serializable;

/**
 * A chapter as the server sends it (getBookContentById): info is the AES-encrypted, Base64 HTML, cuser the key
 * that BookDecryptUtils.aesDecrypt opens it with.
 */
public class BookContentBean implements Serializable {
    private int id;
    private int ebookId;
    private String info;
    private String cuser;
    /**
     * A long, as in BookCateLogTreeBean, so the two values compare directly.
     */
    private long mtime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEbookId() {
        return ebookId;
    }

    public void setEbookId(int ebookId) {
        this.ebookId = ebookId;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCuser() {
        return cuser;
    }

    public void setCuser(String cuser) {
        this.cuser = cuser;
    }

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }
}
