/*
 * Posts and cancels work on the main thread through one lazily created Handler, and runs
 * countdowns per listener. Messages from post and postDelayed carry a tag so they can be removed
 * later by that tag. A runnable posted without an explicit tag uses its hashCode as the tag. A
 * countdown keeps its remaining count and its task in two static maps keyed by listener. The task
 * runs through ThreadUtils, while every callback to the listener is posted to the main thread
 * under the caller's tag.
 */
package com.cydetec.zhidao.base.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cydetec.zhidao.base.util.ThreadUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 注意：该类不是线程安全的，推荐在主线程工作
 */
public class MainThreadHandler {
    private static volatile Handler sHandler;

    public static Handler getHandler() {
        // Double-checked locking on the volatile field builds the Handler once for the main
        // Looper, whichever thread asks first.
        if (null == sHandler) {
            synchronized (MainThreadHandler.class) {
                if (null == sHandler) {
                    sHandler = new Handler(Looper.getMainLooper());
                }
            }
        }

        return sHandler;
    }

    public static void post(Runnable runnable) {
        if (null == runnable) return;
        // The hashCode is boxed to an Integer and interned as a string in postDelayed, so
        // cancelRunnable with the same runnable finds the message again.
        post(runnable.hashCode(), runnable);
    }

    public static void post(Object tag, Runnable runnable) {
        postDelayed(tag, runnable, 0);
    }

    public static void postAtFrontOfQueue(Runnable runnable) {
        if (null == runnable) return;
        // Sent without a tag, so the tag-based cancel methods here do not match it.
        getHandler().postAtFrontOfQueue(runnable);
    }

    /**
     * 在主线程执行
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        if (null == runnable) return;
        postDelayed(runnable.hashCode(), runnable, delayMillis);
    }

    /**
     * 在主线程执行
     */
    public static void postDelayed(Object tag, Runnable runnable, long delayMillis) {
        if (null == tag) {
            throw new IllegalArgumentException("tag is null");
        }

        if (null == runnable) {
            return;
        }

        // Negative delays are clamped to zero, so the message runs as soon as the queue reaches
        // it.
        delayMillis = delayMillis <= 0 ? 0 : delayMillis;

        if (tag instanceof Number || tag instanceof CharSequence) {
            // Handler matches message tags by identity, so equal numbers and strings are interned
            // to one String object; for example, tag 42 and tag "42" both become the same interned
            // "42".
            tag = tag.toString().intern();
        }

        Message msg = Message.obtain(getHandler(), runnable);
        msg.obj = tag;
        getHandler().sendMessageDelayed(msg, delayMillis);
    }

    /** 倒计时相关 start */
    private static ConcurrentHashMap<CountdownListener, AtomicInteger> countdownTimeCache;
    private static ConcurrentHashMap<CountdownListener, Runnable> countdownTaskCache;

