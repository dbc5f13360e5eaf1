/*
 * One option of a question; id, item and userAnswer have setters, while rightAnswer is read-only.
 * Being Serializable lets ExerciseQuestionInfo.copy clone it along with the question.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** An option of a question: its text, whether it is right, and whether the user chose it. */
public class LearnQuestionItemInfo implements Serializable {
    private int id;
    private String item;
    private boolean rightAnswer;
    private boolean userAnswer;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public boolean isRightAnswer() {
        return rightAnswer;
    }

    public boolean isUserAnswer() {
        return userAnswer;
    }

    /**
     * Changes only this option; no other option of the question is touched.
     */
    public void setUserAnswer(boolean userAnswer) {
        this.userAnswer = userAnswer;
    }
}
