/*
 * Resolves a page ID and refer by calling getPageId or getRefer on a context through reflection,
 * falling back to the context's class name when the call fails.
 */
package com.ke.flutter.plugin.dig.impl;

import android.content.Context;

import com.cydetec.common.utils.ContextHolder;

import java.lang.reflect.InvocationTargetException;

public class PageIdUtil {
    /**
     * 通过反射调用context的getPageId获取pageId
     */
    public static String getPageId(Context context) {
        if (context == null) {
            return "";
        }
        String pageId;
        try {
            // getMethod finds only public methods, including inherited ones. If the method is
            // missing, throws, or returns a non-String, the fully qualified class name is used
            // instead. A null return stays null.
            Object object = context.getClass().getMethod("getPageId").invoke(context);
            pageId = (String) object;
        } catch (Exception e) {
            // 调用失败时使用类名作为pageId
            pageId = context.getClass().getName();
        }
        return pageId;
    }

    public static String getRefer(Context context) {
        if (context == null) {
            return "";
        }
        String refer = null;
        // Only the listed reflection and cast exceptions are caught, unlike getPageId's catch-all,
        // so others such as SecurityException reach the caller.
        try {
            Object object = context.getClass().getMethod("getRefer").invoke(context);
            refer = (String) object;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassCastException e1) {
            e1.printStackTrace();
            // 调用失败时使用类名作为pageReferer
            refer = context.getClass().getName();
        }
        return refer;
    }

    public static String getTopPageId() {
        // After onAttachedToEngine this is the application context, so unless its class defines
        // getPageId the result is its class name.
        Context context = ContextHolder.appContext();
        return getPageId(context);
    }

    public static String getTopRefer() {
        Context context = ContextHolder.appContext();
        return getRefer(context);
    }
}