    /**
     * 倒计时开始
     *
     * @param tag         回调消息的 tag
     * @param listener    倒计时回调对象
     * @param initialSize 倒计时开始值
     */
    public static void startCountingDown(final Object tag, final CountdownListener listener, int initialSize) {
        if (null == tag || null == listener || initialSize <= 0) return;

        if (null == countdownTimeCache) {
            countdownTimeCache = new ConcurrentHashMap<>();
        }

        // A listener that is already counting down is ignored, so a second start neither restarts
        // its count nor doubles its ticks.
        if (null != countdownTimeCache.get(listener)) {
            return;
        }

        AtomicInteger countDownSize = new AtomicInteger(initialSize);
        countdownTimeCache.put(listener, countDownSize);

        // One reusable tick runnable; its countdown field is set just before each post and read
        // when the main thread runs it.
        final CountdownRunnable runnable = new CountdownRunnable() {
            @Override
            public void run() {
                listener.onTicking(countdown);
            }
        };

        Runnable task = new Runnable() {
            @Override
            public void run() {
                AtomicInteger timeCache = countdownTimeCache.get(listener);

                // No entry means stopCountingDown removed the count, so the task unregisters
                // itself.
                if (null == timeCache) {
                    ThreadUtils.remove2(3, this);
                    countdownTaskCache.remove(listener);
                    return;
                }

                // Example with initialSize 3: the first three runs post 3, 2 and 1, each followed
                // by a decrement. The fourth run sees 0, clears both maps, and posts a final tick
                // of 0 and then onFinished.
                if (timeCache.get() <= 0) {
                    ThreadUtils.remove2(3, this);
                    countdownTimeCache.remove(listener);
                    countdownTaskCache.remove(listener);

                    runnable.countdown = 0;
                    post(tag, runnable);
                    post(tag, new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinished();
                        }
                    });
                    return;
                }

                runnable.countdown = timeCache.get();
                post(tag, runnable);

                timeCache.decrementAndGet();
            }
        };

        if (null == countdownTaskCache) {
            countdownTaskCache = new ConcurrentHashMap<>();
        }

        countdownTaskCache.put(listener, task);
        ThreadUtils.schedule2(task, 0, 1);
    }

    public static void stopCountingDown(Object tag, CountdownListener listener) {
        stopCountingDown(tag, listener, false);
    }

    public static void stopCountingDown(Object tag, CountdownListener listener, boolean byUser) {
        if (null == tag || null == listener) return;

        // Removes every pending main-thread message with this tag, including queued ticks and any
        // other runnables posted under it.
        cancelAllRunnables(tag);

        if (null != countdownTimeCache) {
            countdownTimeCache.remove(listener);
        }

        Runnable task = null;

        if (null != countdownTaskCache) {
            task = countdownTaskCache.remove(listener);
        }

        // After a natural finish the task entry is already gone, so onCanceled fires only for a
        // countdown that is still running.
        if (null == task) {
            return;
        }

        ThreadUtils.remove2(3, task);
        listener.onCanceled(byUser);
    }

    public static boolean isCountingDown(CountdownListener listener) {
        if (null == listener || null == countdownTimeCache) {
            return false;
        }

        AtomicInteger timeCache = countdownTimeCache.get(listener);

        // False once the count reaches 0, even before the last run clears the entry; for example,
        // initialSize 1 reports false right after the first tick.
        return null != timeCache && timeCache.get() > 0;
    }

    private static class CountdownRunnable implements Runnable {
        public int countdown;

        @Override
        public void run() {
        }
    }

    public interface CountdownListener {
        /**
         * on ticking.
         *
         * @param countdown current countdown value.
         */
        void onTicking(int countdown);

        /**
         * on countdown value is 0.
         */
        void onFinished();

        /**
         * on cancel countdown.
         *
         * @param byUser true, if user manually triggered cancel operation.
         */
        void onCanceled(boolean byUser);
    }
    /** 倒计时相关 end */


    /**
     * 去除主线程中 handler 消息池里面该 runnable
     */
    public static void cancelRunnable(Runnable runnable) {
        if (null == runnable) return;
        cancelSpecificRunnable(runnable.hashCode(), runnable);
    }

    /**
     * 去除主线程中 handler 消息池里面该 tag 下面 runnable
     */
    public static void cancelSpecificRunnable(Object tag, Runnable runnable) {
        if (null == tag) {
            throw new IllegalArgumentException("tag is null");
        }
        if (null == runnable) return;

        if (tag instanceof Number || tag instanceof CharSequence) {
            tag = tag.toString().intern();
        }

        getHandler().removeCallbacks(runnable, tag);
    }

    /**
     * 去除主线程中 handler 消息池里面该 tag 下面所有 runnable
     */
    public static void cancelAllRunnables(Object tag) {
        if (null == tag) {
            throw new IllegalArgumentException("tag is null");
        }
        if (tag instanceof Number || tag instanceof CharSequence) {
            tag = tag.toString().intern();
        }

        getHandler().removeCallbacksAndMessages(tag);
    }

}
