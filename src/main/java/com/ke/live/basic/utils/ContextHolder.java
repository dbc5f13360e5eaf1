/*
 * Returns LiveInitializer's stored context, which is null until init has run with a non-null
 * context.
 */
package com.ke.live.basic.utils;

import android.content.Context;

import com.ke.live.basic.LiveInitializer;

/**
 * The application context of the live module (set up by LiveInitializer).
 */
public class ContextHolder {
    public static Context getContext() {
        return LiveInitializer.getInstance().getGlobalContext();
    }
}
