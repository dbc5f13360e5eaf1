/*
 * Two-state listener: onAppStart when the app enters the foreground, onAppStop when it leaves.
 */
package com.cydetec.common.dig.analytics.dependency;

/**
 * Told when the app comes to the foreground and when it goes to the background.
 */
public interface AppStartStopCallback {
    void onAppStart();

    void onAppStop();
}
