/*
 * One day's question list and knowledgeCount, read-only; the list holds ExerciseQuestionInfo
 * items, whose copy method lets a screen change options without touching these.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;
import java.util.List;

/** The questions of one day of a plan. */
public class DailyExerciseInfo implements Serializable {
    private int knowledgeCount;
    private List<ExerciseQuestionInfo> questions;

    public int getKnowledgeCount() {
        return knowledgeCount;
    }

    public List<ExerciseQuestionInfo> getQuestions() {
        return questions;
    }
}
