/*
 * A request body naming one room and one question, filled through setters and serialized to JSON
 * by the caller.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The body of the skilled room's question and score calls: the room, and the question (index "-1" is the
 * self-statement).
 */
public class AreaUserPerformanceParams implements Serializable {
    private String roomId;
    /**
     * Index and id are strings, so the self-statement marker goes out as the text "-1" rather than
     * a number; a real question's int index must be converted first, e.g. 2 to "2".
     */
    private String questionIndex;
    private String questionId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(String questionIndex) {
        this.questionIndex = questionIndex;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
}
