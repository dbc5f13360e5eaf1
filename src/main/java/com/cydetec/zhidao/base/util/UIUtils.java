/*
 * Converts between dp, sp and px using the application display metrics, and reports screen and
 * system bar sizes. Bar heights are looked up once and cached in static fields that use -1 to mean
 * not yet known. enterPiPMode stores the pre-PiP screen size so that getScreenWidth and
 * getScreenHeight keep returning it until exitPiPMode, but only on Android R or later, where
 * isPiPMode honors the flag.
 */
package com.cydetec.zhidao.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;

import com.cydetec.zhidao.base.BaseApplicationLike;

/**
 * dp px转换及屏幕、系统栏尺寸工具类
 */
@SuppressWarnings("unused")
public class UIUtils {

    private static int statusBarHeight = -1;
    private static int actionBarHeight = -1;
    private static int navigationBarHeight = -1;

    private static int originalWidthPixels;
    private static int originalHeightPixels;
    private static boolean isPiPMode;

    public static Context getContext() {
        return BaseApplicationLike.getApplicationContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static void enterPiPMode(int originalWidthPixels, int originalHeightPixels) {
        isPiPMode = true;
        UIUtils.originalWidthPixels = originalWidthPixels;
        UIUtils.originalHeightPixels = originalHeightPixels;
    }

    public static void exitPiPMode() {
        isPiPMode = false;
    }

    public static boolean isPiPMode() {
        // Below Android R the flag is ignored, so screen sizes there always come from the live
        // display metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return isPiPMode;
        }
        return false;
    }

    /**
     * dp -> px
     */
    public static int getPx(float dpValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest value: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28px.
        return (int) (dpValue * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * px -> dp
     */
    public static int getDp(float pxValue) {
        // Same rounding in reverse: 28px at density 2.75 gives 10.18 + 0.5, which truncates to
        // 10dp.
        return (int) (pxValue / getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * px -> sp
     */
    public static int getSp(float pxValue) {
        // Uses scaledDensity, which includes the user's font scale, unlike the dp conversions.
        return (int) (pxValue / getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int sp2px(int spValue) {
        return (int) (spValue * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth() {
        if (isPiPMode()) {
            return originalWidthPixels;
        } else {
            return getContext().getResources().getDisplayMetrics().widthPixels;
        }
    }

    public static int getScreenHeight() {
        if (isPiPMode()) {
            return originalHeightPixels;
        } else {
            return getContext().getResources().getDisplayMetrics().heightPixels;
        }
    }

    public static int getStatusBarHeight() {
        if (statusBarHeight > -1) {
            return statusBarHeight;
        }

        int resId = getContext().getResources().getIdentifier("status_bar_height", "dimen",
                !"android".equals("android") ? "com.cydetec.zhidao" : "android");
        if (resId > 0) {
            statusBarHeight = getContext().getResources().getDimensionPixelSize(resId);
        } else {
            // Used when the system dimension is absent: 25dp converted with getPx.
            statusBarHeight = getPx(25);
        }
        return statusBarHeight;
    }

    public static int getActionBarHeight() {
        if (actionBarHeight > -1) {
            return actionBarHeight;
        }
        TypedValue tv = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // If the theme lacks actionBarSize the field stays -1, so every later call resolves
            // the attribute again and returns -1.
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getContext().getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    public static int getNavigationBarHeight() {
        if (navigationBarHeight > -1) {
            return navigationBarHeight;
        }
        int resourceId = getContext().getResources().getIdentifier("navigation_bar_height",
                "dimen", !"android".equals("android") ? "com.cydetec.zhidao" : "android");
        navigationBarHeight = getContext().getResources().getDimensionPixelSize(resourceId);
        return navigationBarHeight;
    }

}
