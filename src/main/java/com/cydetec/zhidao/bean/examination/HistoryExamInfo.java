/*
 * One page of past morning exams with its page number, the next page to ask for and a last-page
 * flag.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;
import java.util.List;

/** A page of past morning exams. */
public class HistoryExamInfo implements Serializable {
    private int pageNo;
    /**
     * Kept as given; the class does not derive it from pageNo.
     */
    private int nextPage;
    private boolean lastPage;
    private List<RecentExamInfo> pageList;

    public int getPageNo() {
        return pageNo;
    }

    public int getNextPage() {
        return nextPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public List<RecentExamInfo> getPageList() {
        return pageList;
    }
}
