/*
 * A morning exam's score with its exam id, paper id and title; every field has a setter, so the
 * object can be built in code as well as read.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** Score of a morning exam. */
public class ExamScoreInfo implements Serializable {
    private int examId;
    private int paperId;
    private String examTitle;
    /**
     * A plain int; the class does no scaling or range check on it.
     */
    private int score;

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public void setExamTitle(String examTitle) {
        this.examTitle = examTitle;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
