/*
 * Keeps a slice's times and bytes so the slice can be sent again when the server reports a loss;
 * it is immutable apart from the list it holds.
 */
package com.ke.training.intellect.audio.model;

import java.io.Serializable;
import java.util.List;

/**
 * A recorded slice kept for a resend: when it started and ended and its bytes.
 */
public class AudioSliceData implements Serializable {
    private long startTime;
    private long endTime;
    /**
     * Bytes are boxed one object each, which costs far more memory than a byte[].
     */
    private List<Byte> speechList;

    public AudioSliceData(long startTime, long endTime, List<Byte> speechList) {
        this.startTime = startTime;
        this.endTime = endTime;
        // The list itself is stored, not a copy, so later changes by the caller show through here.
        this.speechList = speechList;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<Byte> getSpeechList() {
        return speechList;
    }
}
