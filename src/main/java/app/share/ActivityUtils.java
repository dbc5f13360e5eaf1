/*
 * The four liveness checks reduce to two: isActivityAlive unwraps a context and counts one with no
 * activity behind it as alive, while isAlive takes an activity and rejects null.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Whether a screen can still be touched, and small window settings.
 */
public class ActivityUtils {

    private static Activity activityOf(Context context) {
        // Unwraps wrapper contexts until an activity appears; an application context ends at a
        // base that is not a wrapper, so it gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** False for null and for an activity that is finishing or destroyed; true for a non-activity context. */
    public static boolean isActivityAlive(Context context) {
        if (context == null) {
            return false;
        }
        Activity activity = activityOf(context);
        return activity == null || !(activity.isFinishing() || activity.isDestroyed());
    }

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isContextAlive(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isContextValid(Context context) {
        return isActivityAlive(context);
    }

    public static void setStatusBarTransparent(Window window) {
        if (window == null) {
            return;
        }
        // The translucent flag would draw its own scrim over the color, so it is cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setSystemUiVisibility replaces earlier flags, such as a light status bar, and these two
        // flags let the layout extend under the bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // setStatusBarColor takes effect only while the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
