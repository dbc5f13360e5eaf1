/*
 * Adds a DebugWindow to the screen when the service is created and removes it when the service is
 * destroyed.
 */
package com.cydetec.common.vr.floatview;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Shows the VR debug window (memory and state of the small VR window) while it runs; debug builds only.
 */
public class DebugService extends Service {
    private DebugWindow mDebugWindow;

    @Override
    public void onCreate() {
        super.onCreate();
        mDebugWindow = new DebugWindow(this);
        mDebugWindow.addToWindow();
    }

    @Override
    public void onDestroy() {
        // The window is removed before super.onDestroy, and clearing the field makes any later
        // call here a no-op.
        if (mDebugWindow != null) {
            mDebugWindow.removeFromWindow();
            mDebugWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A null binder means bindService gets nothing, so the window lives only between
        // startService and stopService.
        return null;
    }
}
