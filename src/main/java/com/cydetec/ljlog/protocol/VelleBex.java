/*
 * Formats one business event and forwards it to Logg at a severity chosen from its numeric level.
 */
package com.cydetec.ljlog.protocol;

import com.cydetec.common.log.Logg;

/**
 * The log collection's entry for business events: release(level, type, subType, message) writes the
 * event to the collected logs (level 1 info, 2 warn, 3 error).
 */
public class VelleBex {

    public static void release(int level, int type, String subType, String message) {
        // Example: (2, 5, "pay", "ok") logs a warning tagged VelleBex-pay with the text "[5] ok".
        // A null subType gives the tag "VelleBex-null".
        String tag = "VelleBex-" + subType;
        String text = "[" + type + "] " + message;
        // Levels above 3 also log as errors, while 0, negative numbers and any other value below 2
        // log as info.
        if (level >= 3) {
            Logg.e(tag, text);
        } else if (level == 2) {
            Logg.w(tag, text);
        } else {
            Logg.i(tag, text);
        }
    }
}
