package dorronor.upload;

import android.util.Log;

/**
 * Only error() always writes; warn, info and debug write only after setEnabled(true), and every
 * tag gets the "DorroNorLog/" prefix.
 */
public class DorroNorLog {
    /**
     * Static, so the last client constructed decides logging for the whole process.
     */
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        DorroNorLog.enabled = enabled;
    }

    /**
     * Returns Log.e's result so callers may use it as an expression.
     */
    public static int error(String tag, String msg) {
        return Log.e("DorroNorLog/" + tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w("DorroNorLog/" + tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i("DorroNorLog/" + tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d("DorroNorLog/" + tag, msg);
        }
    }
}
