/*
 * Probes through reflection whether the framework's WebView provider has been set up. It calls the
 * static getProvider method of android.webkit.WebViewFactory, then reads each static field typed
 * as the WebViewFactoryProvider interface, and returns false as soon as either gives null. The
 * three caught reflection exceptions are logged and uploaded, and the method then still returns
 * true.
 */
package com.cydetec.common.vr.util;

import com.cydetec.common.vr.log.VrLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WebViewHook {
    private static final String PROVIDER = "android.webkit.WebViewFactoryProvider";

    /**
     * 检查WebView是否已初始化，出现异常时上传
     */
    public static boolean checkWebViewInit() {
        try {
            Class<?> clazz = Class.forName("android.webkit.WebViewFactory");
            VrLog.log("WebViewHook => factoryClass: " + clazz);
            Method[] methods = clazz.getDeclaredMethods();
            for (Method method : methods) {
                if (method.getName().equals("getProvider")) {
                    method.setAccessible(true);
                    // Invoking with a null receiver works only for a static method; a null
                    // provider counts as not initialised.
                    Object result = method.invoke(null);
                    VrLog.log("WebViewHook => method: " + method.getName() + " invoke: " + result);
                    if (result == null) {
                        return false;
                    }

                }

            }
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                Class<?> returnType = field.getType();
                VrLog.log("WebViewHook =>name: " + field.getName() + ", type: " + returnType);
                // Only fields whose declared type is exactly the provider interface are read, and
                // field.get(null) likewise expects a static field.
                if (returnType.isInterface() && returnType.getName().equals(PROVIDER)) {
                    field.setAccessible(true);
                    Object result = field.get(null);
                    if (result == null) {
                        VrLog.log("WebViewHook =>return false");
                        return false;
                    }
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            VrLog.log("WebViewHook => exception: " + e.getLocalizedMessage());
            // Exceptions other than the three caught ones propagate to the caller; these three
            // fall through to return true.
            LoggerToHaiShen.upload("checkWebViewInit", "VrWebviewActivity", e.getMessage(), "");
        }
        return true;
    }
}
