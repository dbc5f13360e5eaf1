/*
 * Wraps the reply of both skilled performance calls; the self-statement and the answer share one
 * data type and are told apart by mPerformanceType.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The answer of userReadmeSpeakPerformance and userAnswerSpeakPerformance.
 * The training server's envelope: code 0 is success, message the text otherwise.
 */
public class UserSkilledPerformanceResult implements Serializable {
    public int code;
    public String message;
    public UserSkilledPerformanceData data;

    public UserSkilledPerformanceData getData() {
        return data;
    }
}
