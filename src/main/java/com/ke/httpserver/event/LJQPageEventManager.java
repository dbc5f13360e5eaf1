/*
 * Lazily created singleton bound to the Application. openMonitor registers it once for activity
 * lifecycle callbacks, and from then on each callback is forwarded to every listener with a fixed
 * state string. Created activities are tracked in a weak set and removed on destroy, so
 * isPageEmpty tells whether any tracked activity is left. Listeners sit in a copy-on-write list,
 * so they can register or unregister while a notification is running. No lifecycle callback calls
 * appPreExit; a caller invokes it to tell listeners the app is exiting.
 */
package com.ke.httpserver.event;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Collections;
import java.util.WeakHashMap;

/**
 * Watches the app's activities for the report SDK: each lifecycle change and the app's exit are
 * told to the registered listeners; isPageEmpty tells whether any activity is left.
 */
public final class LJQPageEventManager implements Application.ActivityLifecycleCallbacks {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance.
     */
    private static volatile LJQPageEventManager sInstance;

    private final Application mApplication;
    private final List<LJQPageEventListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Weak keys let an activity that is collected without onActivityDestroyed leave the set
     * instead of being kept alive by it.
     */
    private final Set<Activity> mPages = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    /**
     * Guarded by this and set only by openMonitor, so the callbacks are never registered twice.
     */
    private boolean mMonitoring;

    private LJQPageEventManager(Context context) {
        // The cast requires the application context to be an Application, and only the first
        // caller's context is kept; later contexts are ignored.
        mApplication = (Application) context.getApplicationContext();
    }

    public static LJQPageEventManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LJQPageEventManager.class) {
                if (sInstance == null) {
                    sInstance = new LJQPageEventManager(context);
                }
            }
        }
        return sInstance;
    }

    public synchronized void openMonitor() {
        if (!mMonitoring && mApplication != null) {
            mApplication.registerActivityLifecycleCallbacks(this);
            mMonitoring = true;
        }
    }

    public void registerPageEventListener(LJQPageEventListener listener) {
        // A null listener, or one already in the list, is ignored, so each listener is told each
        // event once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterPageEventListener(LJQPageEventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Synchronized like the add and remove, because a WeakHashMap does not support access from
     * several threads at once.
     */
    public synchronized boolean isPageEmpty() {
        return mPages.isEmpty();
    }

    /** The app is about to exit: killed (after a crash) or not. */
    public void appPreExit(boolean isAppKill) {
        for (LJQPageEventListener listener : mListeners) {
            listener.onAppExit(isAppKill);
        }
    }

    private void notify(Activity activity, String stateFlag) {
        for (LJQPageEventListener listener : mListeners) {
            listener.onPageStateChanged(activity, stateFlag);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The activity is recorded before listeners hear OnCreated, so a listener sees isPageEmpty
        // return false.
        synchronized (this) {
            mPages.add(activity);
        }
        notify(activity, "OnCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        notify(activity, "OnStarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        notify(activity, "OnResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        notify(activity, "OnPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        notify(activity, "OnStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removed before OnDestroyed is sent, so on the last activity's destroy a listener calling
        // isPageEmpty gets true.
        synchronized (this) {
            mPages.remove(activity);
        }
        notify(activity, "OnDestroyed");
    }
}
