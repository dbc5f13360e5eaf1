/*
 * Holds a total count beside a list of comments. total is stored separately, so code must not
 * assume it equals commentList.size(), and commentList is null until set.
 */
package com.cydetec.zhidao.book.model;

import com.cydetec.zhidao.bean.commentAndNote.CourseCommentInfo;
import java.io.Serializable;
import java.util.List;

/**
 * The comments of a book (its evaluation tab).
 */
public class BookCommentInfoBean implements Serializable {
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
