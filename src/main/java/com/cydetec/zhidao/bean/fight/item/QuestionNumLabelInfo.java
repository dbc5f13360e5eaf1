/*
 * Models a label item of the conversation list holding the question number. The number can be
 * changed after construction, and getType always returns QUESTION_NUM_LABEL.
 */
package com.cydetec.zhidao.bean.fight.item;

import com.cydetec.zhidao.module.fight.type.ExaminationType;

/**
 * The "question n" label before each question of a fight.
 */
public class QuestionNumLabelInfo extends BaseExaminationInfo {
    private int questionNum;

    public QuestionNumLabelInfo(int questionNum) {
        this.questionNum = questionNum;
    }

    @Override
    public int getType() {
        return ExaminationType.QUESTION_NUM_LABEL;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }
}
