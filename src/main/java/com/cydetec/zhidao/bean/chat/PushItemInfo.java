/*
 * Holds one push message read-only; the four fields have no setters and default to null or 0.
 */
package com.cydetec.zhidao.bean.chat;

import java.io.Serializable;

/**
 * One message of the user's push list: title, content, send time (ms) and the link it opens.
 */
public class PushItemInfo implements Serializable {
    private String title;
    private String content;
    /**
     * ctime is a long, so values above the int limit of 2,147,483,647 fit without overflow.
     */
    private long ctime;
    private String linkUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCtime() {
        return ctime;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
