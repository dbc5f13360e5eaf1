/*
 * Process-wide holder of one Context, set by CommonSdk.init and read through appContext.
 */
package com.cydetec.common.utils;

import android.content.Context;

/**
 * Holds the application context for the libraries that have no context of their own.
 */
public final class ContextHolder {
    private static Context sAppContext;

    private ContextHolder() {
    }

    public static void setAppContext(Context context) {
        sAppContext = context == null ? null : context.getApplicationContext();
        // When getApplicationContext gives null, the given context itself is kept, so appContext
        // is null only after null was set.
        if (sAppContext == null) {
            sAppContext = context;
        }
    }

    public static Context appContext() {
        return sAppContext;
    }
}
