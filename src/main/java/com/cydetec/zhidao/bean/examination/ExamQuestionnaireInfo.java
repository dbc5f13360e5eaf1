/*
 * A questionnaire question with its options; every field but evaluated is public and open to
 * direct reads and writes.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;
import java.util.List;

/** The questionnaire of an exam: one question with its options; evaluated once answered. */
public class ExamQuestionnaireInfo implements Serializable {
    public String content;
    public int type;
    public List<Option> options;
    public long naireUserId;
    public long questionId;
    public int version;
    /**
     * No method here sets it, so it stays false unless a reflective or serialization reader filled
     * it.
     */
    private boolean evaluated;

    public boolean hasEvaluated() {
        return evaluated;
    }

    public static class Option implements Serializable {
        public int optionId;
        public String content;
    }
}
