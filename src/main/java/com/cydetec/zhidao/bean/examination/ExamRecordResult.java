/*
 * One page of attempts: the page's ExamRecordBean items and whether it is the first or the last
 * page.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;
import java.util.List;

/** A page of exam attempts. */
public class ExamRecordResult implements Serializable {
    private boolean firstPage;
    /**
     * True marks the final page, the point at which loading more should stop.
     */
    private boolean lastPage;
    private List<ExamRecordBean> pageList;

    public boolean isFirstPage() {
        return firstPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public List<ExamRecordBean> getPageList() {
        return pageList;
    }
}
