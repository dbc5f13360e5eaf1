/*
 * One process-wide timestamp serves every caller, so an accepted click on one button also blocks a
 * different button for a second.
 */
package com.ke.crashly.uploadView.utils;

/**
 * Tells a repeated click (within a second of the last accepted one) from a new one.
 */
public class MultiClickUtil {
    private static final long INTERVAL_MS = 1000;
    private static long lastClickTime;

    /** True when the last accepted click was less than a second ago; else this click is accepted. */
    public static synchronized boolean isMultiClick() {
        long now = System.currentTimeMillis();
        // Zero means no click has been accepted yet. A rejected click does not move the mark: with
        // a click accepted at 5000, a click at 5600 is rejected and one at 6000 is accepted.
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
