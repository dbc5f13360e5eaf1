/*
 * Forwards every InfoListener call to a delegate that set can swap at any time, so VrBaseInProcess
 * can give callers one fixed instance before the host registers its own. Each method copies the
 * volatile field into a local once and calls that copy. A set(null) from another thread between
 * the check and the call therefore can't throw, and each report goes wholly to one delegate. With
 * no delegate the report is discarded, not queued, so reports made before set are lost.
 */
package com.cydetec.common.vr.base;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * The InfoListener that VrBase hands out: passes each report on to the listener that the host set
 * (none: the report is dropped).
 */
class InnerInfoListener implements InfoListener {
    /**
     * volatile so that a delegate set on one thread is seen by reports made on other threads,
     * without any lock.
     */
    private volatile InfoListener mDelegate;

    /**
     * Passing null detaches the host; a second call replaces the first delegate, as only one is
     * kept.
     */
    void set(InfoListener delegate) {
        mDelegate = delegate;
    }

    @Override
    public void onQuitRoom(String roomId) {
        // Read once: checking the field and then calling it directly could see two different
        // values if set runs in between.
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            // Runs on the reporting thread, and an exception thrown by the delegate reaches the
            // SDK code that made the report, since nothing here catches it.
            delegate.onQuitRoom(roomId);
        }
    }

    @Override
    public void onNativeDurationStatistic(float time, boolean immediate) {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            // Both arguments go on unchanged; no unit conversion or rounding of time happens here.
            delegate.onNativeDurationStatistic(time, immediate);
        }
    }

    @Override
    public void onCreateOrJoinRoom() {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            delegate.onCreateOrJoinRoom();
        }
    }

    @Override
    public void triggerToOpenVrView(Activity activity, String url) {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            // The Activity is handed on as given and not stored, so this class keeps no screen
            // alive.
            delegate.triggerToOpenVrView(activity, url);
        }
    }

    @Override
    public void triggerToOpenVrViewFromSmallWindow(Context context, String vrWebUrl) {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            // Gets a Context rather than an Activity, so the delegate has no screen to start from
            // unless it finds one itself.
            delegate.triggerToOpenVrViewFromSmallWindow(context, vrWebUrl);
        }
    }

    @Override
    public void onVrNativeDisabled() {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            // The three native-state reports carry no arguments, so the delegate learns only which
            // one fired.
            delegate.onVrNativeDisabled();
        }
    }

    @Override
    public void onVrNativeEnabled() {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            delegate.onVrNativeEnabled();
        }
    }

    @Override
    public void onVrNativeFailed() {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            delegate.onVrNativeFailed();
        }
    }

    @Override
    public void onActionUrl(String key, String action, String actionUrlBefore, String actionUrlAfter) {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            // All four strings pass through as they are, including null, so the delegate decides
            // how a missing before or after URL is shown.
            delegate.onActionUrl(key, action, actionUrlBefore, actionUrlAfter);
        }
    }

    @Override
    public void onRtcJoinRoom(String url, String roomId, String unByte, String error) {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            delegate.onRtcJoinRoom(url, roomId, unByte, error);
        }
    }

    @Override
    public void onRtcQuit(String quit, String errorImpl, String url, String error) {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            delegate.onRtcQuit(quit, errorImpl, url, error);
        }
    }

    @Override
    public void onRtcSetGlobalCallback(String globalCallback, String errorImpl) {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            delegate.onRtcSetGlobalCallback(globalCallback, errorImpl);
        }
    }

    @Override
    public void onRtcGlobalCallback(String globalCallback, String errorImpl) {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            delegate.onRtcGlobalCallback(globalCallback, errorImpl);
        }
    }

    @Override
    public void onRtcEvent(String pid, String eventId, Map<String, String> params) {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            // The same map object is handed on, not a copy, so changes the delegate makes are
            // visible to the caller.
            delegate.onRtcEvent(pid, eventId, params);
        }
    }

    @Override
    public void onRtcJoinBack(String quitBack, Object errorImpl, String url, String error) {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            // errorImpl stays an Object here, matching the interface, and is passed on without
            // conversion to text.
            delegate.onRtcJoinBack(quitBack, errorImpl, url, error);
        }
    }

    @Override
    public void onRtcQuitBack(String quitBack, String errorImpl, String url, String error) {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            delegate.onRtcQuitBack(quitBack, errorImpl, url, error);
        }
    }

    @Override
    public void onRtcClosed(String quitBack, String errorImpl) {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            delegate.onRtcClosed(quitBack, errorImpl);
        }
    }

    @Override
    public void onRtcForeground(String reason, String userId) {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            delegate.onRtcForeground(reason, userId);
        }
    }

    @Override
    public void onRtcBackground(String roomId, String userId) {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            delegate.onRtcBackground(roomId, userId);
        }
    }

    @Override
    public void onRtcLogin(String quitBack, String errorImpl, String url, String error) {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            delegate.onRtcLogin(quitBack, errorImpl, url, error);
        }
    }

    @Override
    public void onRtcLoginBack(String quitBack, String errorImpl, String errorMsg) {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            // Three arguments, one fewer than onRtcLogin; they are passed on in the same order.
            delegate.onRtcLoginBack(quitBack, errorImpl, errorMsg);
        }
    }

    @Override
    public void onRtcGetMicStatus(String reason, String userId, String actionUrl, String url) {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            delegate.onRtcGetMicStatus(reason, userId, actionUrl, url);
        }
    }

    @Override
    public void onRtcGetMicStatusBack(String reason, String userId, String actionUrl, String url) {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            delegate.onRtcGetMicStatusBack(reason, userId, actionUrl, url);
        }
    }

    @Override
    public void onRtcEnableMic(String reason, String userId, String actionUrl, String url) {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            delegate.onRtcEnableMic(reason, userId, actionUrl, url);
        }
    }

    @Override
    public void onRtcEnableMicBack(String reason, String userId, String actionUrl, String url) {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            delegate.onRtcEnableMicBack(reason, userId, actionUrl, url);
        }
    }

    @Override
    public void onRtcEnterRoom(String reason, String userId, String actionUrl, String url) {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            delegate.onRtcEnterRoom(reason, userId, actionUrl, url);
        }
    }

    @Override
    public void onRtcEnterBack(String reason, String userId, String actionUrl, String url) {
        InfoListener delegate = mDelegate;
        if (delegate != null) {
            // Last forwarder; any method added to InfoListener needs a matching one here, or this
            // class no longer compiles.
            delegate.onRtcEnterBack(reason, userId, actionUrl, url);
        }
    }
}
