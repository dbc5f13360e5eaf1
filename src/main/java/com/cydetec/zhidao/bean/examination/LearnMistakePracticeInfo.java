/*
 * The mistake book's questions and cityId, read-only; the list stays null when absent.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;
import java.util.List;

/** Questions of the mistake book. */
public class LearnMistakePracticeInfo implements Serializable {
    private int cityId;
    private List<LearnQuestionInfo> questions;

    public int getCityId() {
        return cityId;
    }

    public List<LearnQuestionInfo> getQuestions() {
        return questions;
    }
}
