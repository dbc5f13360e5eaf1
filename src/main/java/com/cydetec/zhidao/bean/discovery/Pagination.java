/*
 * Holds one page of a paged list of any element type T: the page number, the total count, whether
 * this is the first or last page, and the page's items. Every field is set on its own, so nothing
 * keeps firstPage, lastPage or pageNo consistent with totalCount or pageList.
 */
package com.cydetec.zhidao.bean.discovery;

import java.io.Serializable;
import java.util.List;

public class Pagination<T> implements Serializable {
    private int pageNo;
    private int totalCount;
    private boolean firstPage;
    private boolean lastPage;
    private List<T> pageList;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public List<T> getPageList() {
        return pageList;
    }

    public void setPageList(List<T> pageList) {
        this.pageList = pageList;
    }
}
