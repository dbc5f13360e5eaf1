/*
 * Groups a total count with one list of CourseCommentInfo entries. total is set on its own and is
 * not derived from the list, so the two can disagree.
 */
package com.cydetec.zhidao.bean.commentAndNote;

import java.io.Serializable;
import java.util.List;

public class CommunityCommentInfo implements Serializable {
    private int total;
    private List<CourseCommentInfo> commentList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CourseCommentInfo> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CourseCommentInfo> commentList) {
        this.commentList = commentList;
    }
}
