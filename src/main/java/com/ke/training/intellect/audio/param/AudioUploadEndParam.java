/*
 * Setter-only body; every unset string stays null, and sequenceId stays 0.
 */
package com.ke.training.intellect.audio.param;

import java.io.Serializable;

/**
 * The body of audioEnd: the session (and the session it started as), the training and the number of the last
 * slice sent.
 */
public class AudioUploadEndParam implements Serializable {
    /**
     * Kept apart from sessionId because a reset gives the upload a new session while the first one
     * still identifies it.
     */
    private String originSessionId;
    private String sessionId;
    private String trainId;
    private String trainPattern;
    /**
     * The number of the last slice sent, so the server can tell whether any slice is missing.
     */
    private int sequenceId;

    public void setOriginSessionId(String originSessionId) {
        this.originSessionId = originSessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }

    public void setTrainPattern(String trainPattern) {
        this.trainPattern = trainPattern;
    }

    public void setSequenceId(int sequenceId) {
        this.sequenceId = sequenceId;
    }
}
