/*
 * Carries the result for one question id, with an optional AudioAnswerInfo, score or status
 * depending on which of the four constructors built it. Fields a constructor does not set stay
 * null or 0, and nothing can change them afterwards.
 */
package app.event;

import com.cydetec.zhidao.event.BaseEvent;

import com.cydetec.zhidao.bean.fight.item.AudioAnswerInfo;

public class AnswerEvent extends BaseEvent {
    private AudioAnswerInfo answerInfo;
    private int             questionId;
    private int             score;
    private int             status;

    public AnswerEvent(int questionId) {
        this.questionId = questionId;
    }

    public AudioAnswerInfo getAnswerInfo() {
        return this.answerInfo;
    }

    public int getQuestionId() {
        return this.questionId;
    }

    public int getStatus() {
        return this.status;
    }

    public int getScore() {
        return this.score;
    }

    public AnswerEvent(int questionId, AudioAnswerInfo answerInfo) {
        this.questionId = questionId;
        this.answerInfo = answerInfo;
    }

    public AnswerEvent(int questionId, AudioAnswerInfo answerInfo, int score) {
        this.questionId = questionId;
        this.answerInfo = answerInfo;
        this.score = score;
    }

    /**
     * Status-only form: answerInfo stays null and score stays 0.
     */
    public AnswerEvent(int questionId, int status) {
        this.questionId = questionId;
        this.status = status;
    }
}
