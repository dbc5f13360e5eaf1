/*
 * Holds one question as public fields. isFirst and isLast place it among the room's questions
 * using only linkOrder and totalQuestNum.
 */
package com.ke.training.entity;

import com.ke.live.controller.network.Result;

/**
 * One question of a training room, as the server answers a question action (next_one, start_one, stop_one,
 * reload_one, reload_all): its place (linkOrder, 1-based, of totalQuestNum), what the robot says, the tips and
 * answer reference, the answer's recognised text, the answering time in seconds and the evaluation pages.
 */
public class Question extends Result<Object> {
    /**
     * Its own code and message fields, declared here beside the Result base class.
     */
    public int code;
    public String message;

    public long linkOrder;
    public int totalQuestNum;
    public String welcomeMsg;
    public String msg;
    public String tips;
    public String answerRef;
    public String answerText;
    public int countdown;
    public String evaluationUrl;
    public String endEvaluationUrl;

    /**
     * Any linkOrder of 1 or below counts as first, so a missing value (0) does too.
     */
    public boolean isFirst() {
        return linkOrder <= 1;
    }

    /**
     * For example, linkOrder 3 of totalQuestNum 3 is last; when totalQuestNum is 0, every question
     * counts as last.
     */
    public boolean isLast() {
        return linkOrder >= totalQuestNum;
    }
}
