/*
 * A read-and-write exam result. isPass is an int, not a boolean, so callers compare it with 1, and
 * a missing value reads 0, a fail.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The result of a training exam: passed (1) or not (0), with the score.
 */
public class TrainingPerformanceData implements Serializable {
    private int isPass;
    private int score;

    public int getIsPass() {
        return isPass;
    }

    public void setIsPass(int isPass) {
        this.isPass = isPass;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
