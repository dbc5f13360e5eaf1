/*
 * Holds one comment with its id, title, text, creation time and an attached BookCommentExpandBean.
 * Every field has a plain getter and setter, so the object is fully mutable and serves as a value
 * holder.
 */
package com.cydetec.zhidao.bean.commentAndNote;

import com.cydetec.zhidao.book.model.BookCommentExpandBean;
import java.io.Serializable;

public class CourseCommentInfo implements Serializable {
    private long id;
    private String title;
    private String comment;
    private long ctime;
    /**
     * The setter stores the given BookCommentExpandBean reference as is, so later changes to that
     * object show through this comment.
     */
    private BookCommentExpandBean ebookCommentExtend;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public BookCommentExpandBean getEbookCommentExtend() {
        return ebookCommentExtend;
    }

    public void setEbookCommentExtend(BookCommentExpandBean ebookCommentExtend) {
        this.ebookCommentExtend = ebookCommentExtend;
    }
}
