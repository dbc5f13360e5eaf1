/*
 * Forwards non-fatal error reports to CustomerError.simpleUpload, putting in front of each one an
 * integer sort chosen from the flavor string last given to setFlavor. Because the flavor is held
 * in a static field, setFlavor should run before any upload; until then every upload is sent with
 * sort 1.
 */
package com.cydetec.router2.util;

import com.ke.non_fatal_error.CustomerError;

public class CustomerErrorUtil {

    private static final String A_PLUS = "a_plus";
    private static final String LINK = "link";
    private static final String CADESK = "cadesk";
    private static String sFlavor;

    public static void simpleUpload(String tag, String uiCode, String tip, String extra) {
        CustomerError.simpleUpload(getSort(), tag, uiCode, tip, extra);
    }

    public static void simpleUpload(String tag, String uiCode, String tip, String pid, Throwable tr) {
        CustomerError.simpleUpload(getSort(), tag, uiCode, tip, pid, tr);

    }

    public static void simpleUpload(String tag, String uiCode, String tip, Throwable tr) {
        CustomerError.simpleUpload(getSort(), tag, uiCode, tip, tr);
    }

    /**
     * Matches by calling equals on each constant, so a null flavor is handled without error;
     * "a_plus" gives 6, "link" 5, "cadesk" 12, and null or any other value falls back to 1.
     */
    private static int getSort() {
        int sort;
        if (A_PLUS.equals(sFlavor)) {
            sort = 6;
        } else if (LINK.equals(sFlavor)) {
            sort = 5;
        } else if (CADESK.equals(sFlavor)) {
            sort = 12;
        } else {
            sort = 1;
        }
        return sort;
    }

    public static void setFlavor(String flavor) {
        sFlavor = flavor;
    }
}
