/*
 * Wraps the live sign-in reply shared by both getLiveToken calls; getData returns the token
 * object, or null when the reply carried none.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The answer of getLiveToken.
 * The training server's envelope: code 0 is success, message the text otherwise.
 */
public class TrainingLiveTokenResult implements Serializable {
    public int code;
    public String message;
    public IntellectTrainingLiveToken data;

    public IntellectTrainingLiveToken getData() {
        return data;
    }
}
