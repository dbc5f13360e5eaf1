/*
 * The constructor keeps none of its arguments. The state is two flags plus a weakly held listener:
 * once the listener is no longer referenced anywhere else, calls to it silently stop. The started
 * flag pairs each start with at most one destroy callback.
 */
package com.ke.live.video.sharescreen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Captures the screen into a texture for the pusher (a MediaProjection and a GL surface on a
 * device). No screen can be captured here: start reports the failure (-1) to the listener and stop
 * reports the end; frames never come.
 */
public class ScreenCaptureHelper {

    /**
     * Bound to the main looper, so the start result always arrives on the main thread, after start
     * has returned.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeakReference<IScreenCaptureListener> listener;
    private boolean enabled;
    private boolean started;

    public ScreenCaptureHelper(Context context, boolean landscape, Object sharedEglContext) {
    }

    public void setListener(WeakReference<IScreenCaptureListener> listener) {
        this.listener = listener;
    }

    private IScreenCaptureListener listener() {
        return listener == null ? null : listener.get();
    }

    public void start(int width, int height, int fps) {
        // Set before posting, so a stop that runs before the posted result still reports the
        // destroy.
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is looked up when the post runs, not when start was called, so a
                // listener set or cleared in between is the one that counts.
                IScreenCaptureListener l = listener();
                if (l != null) {
                    l.onStartResult(-1, null, null);
                }
            }
        });
    }

    /** Whether captured frames are passed on (the share is paused while false). */
    public void enable(boolean enable) {
        enabled = enable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void stop(Object privateData) {
        // A stop without a start, or a second stop, returns without calling the listener.
        if (!started) {
            return;
        }
        started = false;
        // Unlike start, this calls the listener directly on the caller's thread.
        IScreenCaptureListener l = listener();
        if (l != null) {
            l.onScreenCaptureDestory(privateData);
        }
    }
}
