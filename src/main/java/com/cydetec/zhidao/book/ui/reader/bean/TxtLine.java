/*
 * Holds one laid-out line of a page and everything a tap or a redraw needs from it, as plain
 * fields with getters and setters. One class serves text, picture and table lines. Which fields
 * matter depends on the kind of line, and unset fields keep Java's defaults of 0, false and null.
 */
package com.cydetec.zhidao.book.ui.reader.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A laid-out line of a reader page: its text and box, and what it carries (a picture, a table row set, a link,
 * the notes drawn on it). copied marks a line made by BookUtils.copyTxtLine.
 */
public class TxtLine implements Serializable {
    /**
     * Every field is a primitive, a String, a List or a Serializable bean of this package, so a
     * line serializes as long as its list implementations do.
     */
    private String txt;
    private float height;
    private float width;
    private boolean paraEnd;
    private boolean copied;
    private float charLeft;
    private float charRight;
    private String picUrl;
    /**
     * tableData and tableHtml have the same types as BookTableBean's tabList and tableHtml, so a
     * table's content can be copied onto the line.
     */
    private boolean table;
    private List<List<String>> tableData;
    /**
     * A single float for the whole table, set alongside the row height list.
     */
    private float rowWidth;
    /**
     * A List<Float> boxes each height, so its entries can be null, unlike the primitive float
     * fields.
     */
    private List<Float> tableRowHeightList;
    private String recordId;
    /**
     * link, linkStart, linkEnd and linkUrl mirror BookLinkedBean's fields of the same names, so
     * one link of the paragraph can be carried on the line.
     */
    private boolean link;
    private int linkStart;
    private int linkEnd;
    /**
     * A line whose box was never set has all four edges at 0.
     */
    private float top;
    private float left;
    private float right;
    private float bottom;
    private int index;
    private int charStart;
    /**
     * noteLine and txtNoteLineList carry the notes drawn on this line, as the same bean type as
     * BookTextBean's noteList.
     */
    private boolean noteLine;
    private List<BookNoteLineRecordBean> txtNoteLineList;
    /**
     * Start and end indices are ints and read 0 until they are set.
     */
    private int lineStartIndex;
    private int lineEndIndex;
    private String linkUrl;
    private String tableHtml;

    /**
     * For lines that are filled in field by field.
     */
    public TxtLine() {
    }

    /**
     * Sets only the text, the size and the two flags; the position, link, note and table fields
     * keep their defaults until set later.
     */
    public TxtLine(String txt, float height, float width, boolean paraEnd, boolean copied) {
        this.txt = txt;
        this.height = height;
        this.width = width;
        this.paraEnd = paraEnd;
        this.copied = copied;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public boolean isParaEnd() {
        return paraEnd;
    }

    public void setParaEnd(boolean paraEnd) {
        this.paraEnd = paraEnd;
    }

    public boolean isCopied() {
        return copied;
    }

    public void setCopied(boolean copied) {
        this.copied = copied;
    }

    public float getCharLeft() {
        return charLeft;
    }

    public void setCharLeft(float charLeft) {
        this.charLeft = charLeft;
    }

    public float getCharRight() {
        return charRight;
    }

    public void setCharRight(float charRight) {
        this.charRight = charRight;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public boolean isTable() {
        return table;
    }

    public void setTable(boolean table) {
        this.table = table;
    }

    public List<List<String>> getTableData() {
        return tableData;
    }

    public void setTableData(List<List<String>> tableData) {
        this.tableData = tableData;
    }

    public float getRowWidth() {
        return rowWidth;
    }

    public void setRowWidth(float rowWidth) {
        this.rowWidth = rowWidth;
    }

    public List<Float> getTableRowHeightList() {
        return tableRowHeightList;
    }

    public void setTableRowHeightList(List<Float> tableRowHeightList) {
        this.tableRowHeightList = tableRowHeightList;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public boolean isLink() {
        return link;
    }

    public void setLink(boolean link) {
        this.link = link;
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

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCharStart() {
        return charStart;
    }

    public void setCharStart(int charStart) {
        this.charStart = charStart;
    }

    public boolean isNoteLine() {
        return noteLine;
    }

    public void setNoteLine(boolean noteLine) {
        this.noteLine = noteLine;
    }

    public List<BookNoteLineRecordBean> getTxtNoteLineList() {
        return txtNoteLineList;
    }

    public void setTxtNoteLineList(List<BookNoteLineRecordBean> txtNoteLineList) {
        this.txtNoteLineList = txtNoteLineList;
    }

    public int getLineStartIndex() {
        return lineStartIndex;
    }

    public void setLineStartIndex(int lineStartIndex) {
        this.lineStartIndex = lineStartIndex;
    }

    public int getLineEndIndex() {
        return lineEndIndex;
    }

    public void setLineEndIndex(int lineEndIndex) {
        this.lineEndIndex = lineEndIndex;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTableHtml() {
        return tableHtml;
    }

    public void setTableHtml(String tableHtml) {
        this.tableHtml = tableHtml;
    }
}
