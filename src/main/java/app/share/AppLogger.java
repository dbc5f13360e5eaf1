/*
 * Writes one error line through LogUtil.e under the given tag: logError("Home", "load", "timeout",
 * "") logs "load: timeout", and with extra "404" it logs "load: timeout (404)".
 */
package app.share;

import com.cydetec.common.utils.base.LogUtil;

/**
 * Logs an error of a screen's step: where (tag and method), what, and any extra detail.
 */
public class AppLogger {

    private AppLogger() {
    }

    public static void logError(String tag, String method, String message, String extra) {
        LogUtil.e(tag, method + ": " + message + (extra == null || extra.isEmpty() ? "" : " (" + extra + ")"));
    }
}
