/*
 * Each constant carries the lower-case string sent as the format. getName returns "opus", unlike
 * Enum.name(), which returns "OPUS".
 */
package com.ke.training.intellect.audio;

/**
 * The formats the recorder encodes the user's speech in before it is uploaded (the speech upload's "format").
 */
public enum AudioEncoderType {
    OPUS("opus"),
    WAV("wav");

    private final String name;

    AudioEncoderType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
