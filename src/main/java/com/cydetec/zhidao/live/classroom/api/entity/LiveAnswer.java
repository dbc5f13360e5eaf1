/*
 * One option parsed from the server, with int flags where 1 means yes. Only isChoice has a setter,
 * so the user's pick can be marked on the object locally.
 */
package com.cydetec.zhidao.live.classroom.api.entity;

/**
 * One option of a live question: its letter (option), text, whether it is right (isAnswer 1) and
 * whether the user chose it (isChoice 1).
 */
public class LiveAnswer {
    private String option;
    private String content;
    private int isAnswer;
    private int isChoice;

    public String getOption() {
        return option;
    }

    public String getContent() {
        return content;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public int getIsChoice() {
        return isChoice;
    }

    public void setIsChoice(int isChoice) {
        this.isChoice = isChoice;
    }
}
