/*
 * Holds the outcome of a microphone check as an immutable code and message, and only code 0 counts
 * as available.
 */
package com.ke.live.framework.core.audio.record;

/**
 * Whether the microphone could record: code 0 yes, -1 it could not be opened or read, -2 unknown
 * (no context); msg tells why.
 */
public class MicStatus {
    public final int code;
    public final String msg;

    public MicStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Any code other than 0 is unavailable, so -1 and -2 and any future code all report false.
     */
    public boolean isAvailable() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "MicStatus{code=" + code + ", msg='" + msg + "'}";
    }
}
