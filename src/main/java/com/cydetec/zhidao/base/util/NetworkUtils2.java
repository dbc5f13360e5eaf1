/*
 * Static helpers that keep no state. The network checks read the active network from the
 * application context on each call. The EventBus helpers check registration first, so calling them
 * twice or without a matching call does not fail.
 */
package com.cydetec.zhidao.base.util;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.res.ResourcesCompat;

import org.greenrobot.eventbus.EventBus;

import app.base2.AppGlobals;

/**
 * Network state checks, EventBus registration of a page (register in onCreate, unregister in
 * onDestroy) and loading a font resource.
 */
public final class NetworkUtils2 {

    private NetworkUtils2() {
    }

    private static NetworkInfo activeNetwork() {
        Context context = AppGlobals.getContext();
        // Without an application context there is no network info, so both checks answer false.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        // Any other connected transport, such as mobile data, answers false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Registers the subscriber with the default EventBus once. */
    public static void register(Object subscriber) {
        // EventBus throws when one subscriber is registered twice, so this check makes repeated
        // calls harmless.
        if (subscriber != null && !EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** The font resource, or null when it cannot be loaded. */
    public static Typeface getFont(Context context, int fontId) {
        try {
            return ResourcesCompat.getFont(context, fontId);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
