/*
 * Prepares an Activity window for the training room: it always keeps the screen on, and on Android
 * 9 and later it also lays content out under the short-edge cutout and goes full screen.
 */
package com.ke.training.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * The training room's full-screen window: drawn under the display cutout where the system supports it, else
 * plain full screen; the screen stays on while the room is open.
 */
public class WindowUtils {

    public static void apply(Activity activity) {
        Window window = activity.getWindow();
        // Added on every version, before the version check.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (isSupported()) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // Changes to the attributes object take effect only once it is written back through
            // setAttributes.
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Whether the window can be laid out under the display cutout. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Full screen only, without keep-screen-on or a cutout mode; apply never calls this, so below
     * P full screen comes only from calling it.
     */
    public static void applyFallback(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
