/*
 * Checked exception that carries an int code beside its message.
 */
package com.ke.live.framework.core.audio;

/** A recording failure: a code (1000-1006 for the recorder's stages) and a message. */
public class KeAudioError extends Exception {
    private final int code;

    public KeAudioError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Example: code 1003 with message "x" prints KeAudioError{code=1003, msg=x}.
        return "KeAudioError{code=" + code + ", msg=" + getMessage() + "}";
    }
}
