/*
 * A morning exam in the list with the user's state, read-only: ids, title, type, state, begin and
 * end, the overtime, showScore and showAnalysis flags, userScore and a ready-made dateString.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** A morning exam in the list, with the user's state in it. */
public class RecentExamInfo implements Serializable {
    private int examId;
    private int paperId;
    private String title;
    private int type;
    private int state;
    private long begin;
    private long end;
    /**
     * A flag kept as given; the class does not work it out from begin and end.
     */
    private boolean overtime;
    private boolean showScore;
    private boolean showAnalysis;
    private int userScore;
    /**
     * A string stored as given; nothing here builds it from begin or end, so the two can disagree.
     */
    private String dateString;

    public int getExamId() {
        return examId;
    }

    public int getPaperId() {
        return paperId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public long getBegin() {
        return begin;
    }

    public long getEnd() {
        return end;
    }

    public boolean isOvertime() {
        return overtime;
    }

    public boolean isShowScore() {
        return showScore;
    }

    public boolean isShowAnalysis() {
        return showAnalysis;
    }

    public int getUserScore() {
        return userScore;
    }

    public String getDateString() {
        return dateString;
    }
}
