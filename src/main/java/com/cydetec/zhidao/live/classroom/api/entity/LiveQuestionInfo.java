/*
 * Holds one question as the server returns it, and every field except remainDuration is read-only
 * once it has been filled. remainDuration is public and also has a setter, so a caller can change
 * the time left while duration keeps the full time. For example, duration stays 30 while
 * remainDuration drops to 12. setCorrectRate returns this, so the rate can be set and the same
 * object passed on in one expression.
 */
package com.cydetec.zhidao.live.classroom.api.entity;

import java.util.List;

/**
 * A question the teacher asks in the live room: its text, options, time to answer (duration, and
 * remainDuration left, seconds), when it started, whether the answer is published, and the share
 * of users who answered right.
 */
public class LiveQuestionInfo {
    private long askEventId;
    private String questionDes;
    private List<LiveAnswer> optionList;
    private int duration;
    public int remainDuration;
    private long startQuestionTime;
    private int publishAnswer;
    private int correctRate;

    public long getAskEventId() {
        return askEventId;
    }

    public String getQuestionDes() {
        return questionDes;
    }

    public List<LiveAnswer> getOptionList() {
        return optionList;
    }

    public int getDuration() {
        return duration;
    }

    public int getRemainDuration() {
        return remainDuration;
    }

    public void setRemainDuration(int remainDuration) {
        this.remainDuration = remainDuration;
    }

    public long getStartQuestionTime() {
        return startQuestionTime;
    }

    public int getPublishAnswer() {
        return publishAnswer;
    }

    public int getCorrectRate() {
        return correctRate;
    }

    public LiveQuestionInfo setCorrectRate(int correctRate) {
        this.correctRate = correctRate;
        return this;
    }
}
