/*
 * The end of an endless challenge, read-only: question count, this record, best record,
 * beatPercent and a chickenSoup text.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** Result of an endless challenge. */
public class LearnChallengeResultInfo implements Serializable {
    private int questionCount;
    private int bestRecord;
    private int record;
    /**
     * An int kept as given; no percentage math happens here.
     */
    private int beatPercent;
    private String chickenSoup;

    public int getQuestionCount() {
        return questionCount;
    }

    public int getBestRecord() {
        return bestRecord;
    }

    public int getRecord() {
        return record;
    }

    public int getBeatPercent() {
        return beatPercent;
    }

    public String getChickenSoup() {
        return chickenSoup;
    }
}
