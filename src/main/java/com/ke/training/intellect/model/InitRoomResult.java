/*
 * Wraps the room init reply. data is a bare Object, so nothing typed is read from it, and callers
 * can only test it for null.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The answer of initIntellectTrainingRoom (any data: the room is ready).
 * The training server's envelope: code 0 is success, message the text otherwise.
 */
public class InitRoomResult implements Serializable {
    public int code;
    public String message;
    public Object data;

    public Object getData() {
        return data;
    }
}
