/*
 * The rules of one normal exam, read-only: marks, question count, time limit, begin and end,
 * sign-up, publishing, repeat and review settings. Nothing here checks the values against each
 * other, so a pass above the total is kept as given.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** A normal exam. Scores are in tenths, time is in seconds (-1 without limit), times in ms. */
public class NormalExamDetailInfo implements Serializable {
    private int id;
    private String name;
    private String notice;
    /**
     * In tenths, like pass: a total of 1000 is 100.0 points and a pass of 600 is 60.0.
     */
    private int total;
    private int pass;
    private int questionNum;
    /**
     * Seconds, so 3600 is one hour; -1 marks no limit, so a countdown built from it has to handle
     * that case first.
     */
    private int time;
    private boolean restrict;
    /**
     * In milliseconds, like endTime, signEndTime and publishTime.
     */
    private long beginTime;
    private long endTime;
    private boolean needSign;
    private long signEndTime;
    private boolean needJobCode;
    private int publishType;
    private long publishTime;
    private int process;
    private int repeatHour;
    private int reasonId;
    private String relativeResource;
    private int showAnalysis;
    private int backLimit;
    private int shortestTime;
    /**
     * Read through hasQuestionnaire rather than an is-getter.
     */
    private boolean questionnaire;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNotice() {
        return notice;
    }

    public int getTotal() {
        return total;
    }

    public int getPass() {
        return pass;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public int getTime() {
        return time;
    }

    public boolean isRestrict() {
        return restrict;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isNeedSign() {
        return needSign;
    }

    public long getSignEndTime() {
        return signEndTime;
    }

    public boolean isNeedJobCode() {
        return needJobCode;
    }

    public int getPublishType() {
        return publishType;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getProcess() {
        return process;
    }

    public int getRepeatHour() {
        return repeatHour;
    }

    public int getReasonId() {
        return reasonId;
    }

    public String getRelativeResource() {
        return relativeResource;
    }

    public int getShowAnalysis() {
        return showAnalysis;
    }

    public int getBackLimit() {
        return backLimit;
    }

    public int getShortestTime() {
        return shortestTime;
    }

    public boolean hasQuestionnaire() {
        return questionnaire;
    }
}
