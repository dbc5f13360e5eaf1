/*
 * Reads strings and drawables from resources, turning a null context into an empty or null result
 * instead of a crash.
 */
package com.cydetec.common.ui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Resource look-ups for the common widgets.
 */
public class UIUtil {

    /** "" when there is no context or no such string. */
    public static String getString(Context context, int resId) {
        if (context == null) {
            return "";
        }
        // A resource id with no string behind it throws NotFoundException, and catching it gives
        // the same empty string as a null context.
        try {
            return context.getString(resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context == null ? null : ContextCompat.getDrawable(context, resId);
    }
}
