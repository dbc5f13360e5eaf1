/*
 * A write-only request body for the project room's speak and score calls, filled through setters
 * and read only by its JSON serialization.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The body of the V2 speak and score calls: the room, the question (number and id) and, for the score,
 * when the answer started and how long it took (ms).
 */
public class UserStartSpeakParamV2 implements Serializable {
    private String roomId;
    private String questionIndex;
    private String questionId;
    /**
     * Both times are primitive longs, so a call that never sets them leaves each at 0; answerTime
     * 4500 would mean a 4.5 second answer.
     */
    private long startTime;
    private long answerTime;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setQuestionIndex(String questionIndex) {
        this.questionIndex = questionIndex;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
    }
}
