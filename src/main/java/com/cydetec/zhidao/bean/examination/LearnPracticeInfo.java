/*
 * A practice group, read-only, that serves both before and after answering: practice holds the
 * questions, while times, notRight and chickenSoup hold the results.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;
import java.util.List;

/** A group of daily practice questions, and after it is done the group's results. */
public class LearnPracticeInfo implements Serializable {
    private int practiceId;
    private int state;
    private String text;
    private int times;
    private int notRight;
    private String chickenSoup;
    /**
     * The getter hands out the stored list itself, not a copy, so changes through it show here.
     */
    private List<LearnQuestionInfo> practice;

    public int getPracticeId() {
        return practiceId;
    }

    public int getState() {
        return state;
    }

    public String getText() {
        return text;
    }

    public int getTimes() {
        return times;
    }

    public int getNotRight() {
        return notRight;
    }

    public String getChickenSoup() {
        return chickenSoup;
    }

    public List<LearnQuestionInfo> getPractice() {
        return practice;
    }
}
