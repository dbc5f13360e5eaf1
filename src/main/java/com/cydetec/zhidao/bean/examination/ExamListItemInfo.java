/*
 * One row of the exam list, read-only; beside the begin, end and done times it carries the sign-up
 * deadline and the needSign and restrict flags.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** One exam in the exam list. */
public class ExamListItemInfo implements Serializable {
    private int id;
    private String name;
    /**
     * A bare int code; the class names no constants for it, so its meaning lives with the code
     * that reads it.
     */
    private int state;
    private long beginTime;
    private long endTime;
    private long signEndTime;
    private long doneTime;
    private boolean needSign;
    private boolean restrict;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getSignEndTime() {
        return signEndTime;
    }

    public long getDoneTime() {
        return doneTime;
    }

    public boolean isNeedSign() {
        return needSign;
    }

    public boolean isRestrict() {
        return restrict;
    }
}
