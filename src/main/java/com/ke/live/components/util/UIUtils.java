/*
 * Converts dp to pixels for a given context and scales bitmaps with filtering.
 */
package com.ke.live.components.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Sizes for the live components: dp to pixels for a context, and a bitmap scaled to a size.
 */
public class UIUtils {

    public static int dp2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at
        // density 2.75 is 8.25, plus 0.5 is 8.75, cast to 8.
        return (int) (dp * scale + 0.5f);
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
