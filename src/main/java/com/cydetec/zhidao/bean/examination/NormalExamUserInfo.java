/*
 * The user's standing in a normal exam, read-only except for state, whose setter lets it alone
 * change in place. The last attempt's score, pass, beyond, name, times and showAnalysis sit beside
 * it, and area holds the site as a NormalExamSiteInfo.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** The user's state in a normal exam and the result of the last attempt; scores are in tenths. */
public class NormalExamUserInfo implements Serializable {
    private int state;
    /**
     * tempState and startState are separate ints, each kept as given; only state can be changed.
     */
    private int tempState;
    private int startState;
    private long nextStartTime;
    private boolean visible;
    /**
     * Null unless a reader filled it, so read it with a null check.
     */
    private NormalExamSiteInfo area;
    private long mtime;
    /**
     * In tenths, so 725 reads as 72.5; pass alongside it is an int kept as given.
     */
    private int score;
    private int pass;
    private int beyond;
    private String name;
    private long beginTime;
    private long endTime;
    private int showAnalysis;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTempState() {
        return tempState;
    }

    public int getStartState() {
        return startState;
    }

    public long getNextStartTime() {
        return nextStartTime;
    }

    public boolean isVisible() {
        return visible;
    }

    public NormalExamSiteInfo getArea() {
        return area;
    }

    public long getMtime() {
        return mtime;
    }

    public int getScore() {
        return score;
    }

    public int getPass() {
        return pass;
    }

    public int getBeyond() {
        return beyond;
    }

    public String getName() {
        return name;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getShowAnalysis() {
        return showAnalysis;
    }
}
