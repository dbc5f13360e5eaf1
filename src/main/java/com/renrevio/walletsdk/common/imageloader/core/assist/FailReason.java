/*
 * Immutable pair of a failure type and an optional cause, handed to onLoadingFailed. BKImageLoader
 * sends IO_ERROR with the thrown exception, or with no cause for an empty url, and DECODING_ERROR
 * with no cause.
 */
package com.renrevio.walletsdk.common.imageloader.core.assist;

/**
 * Why a picture did not load.
 */
public class FailReason {
    public enum FailType {
        IO_ERROR,
        DECODING_ERROR,
        UNKNOWN
    }

    private final FailType type;
    private final Throwable cause;

    public FailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public FailType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }
}
