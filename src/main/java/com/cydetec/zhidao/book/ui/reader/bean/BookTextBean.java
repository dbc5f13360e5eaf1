/*
 * Holds everything the pager takes from one parsed paragraph: the text, which book and chapter it
 * belongs to, its alignment, its styled ranges, its links and the notes drawn on it.
 */
package com.cydetec.zhidao.book.ui.reader.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A paragraph of a chapter: its text, id, alignment, styled ranges, links and the notes drawn on it.
 */
public class BookTextBean implements Serializable {
    private String id;
    private String bookId;
    /**
     * chapterId is text, like TxtChapter's catalogId.
     */
    private String chapterId;
    private String content;
    /**
     * Two independent flags rather than one alignment value; both are false until set.
     */
    private boolean center;
    private boolean right;
    /**
     * A single link is kept in these href fields, alongside linkList, which holds several
     * BookLinkedBean objects. The href start and end indices read 0 until set.
     */
    private boolean hyperLink;
    private String hrefText;
    private String hrefLink;
    private int hrefStartIndex;
    private int hrefEndIndex;
    /**
     * The list fields are null until set rather than empty, so code that walks them must check for
     * null first.
     */
    private List<BookLinkedBean> linkList;
    /**
     * Uses the same bean type as TxtLine's txtNoteLineList.
     */
    private List<BookNoteLineRecordBean> noteList;
    /**
     * The three style lists take the ranges of StyleResult's bold, italic and bold-italic lists.
     * Each range is half-open, so (0, 4) styles the first four characters.
     */
    private List<CommonIndexBean> boldList;
    private List<CommonIndexBean> italicList;
    private List<CommonIndexBean> boldItalicList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isCenter() {
        return center;
    }

    public void setCenter(boolean center) {
        this.center = center;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public boolean isHyperLink() {
        return hyperLink;
    }

    public void setHyperLink(boolean hyperLink) {
        this.hyperLink = hyperLink;
    }

    public String getHrefText() {
        return hrefText;
    }

    public void setHrefText(String hrefText) {
        this.hrefText = hrefText;
    }

    public String getHrefLink() {
        return hrefLink;
    }

    public void setHrefLink(String hrefLink) {
        this.hrefLink = hrefLink;
    }

    public int getHrefStartIndex() {
        return hrefStartIndex;
    }

    public void setHrefStartIndex(int hrefStartIndex) {
        this.hrefStartIndex = hrefStartIndex;
    }

    public int getHrefEndIndex() {
        return hrefEndIndex;
    }

    public void setHrefEndIndex(int hrefEndIndex) {
        this.hrefEndIndex = hrefEndIndex;
    }

    public List<BookLinkedBean> getLinkList() {
        return linkList;
    }

    public void setLinkList(List<BookLinkedBean> linkList) {
        this.linkList = linkList;
    }

    public List<BookNoteLineRecordBean> getNoteList() {
        return noteList;
    }

    public void setNoteList(List<BookNoteLineRecordBean> noteList) {
        this.noteList = noteList;
    }

    public List<CommonIndexBean> getBoldList() {
        return boldList;
    }

    public void setBoldList(List<CommonIndexBean> boldList) {
        this.boldList = boldList;
    }

    public List<CommonIndexBean> getItalicList() {
        return italicList;
    }

    public void setItalicList(List<CommonIndexBean> italicList) {
        this.italicList = italicList;
    }

    public List<CommonIndexBean> getBoldItalicList() {
        return boldItalicList;
    }

    public void setBoldItalicList(List<CommonIndexBean> boldItalicList) {
        this.boldItalicList = boldItalicList;
    }
}
