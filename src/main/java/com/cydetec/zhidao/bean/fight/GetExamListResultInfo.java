/*
 * Models one page of the fight list: pageNo says which page it is, firstPage and lastPage tell
 * whether pages lie before or after it, and pageList holds its rows.
 */
package com.cydetec.zhidao.bean.fight;

import java.io.Serializable;
import java.util.List;

/** A page of the user's fights. */
public class GetExamListResultInfo implements Serializable {
    private int pageNo;
    private boolean firstPage;
    private boolean lastPage;
    private List<ExamDetailInfo> pageList;

    public int getPageNo() {
        return pageNo;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public List<ExamDetailInfo> getPageList() {
        return pageList;
    }

    /** The same page of fights, as the empty-list check reads it. */
    public List<ExamDetailInfo> getList() {
        // Returns the very same list reference as getPageList, not a copy, so a change made
        // through one shows through the other.
        return pageList;
    }
}
