/*
 * Static relay from print calls to one replaceable VelleBexPrintListener.
 */
package com.cydetec.common.utils.vellebex;

import java.util.Map;

/**
 * Entry point for code that wants a line in the VelleBex log: it hands the line to the one
 * listener set by the log collector, and drops it while none is set.
 */
public class VelleBexPrintUtils {

    /**
     * Volatile, so a listener set on one thread is seen by print on another.
     */
    private static volatile VelleBexPrintListener listener;

    public static void setListener(VelleBexPrintListener printListener) {
        listener = printListener;
    }

    public static VelleBexPrintListener getListener() {
        return listener;
    }

    public static void print(int priority, int logcatId, String tag, String msg) {
        // Copying to a local before the null check means a concurrent setListener(null) cannot
        // cause a null call between the check and the use.
        VelleBexPrintListener l = listener;
        if (l != null) {
            l.logPrint(priority, logcatId, tag, msg);
        }
    }

    public static void print(int priority, int logcatId, String tag, String msg, Map<String, String> map) {
        VelleBexPrintListener l = listener;
        if (l != null) {
            l.logPrint(priority, logcatId, tag, msg, map);
        }
    }
}
