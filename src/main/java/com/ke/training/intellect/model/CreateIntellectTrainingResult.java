/*
 * Wraps the reply of room creation and of the project welcome call; getData returns the room data,
 * or null when the reply carried none.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The answer of createIntellectTrainingRoom.
 * The training server's envelope: code 0 is success, message the text otherwise.
 */
public class CreateIntellectTrainingResult implements Serializable {
    public int code;
    public String message;
    public CreateIntellectTrainingData data;

    public CreateIntellectTrainingData getData() {
        return data;
    }
}
