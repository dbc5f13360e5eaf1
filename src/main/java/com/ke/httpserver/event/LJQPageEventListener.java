/*
 * LJQPageEventManager calls these: page changes on the main thread with the lifecycle callbacks,
 * and onAppExit on appPreExit's calling thread.
 */
package com.ke.httpserver.event;

import android.app.Activity;

/**
 * Told of the app's pages ("OnCreated", "OnStarted", "OnResumed", "OnPaused", "OnStopped",
 * "OnDestroyed") and of the app's exit (killed after a crash, or left normally).
 */
public interface LJQPageEventListener {
    void onPageStateChanged(Activity activity, String stateFlag);

    void onAppExit(boolean isAppKill);
}
