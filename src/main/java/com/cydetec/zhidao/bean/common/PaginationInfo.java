/*
 * All five fields lack setters, so a page keeps its defaults (0, false, a null list) unless filled
 * by reflection. firstPage and lastPage are stored flags, not computed from pageNo or totalCount.
 */
package com.cydetec.zhidao.bean.common;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a paged list as the server sends it: the page number (from 1), whether it is the
 * first or the last page, the total count and the items of the page.
 */
public class PaginationInfo<T> implements Serializable {
    private int pageNo;
    private int totalCount;
    private boolean firstPage;
    private boolean lastPage;
    /**
     * pageList may be null, and getPageList returns the list itself rather than a copy.
     */
    private List<T> pageList;

    public int getPageNo() {
        return pageNo;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public List<T> getPageList() {
        return pageList;
    }
}
