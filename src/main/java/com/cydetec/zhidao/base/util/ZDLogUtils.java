/*
 * Writes error-level logs only when the app is a debug build and is not running as a plugin, with
 * the tag defaulting to "ZDLogUtils".
 */
package com.cydetec.zhidao.base.util;

import android.util.Log;

import com.cydetec.zhidao.base.BaseApplicationLike;

/**
 * 自定义日志打印工具类
 * <p>
 * 在debug版本打印日志，在release版本下屏蔽日志
 * 需要在debug版本下进行测试或打印，使用该类，其他的情况请使用LogUtil
 */
public class ZDLogUtils {
    static final String TAG = "ZDLogUtils";

    private ZDLogUtils() {
        // Throwing here keeps the class static-only, even against reflective construction.
        throw new IllegalStateException("Do not need instantiate!");
    }

    /**
     * ERROR
     */
    public static void debugE(String tag, String message) {
        if (!BaseApplicationLike.isPlugin() && BaseApplicationLike.debug()) {
            Log.e(tag, message);
        }
    }

    public static void debugE(String message) {
        ZDLogUtils.debugE(TAG, message);
    }
}
