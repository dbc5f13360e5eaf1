/*
 * A read-only view of one skilled-room question as the server sends it. Every field is private,
 * with a getter and no setter, so the app only reads it. The same type carries the question count
 * for the total call and a single question for the index call.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * A question of the skilled room (getIndexQuestion): its index and id, the title the robot asks (with its audio),
 * tips, the reference answer and the seconds to answer in; getSkilledTotalQuestion answers the count of questions.
 */
public class AreaQuestionAnswerData implements Serializable {
    private int count;
    /**
     * questionIndex arrives as an int, but AreaUserPerformanceParams and UserStartSpeakParam send
     * the index back as a string, so callers convert it, e.g. 3 becomes "3".
     */
    private int questionIndex;
    private String questionId;
    private String title;
    private String audioUrl;
    private String tips;
    private String answer;
    private int countdown;

    public int getCount() {
        return count;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getTitle() {
        return title;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getTips() {
        return tips;
    }

    public String getAnswer() {
        return answer;
    }

    public int getCountdown() {
        return countdown;
    }
}
