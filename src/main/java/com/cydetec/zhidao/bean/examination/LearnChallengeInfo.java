/*
 * An endless challenge as first loaded, read-only: id, state, text, best record, question count
 * and the first batch of questions.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;
import java.util.List;

/** An endless challenge: its id, the first questions and the records. */
public class LearnChallengeInfo implements Serializable {
    private int challengeId;
    private int state;
    private String text;
    private int bestRecord;
    private int questionCount;
    /**
     * The getter returns the stored list itself, so a screen that sets userAnswer on its options
     * changes this object.
     */
    private List<LearnQuestionInfo> questions;

    public int getChallengeId() {
        return challengeId;
    }

    public int getState() {
        return state;
    }

    public String getText() {
        return text;
    }

    public int getBestRecord() {
        return bestRecord;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public List<LearnQuestionInfo> getQuestions() {
        return questions;
    }
}
