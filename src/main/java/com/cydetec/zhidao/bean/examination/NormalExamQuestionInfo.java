/*
 * A normal-exam question: beside the inherited LearnQuestionInfo fields it holds the sub-questions
 * of a case question and picture strings.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;
import java.util.List;

/** A question of a normal exam; a case question holds sub-questions and pictures. */
public class NormalExamQuestionInfo extends LearnQuestionInfo implements Serializable {
    private List<LearnQuestionInfo> learnQuestionV1List;
    private List<String> pics;

    public List<LearnQuestionInfo> getLearnQuestionV1List() {
        return learnQuestionV1List;
    }

    /**
     * Stores the given list itself, so later changes to it show in this question.
     */
    public void setLearnQuestionV1List(List<LearnQuestionInfo> learnQuestionV1List) {
        this.learnQuestionV1List = learnQuestionV1List;
    }

    public List<String> getPics() {
        return pics;
    }
}
