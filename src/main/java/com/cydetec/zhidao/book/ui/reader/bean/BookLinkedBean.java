/*
 * One hyperlink of a paragraph, kept in BookTextBean's linkList. TxtLine has linkStart, linkEnd
 * and linkUrl fields of the same types, so a laid-out line can carry a link's position and target.
 */
package com.cydetec.zhidao.book.ui.reader.bean;

import java.io.Serializable;

/**
 * A link in a paragraph: its text, target and character range.
 */
public class BookLinkedBean implements Serializable {
    private String lineRecordId;
    private String linkText;
    private String linkUrl;
    /**
     * Both indices are primitives and read 0 until they are set.
     */
    private int linkStart;
    private int linkEnd;

    public String getLineRecordId() {
        return lineRecordId;
    }

    public void setLineRecordId(String lineRecordId) {
        this.lineRecordId = lineRecordId;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getLinkStart() {
        return linkStart;
    }

    public void setLinkStart(int linkStart) {
        this.linkStart = linkStart;
    }

    public int getLinkEnd() {
        return linkEnd;
    }

    public void setLinkEnd(int linkEnd) {
        this.linkEnd = linkEnd;
    }
}
