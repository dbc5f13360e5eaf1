/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, a renderer and map service that cannot be had
 * here): the SDK's manager; it knows the application context that SDKInitializer was given.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    static Context context;

    /** The application context of the SDK, null before SDKInitializer.initialize. */
    public static Context getContext() {
        return context;
    }
}
