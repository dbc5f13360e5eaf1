/*
 * The server's answer wrapped in code, message and data. getData returns the field as it is, so it
 * is null when the server sends none, and code should be checked first.
 */
package com.ke.training.intellect.audio.model;

import java.io.Serializable;

/**
 * The answer of audioStart.
 * The training server's envelope: code 0 is success, message the text otherwise.
 */
public class AudioStartResult implements Serializable {
    public int code;
    public String message;
    public AudioStartData data;

    public AudioStartData getData() {
        return data;
    }
}
