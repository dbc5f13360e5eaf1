/*
 * A normal-exam question as sent for answering, read-only; it nests to any depth, as subQues holds
 * more NEQuestionInfo.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;
import java.util.List;

/** A normal-exam question as the question call sends it (no right answers). */
public class NEQuestionInfo implements Serializable {
    private int id;
    private String title;
    private int typeCateId;
    private int score;
    private List<NEQuestionItemInfo> items;
    /**
     * Elements are NEQuestionInfo again, so walking every question means recursing into each
     * subQues list, which may be null.
     */
    private List<NEQuestionInfo> subQues;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getTypeCateId() {
        return typeCateId;
    }

    public int getScore() {
        return score;
    }

    public List<NEQuestionItemInfo> getItems() {
        return items;
    }

    public List<NEQuestionInfo> getSubQues() {
        return subQues;
    }
}
