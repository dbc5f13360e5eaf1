/*
 * Constants holder. LogType has SOURCE retention, so the annotation disappears after compilation,
 * while its int fields stay usable as constants.
 */
package com.cydetec.common.log.internal.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Constants of the log files.
 */
public final class ConstantsUtils {
    private ConstantsUtils() {
    }

    /** The type of a log zip: 0 an ordinary log, 1 written after a crash. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogType {
        int NORMAL = 0;
        int CRASH = 1;
    }
}
