package com.cydetec.zhidao.analytics;

import android.app.Application;
import android.content.Context;

import com.cydetec.sdk.analytics.AnalyticsSdk;

@Deprecated
public class VariantSpecificInit {

    private static boolean initialization;

    /**
     * Starts the analytics SDK (page and app events of the activity lifecycle, stored and
     * uploaded) with the app's dependency.
     */
    public static void initAnalyticsSdk(Context context) {
        AnalyticsSdk.init((Application) context.getApplicationContext(), new AppAnalyticsDependency(context), null);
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
