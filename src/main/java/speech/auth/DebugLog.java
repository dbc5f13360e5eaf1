/*
 * Thin wrappers over android.util.Log at info and error level.
 */
package speech.auth;

import android.util.Log;

/**
 * The speech SDK's log lines.
 */
public final class DebugLog {

    private DebugLog() {
    }

    public static void logInfo(String tag, String message) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        Log.i(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
