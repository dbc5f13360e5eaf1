/*
 * Writes the location and message as one error line, even outside debug mode, since release_e
 * ignores the debug flag.
 */
package com.ke.crashly.crash.anr.utils;

import com.ke.crashly.LJCLog;

/**
 * Reports a state of the message monitor that should not happen (where, and what).
 */
public final class ExceptionReporter {
    private ExceptionReporter() {
    }

    public static void reportException(String where, String message) {
        LJCLog.release_e("%s: %s", where, message);
    }
}
