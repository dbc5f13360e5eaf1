/*
 * Holds one table in two forms: its raw HTML and its cell text as nested lists.
 */
package com.cydetec.zhidao.book.ui.reader.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A table of a chapter: its HTML, its cells, and whether it is small enough to be drawn as a grid.
 */
public class BookTableBean implements Serializable {
    /**
     * The HTML is kept even when the grid is drawn, so a tap on the table can still hand it on as
     * BookClickBean's jumpUrl.
     */
    private String tableHtml;
    private List<List<String>> tabList;
    private boolean hasTable;

    public String getTableHtml() {
        return tableHtml;
    }

    public void setTableHtml(String tableHtml) {
        this.tableHtml = tableHtml;
    }

    public List<List<String>> getTabList() {
        return tabList;
    }

    public void setTabList(List<List<String>> tabList) {
        this.tabList = tabList;
    }

    public boolean isHasTable() {
        return hasTable;
    }

    public void setHasTable(boolean hasTable) {
        this.hasTable = hasTable;
    }
}
