/*
 * Setter-only body of one slice upload. A caller sets every field before sending, because unset
 * strings stay null, and sequenceId and the times stay 0.
 */
package com.ke.training.intellect.audio.param;

import java.io.Serializable;
import com.ke.training.intellect.audio.model.DeviceInfo;

/**
 * The body of audioSendSlice: a slice of the speech (Base64, in the format named), its sequence number and
 * times, the session (and the session it started as), the upload token, the training and the device.
 */
public class AudioUploadSliceParam implements Serializable {
    private String trainPattern;
    private String business;
    private String trainId;
    private String token;
    private String sessionId;
    /**
     * The session the upload began with, kept the same when a reset changes sessionId.
     */
    private String originSessionId;
    private String format;
    /**
     * The slice's audio encoded as Base64 text.
     */
    private String speech;
    /**
     * Numbers the slices in order; the server answers a gap by asking for a resend from the lost
     * number.
     */
    private int sequenceId;
    /**
     * The start and end times of the slice, as the recorder took them.
     */
    private long startTime;
    private long endTime;
    private DeviceInfo deviceInfo;
    /**
     * Free-form strings set by the caller, sent as they are.
     */
    private String source;

    public void setTrainPattern(String trainPattern) {
        this.trainPattern = trainPattern;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setOriginSessionId(String originSessionId) {
        this.originSessionId = originSessionId;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setSpeech(String speech) {
        this.speech = speech;
    }

    public void setSequenceId(int sequenceId) {
        this.sequenceId = sequenceId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
