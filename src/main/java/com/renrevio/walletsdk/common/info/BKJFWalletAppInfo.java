/*
 * Reads the context from BKJFWalletManager's wallet config on every call, so it follows whatever
 * config is current and gives null before one is set. getInstance builds the singleton again while
 * packageNames is null, so an early call made before setup is repeated once a context exists.
 */
package com.renrevio.walletsdk.common.info;

import android.content.Context;

import com.renrevio.walletsdk.common.config.BKJFWalletManager;

/**
 * The host app as the wallet sees it: its context, its package name and the screen width by which
 * sizes of the 750 px wide design are scaled.
 */
public class BKJFWalletAppInfo {
    /** Width of the design that the "x" sizes refer to. */
    private static final float DESIGN_WIDTH = 750f;

    private static BKJFWalletAppInfo sInstance;

    public String packageNames;

    private BKJFWalletAppInfo() {
        Context context = getContext();
        packageNames = context == null ? null : context.getPackageName();
    }

    public static synchronized BKJFWalletAppInfo getInstance() {
        // For example, a call before the config exists caches a null package name; the next call
        // after setup builds a new instance and keeps the real name from then on.
        if (sInstance == null || sInstance.packageNames == null) {
            sInstance = new BKJFWalletAppInfo();
        }
        return sInstance;
    }

    public static Context getContext() {
        if (BKJFWalletManager.getInstance().getWalletConfig() == null) {
            return null;
        }
        return BKJFWalletManager.getInstance().getWalletConfig().getContext();
    }

    /** Pixels on this screen for a width of the design (e.g. 600 of 750 is 4/5 of the screen). */
    public float getX(float designPx) {
        Context context = getContext();
        if (context == null) {
            // Without a context, the design size is returned unscaled.
            return designPx;
        }
        // For example, on a screen 1080 px wide, 375 design px give 375 * 1080 / 750 = 540 px.
        return designPx * context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
    }
}
