/*
 * Wraps the exam result reply; getData returns the pass flag and score, or null when the reply
 * carried no data.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The answer of loadTrainingResult.
 * The training server's envelope: code 0 is success, message the text otherwise.
 */
public class TrainingPerformanceResult implements Serializable {
    public int code;
    public String message;
    public TrainingPerformanceData data;

    public TrainingPerformanceData getData() {
        return data;
    }
}
