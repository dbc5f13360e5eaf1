/*
 * The base question type: ExerciseQuestionInfo and NormalExamQuestionInfo extend it, so its fields
 * and its Serializable marker reach both. Only id, title, typeCateId, score and the option list
 * have setters; analysis, rightRate, mistakeItem and pit are read-only.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;
import java.util.List;

/** A question of the daily learning, mistake book and normal exams; score is in tenths. */
public class LearnQuestionInfo implements Serializable {
    private int id;
    private String title;
    private int typeCateId;
    private String analysis;
    private double rightRate;
    private int mistakeItem;
    private int pit;
    /**
     * In tenths, so 20 means 2.0 points; it holds whole tenths only.
     */
    private int score;
    /**
     * The setter stores the given list with no copy, so the caller's list and this question share
     * the same items.
     */
    private List<LearnQuestionItemInfo> learnQuestionItemV1List;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTypeCateId() {
        return typeCateId;
    }

    public void setTypeCateId(int typeCateId) {
        this.typeCateId = typeCateId;
    }

    public String getAnalysis() {
        return analysis;
    }

    public double getRightRate() {
        return rightRate;
    }

    public int getMistakeItem() {
        return mistakeItem;
    }

    public int getPit() {
        return pit;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<LearnQuestionItemInfo> getLearnQuestionItemV1List() {
        return learnQuestionItemV1List;
    }

    public void setLearnQuestionItemV1List(List<LearnQuestionItemInfo> learnQuestionItemV1List) {
        this.learnQuestionItemV1List = learnQuestionItemV1List;
    }
}
