/*
 * Converts between dp, sp and pixels and reads screen, status bar and navigation bar sizes from
 * the application context, not from any activity. Conversions share the getDisplayMetrics helper,
 * and each result is cast to int, so fractional pixels are truncated. The navigation bar height is
 * reported only when hasNavigationBar says a bar is shown.
 */
package com.cydetec.zhidao.book.ui.reader.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.cydetec.zhidao.base.BaseApplicationLike;

import java.lang.reflect.Method;

/**
 * ScreenUtil
 * Screen: 包含像素密度和屏幕宽高
 * Density: 像素密度
 * ScaledDensity: 字体缩放的倍数
 * density表示dp与px之间的比例关系
 * ScaledDensity表示sp与px之间的比例关系
 */
public class ScreenUtil {

    public static Context getContext() {
        return BaseApplicationLike.getApplicationContext();
    }

    /**
     * 获取屏幕宽
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获取屏幕高
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 控件的像素大小
     */
    public static int dpToPx(int dpValue) {
        // applyDimension multiplies by density, and the cast truncates; for example, 10 dp at
        // density 2.75 gives 27.5 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getDisplayMetrics());
    }

    /**
     * 控件的像素大小
     */
    public static int dpToPx(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getDisplayMetrics());
    }

    public static int pxToDp(int pxValue) {
        final float scale = getDisplayMetrics().density;
        // Plain division truncated toward zero, so 45 px at density 2.0 gives 22.5 and returns 22;
        // it is not an exact inverse of dpToPx.
        return (int) (pxValue / scale);
    }

    /**
     * 字体像素大小
     */
    public static int spToPx(int spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getDisplayMetrics());
    }

    public static int pxToSp(int pxValue) {
        // scaledDensity includes the user's font scale, so the sp result changes with the system
        // font size setting.
        final float fontScale = getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale);
    }

    private static DisplayMetrics getDisplayMetrics() {
        Resources resources = getContext().getResources();
        return resources.getDisplayMetrics();
    }

    /**
     * 获取statusbar的高度
     */
    public static int getStatusBarHeight() {
        Resources resources = getContext().getResources();
        // The ternary compares two equal literals, so the lookup always searches the framework
        // package "android" for the named dimension.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android".equals("android") ? "android" : "com.cydetec.zhidao");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 获取底部导航栏高度
     */
    public static int getNavigationBarHeight() {
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen",
                "android".equals("android") ? "android" : "com.cydetec.zhidao");
        int height = 0;
        // getIdentifier returns 0 when the name is not found, so the height stays 0 both when the
        // resource is missing and when no bar is shown.
        if (resourceId > 0 && hasNavigationBar()) {
            //获取NavigationBar的高度
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * @return true表示存在底部导航，false表示没有底部导航
     */
    private static boolean hasNavigationBar() {
        boolean hasNavigationBar = false;
        Resources resources = getContext().getResources();
        // Starts from the framework's config_showNavigationBar boolean and stays false if that
        // resource does not exist; the reflective read below can then override it.
        int showNavigationBarId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (showNavigationBarId > 0) {
            hasNavigationBar = resources.getBoolean(showNavigationBarId);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = systemPropertiesClass.getMethod("get", String.class);
            String navigationBarOverride = (String) method.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // Only "1" and "0" override the config value, giving false and true; any other value,
            // or an exception swallowed below, keeps it.
            if ("1".equals(navigationBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navigationBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }
}
