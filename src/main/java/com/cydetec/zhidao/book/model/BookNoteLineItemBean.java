/*
 * noteId is a long like BookNoteSaveBean.id, so a saved note's id can be stored here directly.
 * lineList is null until set, and the getter returns the same list, not a copy.
 */
package com.cydetec.zhidao.book.model;

import java.io.Serializable;
import java.util.List;

/**
 * A note of a book as the reader underlines it: the note, its chapter and the chosen lines.
 */
public class BookNoteLineItemBean implements Serializable {
    private long noteId;
    private String chapterId;
    private List<BookNoteRecordBean> lineList;

    public long getNoteId() {
        return noteId;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public List<BookNoteRecordBean> getLineList() {
        return lineList;
    }

    public void setLineList(List<BookNoteRecordBean> lineList) {
        this.lineList = lineList;
    }
}
