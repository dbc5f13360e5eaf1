/*
 * Answers fixed values: isAddOaidHeader is always false and getOAID always null, so a caller that
 * checks the flag first never reads the id.
 */
package com.ke.trafficstats.switcher;

/**
 * Whether requests carry the device's OAID header, and its value. The app sets no OAID, so the
 * header is not added.
 */
public final class LJTSHeaderExpander {
    private LJTSHeaderExpander() {
    }

    public static boolean isAddOaidHeader() {
        return false;
    }

    public static String getOAID() {
        return null;
    }
}
