/*
 * Converts between dp, sp and pixels using the app context's display metrics, and reports screen
 * and status bar sizes. setCustomScreenSize can override the screen width and height, but the
 * override is honoured only on API 30 and above. The status bar height is looked up once and
 * cached in a static field.
 */
package com.cydetec.zhidao.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import app.base2.AppGlobals;

public class ScreenUtil2 {
    /**
     * -1 marks "not yet computed". Once a non-negative value is stored, it is reused for the rest
     * of the process.
     */
    private static int statusBarHeight = -1;

    private static boolean customSizeEnabled;
    private static int customWidth;
    private static int customHeight;

    public static void setCustomScreenSize(int customWidth, int customHeight) {
        customSizeEnabled = true;
        ScreenUtil2.customWidth = customWidth;
        ScreenUtil2.customHeight = customHeight;
    }

    public static void resetCustomScreenSize() {
        customSizeEnabled = false;
    }

    public static Context getContext() {
        return AppGlobals.getContext();
    }

    public static int dp2px(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 10dp gives
        // 27.5 + 0.5 = 28px.
        return (int) (dp * scale + 0.5f);
    }

    public static int px2dp(float px) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // The same rounding runs in reverse: 100px at density 2.75 is 36.36, and adding 0.5 then
        // truncating gives 36dp.
        return (int) (px / scale + 0.5f);
    }

    public static Resources getResources2() {
        return getContext().getResources();
    }

    public static int getScreenHeight() {
        if (isCustomSizeEnabled()) {
            return customHeight;
        }
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        if (isCustomSizeEnabled()) {
            return customWidth;
        }
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int px2sp(float pxValue) {
        // scaledDensity includes the user's font size setting, so unlike px2dp the result changes
        // with that setting.
        final float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getStatusBarHeight() {
        if (statusBarHeight > -1) {
            return statusBarHeight;
        }

        // Reads the framework's own status_bar_height dimension.
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getContext().getResources().getDimensionPixelSize(resourceId);
        } else {
            // When that resource is missing, 25dp is used instead, for example 75px at density 3.
            statusBarHeight = ScreenUtil2.dp2px(25);
        }
        return statusBarHeight;
    }

    public static boolean isCustomSizeEnabled() {
        // Below API 30 the custom size is ignored even after setCustomScreenSize, so the getters
        // report the real display metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return customSizeEnabled;
        }
        return false;
    }

    public static int sp2px(int sp) {
        float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }
}
