/*
 * One day's learning counts, read-only: old, known, practice and challenge points and the day's
 * total questions.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** One day of the user's daily learning. */
public class LearnAnalysisUserDayInfo implements Serializable {
    /**
     * A long kept as given; the class neither formats nor converts it.
     */
    private long date;
    private int oldPoint;
    private int knownPoint;
    private int practicePoint;
    private int challengePoint;
    private int totalQueCount;

    public long getDate() {
        return date;
    }

    public int getOldPoint() {
        return oldPoint;
    }

    public int getKnownPoint() {
        return knownPoint;
    }

    public int getPracticePoint() {
        return practicePoint;
    }

    public int getChallengePoint() {
        return challengePoint;
    }

    public int getTotalQueCount() {
        return totalQueCount;
    }
}
