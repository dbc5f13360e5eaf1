/*
 * Initialises the shared utilities from the Application: it stores the app context in
 * ContextHolder and keeps the host's dependency for later queries such as debug mode.
 */
package com.cydetec.common.utils;

import android.app.Application;

import com.cydetec.common.utils.init.CommonSdkDependency;

/**
 * Sets up the common utilities: the application context they work with (ContextHolder) and
 * what the host app tells about itself.
 */
public class CommonSdk {

    private static CommonSdkDependency dependency;

    public static void init(Application application, CommonSdkDependency dependency) {
        ContextHolder.setAppContext(application);
        CommonSdk.dependency = dependency;
    }

    /**
     * False until init has been given a non-null dependency that reports debug.
     */
    public static boolean isDebug() {
        return dependency != null && dependency.isDebug();
    }
}
