/*
 * Groups parsed elements into the blocks a page is laid out from. A text block carries a list of
 * paragraphs, while an image or table block carries one bean.
 */
package com.cydetec.zhidao.book.ui.reader.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A block of a parsed chapter that the pager lays out: 1 a run of paragraphs, 2 an image, 3 a table.
 */
public class BookHookBean implements Serializable {
    /**
     * An int, so a block whose type was never set reads 0, which matches none of the three kinds.
     */
    private int hookType;
    private List<BookTextBean> textList;
    private BookImgBean imgBean;
    private BookTableBean tableBean;

    public int getHookType() {
        return hookType;
    }

    public void setHookType(int hookType) {
        this.hookType = hookType;
    }

    public List<BookTextBean> getTextList() {
        return textList;
    }

    public void setTextList(List<BookTextBean> textList) {
        this.textList = textList;
    }

    public BookImgBean getImgBean() {
        return imgBean;
    }

    public void setImgBean(BookImgBean imgBean) {
        this.imgBean = imgBean;
    }

    public BookTableBean getTableBean() {
        return tableBean;
    }

    public void setTableBean(BookTableBean tableBean) {
        this.tableBean = tableBean;
    }
}
