/*
 * Each constant carries its wire code, read through getVal: 1 and 2 for connection control, 101
 * and 102 for the uploads.
 */
package com.cydetec.common.vr.net.keep;

/**
 * Command codes of the keep-alive connection: what the server answers (CONNECT: the connection is
 * accepted) and what the RTC room uploads through it.
 */
public enum Command {
    CONNECT(1),
    PING(2),
    UPLOAD_VOICE_RATE(101),
    UPLOAD_VOICE_VOLUME(102);

    private final int val;

    Command(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
