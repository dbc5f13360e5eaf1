/*
 * Converts between dp and pixels using the application context's display density, reads the screen
 * size from an Activity's default display or from the system resources, and probes Huawei devices
 * for a screen notch through reflection. getScreenHeightExt combines these: it starts from the
 * Activity's display height and adds the notch height only when the manufacturer is Huawei and the
 * reflective check reports a notch. The reflective helpers log each failure and fall back to false
 * or {0, 0}.
 */
package com.ke.live.components.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ke.live.basemodule.tools.LLog;
import com.ke.live.basic.utils.UIUtils;

import java.lang.reflect.Method;

public class DensityUtil {
    private static final String TAG = "DensityUtil";

    /**
     * dip转pix
     *
     */
    public static int dip2px(float dpValue) {
        float scale = UIUtils.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
        // is 27.5 + 0.5, cast to 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * pix转dip
     *
     */
    public static int px2dip(float pxValue) {
        float scale = UIUtils.getContext().getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 28 px at density 2.75 is about 10.18, which becomes 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * dip转pix
     */
    @Deprecated
    public static int dip2px(Context context, float dpValue) {
        return dip2px(dpValue);
    }

    /**
     * pix转dip
     */
    @Deprecated
    public static int px2dip(Context context, float pxValue) {
        return px2dip(pxValue);
    }


    @Deprecated
    public static int getScreenWidth(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Deprecated
    public static int getScreenHeight(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static boolean isHuawei() {
        // Both sides are lower-cased, so any casing of the manufacturer name matches.
        return Build.MANUFACTURER.toLowerCase().equals("huawei".toLowerCase());
    }

    /**
     * 判断手机是否含有刘海的api
     */
    public static boolean hasNotchAtHuawei(Context ctx) {
        boolean ret = false;
        try {
            ClassLoader cl = ctx.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // A missing class or method, a null result or a non-Boolean result all end in a catch
            // block and leave ret false.
            ret = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            LLog.e(TAG, "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LLog.e(TAG, "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            LLog.e(TAG, "hasNotchAtHuawei Exception");
        }
        return ret;
    }

    /**
     * 获取刘海尺寸：width、height
     * int[0]值为刘海宽度 int[1]值为刘海高度
     */
    public static int[] getHuaweiNotchSize(Context ctx) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = ctx.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // On any failure ret keeps {0, 0}, so adding its height changes nothing.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            LLog.e(TAG, "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LLog.e(TAG, "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            LLog.e(TAG, "getNotchSize Exception");
        }
        return ret;
    }

    public static int getScreenHeightExt(Activity activity){
        int screenHeightExt = getScreenHeight(activity);
        // The manufacturer check runs first, so the reflective lookups happen only on Huawei
        // devices.
        if(isHuawei() && hasNotchAtHuawei(activity)){
            int[] huaweiNotchSize = getHuaweiNotchSize(activity);
            // Index 1 holds the notch height: a 2340 px display with an 80 px notch gives 2420.
            screenHeightExt += huaweiNotchSize[1];
        }
        return screenHeightExt;
    }

    //按屏幕宽度比例计算的距离顶部的偏移
    public static int getMarginTopDensityFixed() {
        int screenWidth = getScreenWidth();
        // A fixed fraction of the system screen width, truncated: 1080 px gives about 478.5, so
        // 478.
        return (int) (screenWidth * 0.44305557F);
    }
}
