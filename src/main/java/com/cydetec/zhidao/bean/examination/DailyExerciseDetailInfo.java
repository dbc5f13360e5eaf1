/*
 * A plan's text, its amounts and the user's progress, all read-only: nothing here writes a field,
 * so absent values stay 0 or null. The nested FinishLog is Serializable, as it must be for the
 * whole object, with its finishLogV1List, to go through Java serialization; a non-serializable
 * element would make that fail.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;
import java.util.List;

/** A daily-exercise plan with the user's progress in it. */
public class DailyExerciseDetailInfo implements Serializable {
    private int id;
    private String name;
    private String info;
    private int dailyAmount;
    private int totalAmount;
    private int answerNum;
    private int clockInDay;
    private int execisesStatus;
    private int finishCount;
    /**
     * A long like FinishLog's finishTime; the class neither converts nor compares it.
     */
    private long finishDate;
    private int finishDayCount;
    private int graspKnowledgeCount;
    private int graspKnowledgeTodayCount;
    private int subscribeConstraint;
    private int subscribeCount;
    private List<String> photos;
    /**
     * The getter returns the stored list itself, not a copy, so changes made through it show in
     * this object; it is null when never set.
     */
    private List<FinishLog> finishLogV1List;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public int getDailyAmount() {
        return dailyAmount;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public int getClockInDay() {
        return clockInDay;
    }

    public int getExecisesStatus() {
        return execisesStatus;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public long getFinishDate() {
        return finishDate;
    }

    public int getFinishDayCount() {
        return finishDayCount;
    }

    public int getGraspKnowledgeCount() {
        return graspKnowledgeCount;
    }

    public int getGraspKnowledgeTodayCount() {
        return graspKnowledgeTodayCount;
    }

    public int getSubscribeConstraint() {
        return subscribeConstraint;
    }

    public int getSubscribeCount() {
        return subscribeCount;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public List<FinishLog> getFinishLogV1List() {
        return finishLogV1List;
    }

    /**
     * Static, so each FinishLog carries no hidden reference to an outer detail and can be built on
     * its own.
     */
    public static class FinishLog implements Serializable {
        private long finishTime;

        public long getFinishTime() {
            return finishTime;
        }
    }
}
