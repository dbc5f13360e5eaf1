/*
 * Wraps the reply shared by the single-question and question-count calls; getData returns the same
 * data type for both, or null when absent.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The answer of getIndexQuestion and getSkilledTotalQuestion.
 * The training server's envelope: code 0 is success, message the text otherwise.
 */
public class AreaQuestionAnswerResult implements Serializable {
    public int code;
    public String message;
    public AreaQuestionAnswerData data;

    public AreaQuestionAnswerData getData() {
        return data;
    }
}
