/*
 * Gives the live SDK's views screen sizes, orientation and drawables from the context held by
 * ContextHolder. When no context is held, the system display metrics are used instead. metrics()
 * is read again on every call, so results follow the current configuration. dp2px and the int
 * getPixel both end in the float getPixel.
 */
package com.ke.live.basic.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

/** Screen sizes, dp to pixels and drawables for the live SDK's views (the system metrics). */
public class UIUtils {

    /**
     * With no held context the system resources' metrics are used, so the pixel methods still
     * return values before a context is set.
     */
    private static DisplayMetrics metrics() {
        Context context = ContextHolder.getContext();
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static Context getContext() {
        return ContextHolder.getContext();
    }

    public static boolean isLandscape() {
        Context context = ContextHolder.getContext();
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static Drawable getDrawable(Context context, int resId) {
        // Null comes back for a null context, for resource id 0 or for a missing resource, so
        // callers must check the result.
        if (context == null || resId == 0) {
            return null;
        }
        try {
            return ContextCompat.getDrawable(context, resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** dp to pixels, rounded. */
    public static int getPixel(float dp) {
        // Example: 7dp at density 2.75 is 19.25, which rounds to 19.
        return Math.round(dp * metrics().density);
    }

    public static int getPixel(int dp) {
        return getPixel((float) dp);
    }

    public static int dp2px(float dp) {
        return getPixel(dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** The width of the screen held upright (the shorter side). */
    public static int getPortWidth() {
        DisplayMetrics m = metrics();
        return Math.min(m.widthPixels, m.heightPixels);
    }
}
