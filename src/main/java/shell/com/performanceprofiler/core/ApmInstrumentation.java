/*
 * Sits in place of the process's Instrumentation and forwards every Activity and Application
 * callback to the wrapped instance, or to the base implementation when none was given, while
 * telling registered observers about lifecycle steps. Start, resume, create and new-intent are
 * bracketed by begin and end notifications, while pause, stop and destroy notify only after the
 * forwarded call returns. Create and new-intent also post a task to the decor view whose run time
 * is reported as the first-frame end. Observers are added and removed through this object, which
 * registers itself with APMManager.singleton as it is built.
 */
package shell.com.performanceprofiler.core;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import shell.com.performanceprofiler.lifecycle.ILifeCycleDurationObserver;

/**
 *
 * Activity 页面细化指标
 */
public class ApmInstrumentation extends Instrumentation {
    private static final String SUB_TAG = ApmInstrumentation.class.getSimpleName();
    /**
     * Iteration works on a snapshot of the list, so observers can be added or removed while a
     * dispatch loop is running, even from inside a callback, without a
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<ILifeCycleDurationObserver> mObserveres = new CopyOnWriteArrayList<>();
    /**
     * Stays null when the constructor gets null, and every forwarding method then falls back to
     * the superclass implementation.
     */
    private Instrumentation mOldInstrumentation = null;

    public ApmInstrumentation(Instrumentation paramInstrumentation) {
        if ((paramInstrumentation instanceof Instrumentation))
            this.mOldInstrumentation = paramInstrumentation;
        // Registration happens inside the constructor, so the manager holds this instance before
        // any observer has been added to it.
        APMManager.singleton.setInstrumentation(this);
    }

    /**
     * Null is ignored, and the contains check keeps an observer from being registered twice and so
     * notified twice per event.
     */
    public void addMonitorObserver(ILifeCycleDurationObserver paramConsumer) {
        if ((paramConsumer != null) && (!this.mObserveres.contains(paramConsumer)))
            this.mObserveres.add(paramConsumer);
    }

