/*
 * Converts density-independent units to pixels and reads the screen size and the status bar
 * height. Every method uses the application context from AppGlobals, so they can be called without
 * an activity.
 */
package app.display;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import app.base2.AppGlobals;

public class DisplayUtil {

    public static int dpToPx(int dp) {
        // The cast truncates. For example, 3 dp at a density of 1.5 gives 4.5, which returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getDisplayMetrics2());
    }

    public static int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics2());
    }

    public static Context getContext() {
        return AppGlobals.getContext();
    }

    private static DisplayMetrics getDisplayMetrics2() {
        return getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Reads the default display's metrics into a fresh object on each call; nothing is cached.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getStatusBarHeight() {
        Resources resources = getContext().getResources();
        // Looks up the platform's status_bar_height dimen by name. If it does not exist the id is
        // 0, and getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
