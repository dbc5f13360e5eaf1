/*
 * Keeps two static values from Activity lifecycle callbacks once this is registered with the
 * Application: a count of started screens, positive while any is visible, and a weak reference to
 * the screen last created or resumed.
 */
package com.cydetec.common.vr;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Tracks the host app's screens for the VR SDK: the screen in front, and whether the app is in the
 * foreground (the VR prompts show only then).
 */
public class VrActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static int sStarted;
    private static WeakReference<Activity> sTop = new WeakReference<>(null);

    public static boolean isForeground() {
        return sStarted > 0;
    }

    public static Activity getTopActivity() {
        return sTop.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        sTop = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sStarted++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        sTop = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped so that a stop with no counted start, such as after registering late, leaves 0
        // rather than -1.
        sStarted = Math.max(0, sStarted - 1);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the tracked screen itself is destroyed; destroying another screen
        // leaves the reference as it is.
        if (sTop.get() == activity) {
            sTop = new WeakReference<>(null);
        }
    }
}
