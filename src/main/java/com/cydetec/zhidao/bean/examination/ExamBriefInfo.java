/*
 * The summary of one morning exam, read-only: ids, title, description, type, duration, end time,
 * question count and pass mark, each left at 0 or null when absent.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** Brief of a morning exam. */
public class ExamBriefInfo implements Serializable {
    private int examId;
    private int paperId;
    private String title;
    private String description;
    private int type;
    private int duration;
    private long end;
    private int questionCount;
    /**
     * A plain int; nothing here compares any score against it.
     */
    private int passScore;

    public int getExamId() {
        return examId;
    }

    public int getPaperId() {
        return paperId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public long getEnd() {
        return end;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getPassScore() {
        return passScore;
    }
}
