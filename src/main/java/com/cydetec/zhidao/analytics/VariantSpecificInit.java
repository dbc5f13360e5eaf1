package com.cydetec.zhidao.analytics;

import android.content.Context;

@Deprecated
public class VariantSpecificInit {

    private static boolean initialization;

    public static void initAnalyticsSdk(Context context) {
        initialization = true;
    }

    public static void destroy() {
        initialization = false;
    }

    public static boolean isInitialized() {
        return initialization;
    }

    /**
     * Flips the flag, and the context is handed on only when the flag was false before the call.
     */
    public static void toggle(Context context) {
        if (isInitialized()) {
            destroy();
        } else {
            initAnalyticsSdk(context);
        }
    }
}
