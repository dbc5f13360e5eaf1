/*
 * A plain holder passed from a tap's hit test to its handler; nothing here checks that the fields
 * that are set match the type.
 */
package com.cydetec.zhidao.book.ui.reader.bean;

/**
 * What a tap on a reader page hit: type "type_click_pic" (a picture, jumpUrl = its URL), "type_click_html" (a
 * link, jumpUrl = its href), "type_click_table" (a table, jumpUrl = its HTML) or "type_click_note" (an
 * underlined note: noteId and noteChapterId).
 */
public class BookClickBean {
    private String type;
    private String jumpUrl;
    /**
     * A primitive, so it reads 0 when the tap was not on a note. Together with noteChapterId it
     * has the same fields and types as BookNoteLineRecordBean.
     */
    private long noteId;
    private String noteChapterId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public long getNoteId() {
        return noteId;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public String getNoteChapterId() {
        return noteChapterId;
    }

    public void setNoteChapterId(String noteChapterId) {
        this.noteChapterId = noteChapterId;
    }
}
