/*
 * Locates one note on a paragraph's text and names the note it belongs to. It sits in
 * BookTextBean's noteList and in TxtLine's txtNoteLineList.
 */
package com.cydetec.zhidao.book.ui.reader.bean;

import java.io.Serializable;

/**
 * A note drawn on a paragraph: its text and character range, and the note it belongs to.
 */
public class BookNoteLineRecordBean implements Serializable {
    private String lineRecordId;
    private String noteText;
    private boolean noteLine;
    /**
     * Character indices into the paragraph's text; both read 0 until they are set.
     */
    private int noteStartIndex;
    private int noteEndIndex;
    private String noteChapterId;
    /**
     * noteId and noteChapterId have the same types as in BookClickBean, so a tapped note is
     * reported by copying them across.
     */
    private long noteId;

    public String getLineRecordId() {
        return lineRecordId;
    }

    public void setLineRecordId(String lineRecordId) {
        this.lineRecordId = lineRecordId;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public boolean isNoteLine() {
        return noteLine;
    }

    public void setNoteLine(boolean noteLine) {
        this.noteLine = noteLine;
    }

    public int getNoteStartIndex() {
        return noteStartIndex;
    }

    public void setNoteStartIndex(int noteStartIndex) {
        this.noteStartIndex = noteStartIndex;
    }

    public int getNoteEndIndex() {
        return noteEndIndex;
    }

    public void setNoteEndIndex(int noteEndIndex) {
        this.noteEndIndex = noteEndIndex;
    }

    public String getNoteChapterId() {
        return noteChapterId;
    }

    public void setNoteChapterId(String noteChapterId) {
        this.noteChapterId = noteChapterId;
    }

    public long getNoteId() {
        return noteId;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }
}
