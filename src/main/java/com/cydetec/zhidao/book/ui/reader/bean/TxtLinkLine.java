/*
 * Mutable holder for one hyperlink in the reader text, storing its start and end positions and its
 * target URL, read and written through plain getters and setters.
 */
package com.cydetec.zhidao.book.ui.reader.bean;

/**
 * 超文本链接的起始坐标以及内容
 */
public class TxtLinkLine {
    /**
     * Both positions stay -1 until a setter is called.
     */
    private int linkLineStart = -1;
    private int linkLineEnd = -1;
    private String linkUrl = "";

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getLinkLineEnd() {
        return linkLineEnd;
    }

    public void setLinkLineEnd(int linkLineEnd) {
        this.linkLineEnd = linkLineEnd;
    }

    public int getLinkLineStart() {
        return linkLineStart;
    }

    public void setLinkLineStart(int linkLineStart) {
        this.linkLineStart = linkLineStart;
    }
}
