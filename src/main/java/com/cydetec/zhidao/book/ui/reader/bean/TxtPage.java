/*
 * Holds one laid-out page of a chapter. The loader's PageBuilder fills it as it places lines, and
 * the loader reads it back to draw the page, test taps and find bookmark anchors.
 */
package com.cydetec.zhidao.book.ui.reader.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a chapter as the page loader lays it out: its position in the chapter, the chapter title, the
 * lines that fit on it, and whether a bookmark stands on it.
 */
public class TxtPage implements Serializable {
    private int position;
    private String title;
    private List<TxtLine> lines;
    /**
     * Set after layout and again whenever bookmarks are reloaded; drawPage reads it to draw the
     * mark in the top margin.
     */
    private boolean currentPageHasBookMark;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<TxtLine> getLines() {
        return lines;
    }

    public void setLines(List<TxtLine> lines) {
        this.lines = lines;
    }

    public boolean isCurrentPageHasBookMark() {
        return currentPageHasBookMark;
    }

    public void setCurrentPageHasBookMark(boolean currentPageHasBookMark) {
        this.currentPageHasBookMark = currentPageHasBookMark;
    }
}