    @Override
    public void callActivityOnCreate(final Activity activity, Bundle paramBundle) {
        // Begin notifications run before the wrapped onCreate, so an observer can time the create
        // from this point to the end notification.
        Iterator<ILifeCycleDurationObserver> iterator = mObserveres.iterator();
        while (iterator.hasNext()) {
            iterator.next().activityOnCreateBegin(activity);
        }
        if (mOldInstrumentation != null) {
            mOldInstrumentation.callActivityOnCreate(activity, paramBundle);
        } else {
            super.callActivityOnCreate(activity, paramBundle);
        }
        iterator = mObserveres.iterator();
        while (iterator.hasNext()) {
            iterator.next().activityOnCreateEnd(activity);
        }

        // The post is queued on the main thread and runs only after this method and the rest of
        // the current main-thread work have finished. The uptime read inside the task is what
        // observers receive as the first-frame end for this activity.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                long l = SystemClock.uptimeMillis();
                Iterator<ILifeCycleDurationObserver> iterator = mObserveres.iterator();
                while (iterator.hasNext()) {
                    iterator.next().pageFirstFrameRenderEnd(activity, l);
                }
            }
        });
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        if (mOldInstrumentation != null) {
            mOldInstrumentation.callActivityOnDestroy(activity);
        } else {
            super.callActivityOnDestroy(activity);
        }
        Iterator<ILifeCycleDurationObserver> iterator = mObserveres.iterator();
        while (iterator.hasNext()) {
            iterator.next().onActivityDestroyed(activity);
        }
    }

    @Override
    public void callActivityOnNewIntent(final Activity activity, Intent paramIntent) {
        // A new intent goes through the same create begin, create end and first-frame callbacks as
        // onCreate, so observers treat a reused activity as a fresh page entry.
        Iterator<ILifeCycleDurationObserver> iterator = mObserveres.iterator();
        while (iterator.hasNext()) {
            iterator.next().activityOnCreateBegin(activity);
        }
        if (mOldInstrumentation != null) {
            mOldInstrumentation.callActivityOnNewIntent(activity, paramIntent);
        } else {
            super.callActivityOnNewIntent(activity, paramIntent);
        }
        iterator = mObserveres.iterator();
        while (iterator.hasNext()) {
            iterator.next().activityOnCreateEnd(activity);
        }

        // The same deferred decor-view task as in callActivityOnCreate, stamping the moment the
        // main thread reaches it after the new intent was handled.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                long l = SystemClock.uptimeMillis();
                Iterator<ILifeCycleDurationObserver> iterator = mObserveres.iterator();
                while (iterator.hasNext()) {
                    iterator.next().pageFirstFrameRenderEnd(activity, l);
                }
            }
        });
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        if (mOldInstrumentation != null) {
            mOldInstrumentation.callActivityOnPause(activity);
        } else {
            super.callActivityOnPause(activity);
        }
        // Pause observers are told only after the activity's own onPause has run.
        Iterator<ILifeCycleDurationObserver> iterator = mObserveres.iterator();
        while (iterator.hasNext()) {
            iterator.next().onActivityPaused(activity);
        }
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        // Resume is bracketed like create, with begin before and end after the forwarded call.
        Iterator<ILifeCycleDurationObserver> iterator = mObserveres.iterator();
        while (iterator.hasNext()) {
            iterator.next().activityOnResumeBegin(activity);
        }
        if (mOldInstrumentation != null) {
            mOldInstrumentation.callActivityOnResume(activity);
        } else {
            super.callActivityOnResume(activity);
        }
        iterator = mObserveres.iterator();
        while (iterator.hasNext()) {
            iterator.next().activityOnResumeEnd(activity);
        }
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        Iterator<ILifeCycleDurationObserver> iterator = mObserveres.iterator();
        while (iterator.hasNext()) {
            iterator.next().activityOnStartBegin(activity);
        }
        if (mOldInstrumentation != null) {
            mOldInstrumentation.callActivityOnStart(activity);
        } else {
            super.callActivityOnStart(activity);
        }
        iterator = mObserveres.iterator();
        while (iterator.hasNext()) {
            iterator.next().activityOnStartEnd(activity);
        }
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        if (mOldInstrumentation != null) {
            mOldInstrumentation.callActivityOnStop(activity);
        } else {
            super.callActivityOnStop(activity);
        }
        // Stop observers, like pause and destroy observers, are notified after the forwarded call.
        Iterator<ILifeCycleDurationObserver> iterator = mObserveres.iterator();
        while (iterator.hasNext()) {
            iterator.next().onActivityStop(activity);
        }
    }

    @Override
    public void callActivityOnUserLeaving(Activity activity) {
        // Forwarded without any observer notification.
        if (mOldInstrumentation != null) {
            mOldInstrumentation.callActivityOnUserLeaving(activity);
        } else {
            super.callActivityOnUserLeaving(activity);
        }
    }

    @Override
    public void callApplicationOnCreate(Application application) {
        // Application creation is forwarded without telling observers.
        if (mOldInstrumentation != null) {
            mOldInstrumentation.callApplicationOnCreate(application);
        } else {
            super.callApplicationOnCreate(application);
        }
    }

    /**
     * Removes every observer at once, so later lifecycle calls are only forwarded.
     */
    public void clearObservers() {
        mObserveres.clear();
    }

    @Override
    public Activity newActivity(ClassLoader paramClassLoader, String paramString, Intent paramIntent)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // Activity creation is left entirely to the wrapped instance, with no superclass fallback.
        return this.mOldInstrumentation.newActivity(paramClassLoader, paramString, paramIntent);
    }

    /**
     * Null is ignored, and removing an observer that is not registered leaves the list unchanged.
     */
    public void removeMonitorObserver(ILifeCycleDurationObserver paramConsumer) {
        if (paramConsumer != null)
            this.mObserveres.remove(paramConsumer);
    }
}
