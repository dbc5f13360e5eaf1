/*
 * Wraps the project-training score reply; getData returns the score, labels and alert together, or
 * null when the reply carried no data.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The answer of loadIndexQuestionPerformanceV2: the score of an answer.
 * The training server's envelope: code 0 is success, message the text otherwise.
 */
public class UserSkillHousePerformanceResult implements Serializable {
    public int code;
    public String message;
    public UserSkillHousePerformanceData data;

    public UserSkillHousePerformanceData getData() {
        return data;
    }
}
