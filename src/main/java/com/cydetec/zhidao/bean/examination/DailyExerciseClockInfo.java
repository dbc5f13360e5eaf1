/*
 * A plan entry held as read-only values: no method writes a field, so each keeps what a reflective
 * or serialization reader stored, or the Java default 0 or null.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** One of the user's daily-exercise plans; type 1 learns points, type 2 answers sets. */
public class DailyExerciseClockInfo implements Serializable {
    private int id;
    private String name;
    /**
     * A bare int that the class never checks, so codes other than 1 or 2 pass through unchanged.
     */
    private int type;
    private int answerNum;
    private int completeSet;
    private int graspKnowledgeCount;
    private int newKonwledgeCount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public int getCompleteSet() {
        return completeSet;
    }

    public int getGraspKnowledgeCount() {
        return graspKnowledgeCount;
    }

    public int getNewKonwledgeCount() {
        return newKonwledgeCount;
    }
}
