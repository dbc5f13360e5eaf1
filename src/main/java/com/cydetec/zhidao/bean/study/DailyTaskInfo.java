/*
 * Flat record for one daily task card, with public fields and no logic; the nested TimeContext
 * groups the time tag, time text and operate value and text.
 */
package com.cydetec.zhidao.bean.study;

import java.io.Serializable;

/** A task of the day: a course, live, exam, pass task or daily exercise (projectType). */
public class DailyTaskInfo implements Serializable {
    public String projectId;
    public int projectType;
    public String projectTypeTag;
    public String title;
    public int again;
    public int score;
    /**
     * scored is a boolean separate from score, so a score of 0 alone does not tell whether a score
     * was given.
     */
    public boolean scored;
    public String result;
    public String lecturerName;
    public String visitorsNumTxt;
    public int progress;
    public String teacherName;
    public String studentName;
    public TimeContext timeContext;

    /**
     * Pairs each int code with a text: timeTagValue with timeTagName, and operateValue with
     * operateTxt.
     */
    public static class TimeContext implements Serializable {
        public int timeTagValue;
        public String timeTagName;
        public String timeTxt;
        public int operateValue;
        public String operateTxt;
    }
}
