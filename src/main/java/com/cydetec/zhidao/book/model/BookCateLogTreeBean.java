/*
 * Models one node of a nested catalogue: children holds more nodes of the same type, so a whole
 * tree hangs off one root and Java serialization walks it recursively. Besides id, name, mtime and
 * voiceInfo, each node carries display flags and per-level ids, titles and texts. These are plain
 * fields with no logic here, so whatever code fills them must keep them consistent with the node's
 * place in children.
 */
package com.cydetec.zhidao.book.model;

import java.io.Serializable;
import java.util.List;

/**
 * A catalogue entry of an e-book (the detail's catalogTreeList): a chapter with its sub-chapters, its
 * voice track, and the level and ancestor ids that BookUtils sets when it flattens the tree.
 */
public class BookCateLogTreeBean implements Serializable {
    private int id;
    private String name;
    /**
     * A long here, while BookChapterBean stores its mtime as a String, so copying between the two
     * needs a conversion.
     */
    private long mtime;
    /**
     * Null until set, so any walk of the tree must check for null before iterating.
     */
    private List<BookCateLogTreeBean> children;
    /**
     * Null until set; check for null before reading its url or other fields.
     */
    private BookVoiceInfoBean voiceInfo;
    private int bookContentsType;
    /**
     * The three flags start false and are independent of each other; nothing here keeps them in
     * step with children.
     */
    private boolean hasArrow;
    private boolean hasExpand;
    private boolean showExpand;
    /**
     * Four ancestor slots, one per depth, with matching titles below. An int slot left unset reads
     * 0 and a title slot reads null, and a node nested deeper than four levels has no slot for a
     * fifth ancestor.
     */
    private int firstId;
    private int secondId;
    private int threeId;
    private int fourId;
    private String firstTitle;
    private String secondTitle;
    private String threeTitle;
    private String fourTitle;
    /**
     * allContent and selectContent are independent strings, null until set; nothing here requires
     * selectContent to lie within allContent.
     */
    private String allContent;
    private String selectContent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public List<BookCateLogTreeBean> getChildren() {
        return children;
    }

    public void setChildren(List<BookCateLogTreeBean> children) {
        this.children = children;
    }

    public BookVoiceInfoBean getVoiceInfo() {
        return voiceInfo;
    }

    public void setVoiceInfo(BookVoiceInfoBean voiceInfo) {
        this.voiceInfo = voiceInfo;
    }

    public int getBookContentsType() {
        return bookContentsType;
    }

    public void setBookContentsType(int bookContentsType) {
        this.bookContentsType = bookContentsType;
    }

    public boolean isHasArrow() {
        return hasArrow;
    }

    public void setHasArrow(boolean hasArrow) {
        this.hasArrow = hasArrow;
    }

    public boolean isHasExpand() {
        return hasExpand;
    }

    public void setHasExpand(boolean hasExpand) {
        this.hasExpand = hasExpand;
    }

    public boolean isShowExpand() {
        return showExpand;
    }

    public void setShowExpand(boolean showExpand) {
        this.showExpand = showExpand;
    }

    public int getFirstId() {
        return firstId;
    }

    public void setFirstId(int firstId) {
        this.firstId = firstId;
    }

    public int getSecondId() {
        return secondId;
    }

    public void setSecondId(int secondId) {
        this.secondId = secondId;
    }

    public int getThreeId() {
        return threeId;
    }

    public void setThreeId(int threeId) {
        this.threeId = threeId;
    }

    public int getFourId() {
        return fourId;
    }

    public void setFourId(int fourId) {
        this.fourId = fourId;
    }

    public String getFirstTitle() {
        return firstTitle;
    }

    public void setFirstTitle(String firstTitle) {
        this.firstTitle = firstTitle;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public void setSecondTitle(String secondTitle) {
        this.secondTitle = secondTitle;
    }

    public String getThreeTitle() {
        return threeTitle;
    }

    public void setThreeTitle(String threeTitle) {
        this.threeTitle = threeTitle;
    }

    public String getFourTitle() {
        return fourTitle;
    }

    public void setFourTitle(String fourTitle) {
        this.fourTitle = fourTitle;
    }

    public String getAllContent() {
        return allContent;
    }

    public void setAllContent(String allContent) {
        this.allContent = allContent;
    }

    public String getSelectContent() {
        return selectContent;
    }

    public void setSelectContent(String selectContent) {
        this.selectContent = selectContent;
    }
}
