/*
 * Keeps a process-wide SESSION_ID that survives short trips to the background and is replaced
 * after a longer absence. It is driven by Activity lifecycle events: every start cancels any
 * pending countdown and asks updateSessionID for an ID. A stop that leaves the app out of the
 * foreground, as AppUtil.isForeground reports it, starts a one-second RxJava countdown. If the
 * countdown reaches THRESHOLD ticks before the next start, it only sets the static refresh flag.
 * The next start then generates a fresh UUID. Both the flag and the ID are static, so every
 * instance and caller shares them.
 */
package com.cydetec.common.utils.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cydetec.common.utils.system.AppUtil;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * 检测到用户在页面从离开到进入的时间间隔，如果小于指定时间，就认定为同一个session。
 * 如果大于指定时间，就换一个新的session
 */
public class SessionLifeCallback implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = SessionLifeCallback.class.getSimpleName();

    /**
     * Current session identifier as a UUID string; empty until the first updateSessionID call
     * finds the refresh flag set.
     */
    public static String SESSION_ID = "";

    private static final int INITIAL_DELAY = 0;
    private static final int PERIOD = 1;
    /**
     * Number of one-second ticks that must pass while the app is away before the session is marked
     * for renewal.
     */
    private static final int THRESHOLD = 30;

    private long alarmTime = 0;
    /**
     * Starts true so that the very first updateSessionID call, from the constructor, always
     * produces an ID.
     */
    private static boolean mIsNeedRefresh = true;

    private CompositeSubscription compositeSubscription;

    public SessionLifeCallback(){
        compositeSubscription = new CompositeSubscription();
        // Gives SESSION_ID a value as soon as the callback is created, before any Activity has
        // started.
        updateSessionID();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // do nothing
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Cancel first so a countdown left over from the last stop cannot expire after the user
        // has come back.
        stopAlarm();
        // Generates a new ID only if an earlier countdown completed; otherwise the current session
        // continues unchanged.
        updateSessionID();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Several activities stop during normal in-app navigation, so the countdown only starts
        // once the app as a whole is no longer in front.
        if(!AppUtil.isForeground(activity)){
            startAlarm();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // do nothing
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // do nothing
    }

    /**
     * Cancel AlarmTime
     */
    private void stopAlarm() {
        if (null != compositeSubscription
                && compositeSubscription.hasSubscriptions()
                && !compositeSubscription.isUnsubscribed()) {
            // clear() unsubscribes and drops the running countdown but leaves the composite
            // usable, so later startAlarm calls can still add to it.
            compositeSubscription.clear();
        }
    }

    private void startAlarm() {
        // The tick counter is reset so each countdown counts from zero, even if an earlier one was
        // abandoned partway.
        alarmTime = 0;
        // startWith prepends an extra 0 that skip(1) removes again, so takeUntil only sees
        // interval ticks; these fire at 0s, 1s, 2s and so on, so the 30th tick, and completion,
        // comes about 29 seconds after the stop.
        compositeSubscription.add(Observable.interval(INITIAL_DELAY, PERIOD, TimeUnit.SECONDS)
                .startWith((long) INITIAL_DELAY)
                .skip(1)
                .takeUntil(new Func1<Long, Boolean>() {
                    public Boolean call(Long value) {
                        alarmTime++;
                        return alarmTime == THRESHOLD;
                    }
                })
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        // Completion only happens when the threshold is reached; a cancelled
                        // countdown never calls onCompleted, so the session is kept.
                        clearSession();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long s) {
                        // do nothing
                    }
                }));
    }

    private void clearSession() {
        mIsNeedRefresh = true;
    }

    /**
     * Idempotent while the flag is clear: repeated starts within one session keep the same
     * SESSION_ID.
     */
    public static void updateSessionID() {
        if (mIsNeedRefresh) {
            UUID uuid = UUID.randomUUID();
            SESSION_ID = String.valueOf(uuid);
            mIsNeedRefresh = false;
        }
    }
}
