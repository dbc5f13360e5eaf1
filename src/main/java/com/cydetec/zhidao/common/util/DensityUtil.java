/*
 * Converts dp to pixels and back with the display density, rounding positive results to the
 * nearest whole number.
 */
package com.cydetec.zhidao.common.util;

import android.content.Context;

/**
 * dp and px conversions.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // Example: 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, which the cast turns into 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
