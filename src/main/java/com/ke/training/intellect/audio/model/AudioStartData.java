/*
 * The session values as read from the server, with getters only.
 */
package com.ke.training.intellect.audio.model;

import java.io.Serializable;

/**
 * The speech upload session that audioStart opens: where and with which token the slices go, the session, and
 * how many milliseconds of audio a slice holds (300 when the server names none).
 */
public class AudioStartData implements Serializable {
    private String uploadToken;
    private String uploadUrl;
    private String sessionId;
    /**
     * An Integer, so it stays null when the server sends none; this class applies no default, so
     * the caller has to substitute one.
     */
    private Integer sliceIntervalMs;

    public String getUploadToken() {
        return uploadToken;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Integer getSliceIntervalMs() {
        return sliceIntervalMs;
    }
}
