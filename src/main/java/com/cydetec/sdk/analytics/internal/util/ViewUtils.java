/*
 * Builds a short readable identifier for a View by trying, in order, its content description, a
 * TextView's class name with its text, the resource entry name of its id, and finally its class
 * simple name.
 */
package com.cydetec.sdk.analytics.internal.util;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.AnyRes;
import androidx.annotation.Nullable;

public class ViewUtils {
    private ViewUtils() {
        throw new AssertionError("No instance");
    }

    @Nullable
    public static String getSimpleViewId(@Nullable View view) {
        if (view == null) {
            return null;
        }

        CharSequence contentDescription = view.getContentDescription();
        if (!TextUtils.isEmpty(contentDescription)) {
            return contentDescription.toString();
        }

        String viewClassSimpleName = view.getClass().getSimpleName();
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (!TextUtils.isEmpty(text)) {
                // A Button showing "OK" gives "Button[OK]"; the full text is included whatever its
                // length.
                return viewClassSimpleName + '[' + text + ']';
            }
        }

        Resources resources = view.getResources();
        int viewId = view.getId();
        // Ids with a zero top byte, such as those from View.generateViewId, have no resource entry
        // and are skipped; a failed lookup falls through to the class name.
        if (viewId != View.NO_ID && resourceHasPackage(viewId) && resources != null) {
            try {
                return resources.getResourceEntryName(viewId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        return viewClassSimpleName;
    }

    // 资源 ID 的高 8 位是 package id
    private static boolean resourceHasPackage(@AnyRes int resid) {
        // An id of 0x7f0a0012 shifts to 0x7f, which is non-zero, so it counts.
        return (resid >>> 24) != 0;
    }
}
