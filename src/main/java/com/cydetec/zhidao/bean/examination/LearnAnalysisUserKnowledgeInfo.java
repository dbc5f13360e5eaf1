/*
 * The user's grade and correctRate for one named knowledge point, read-only and left at 0 or null
 * when absent.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** The user's grade in one knowledge point. */
public class LearnAnalysisUserKnowledgeInfo implements Serializable {
    private String knowledgeName;
    private int grade;
    private int correctRate;

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public int getGrade() {
        return grade;
    }

    public int getCorrectRate() {
        return correctRate;
    }
}
