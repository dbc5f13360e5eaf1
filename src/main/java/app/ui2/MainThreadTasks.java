/*
 * Posts runnables to the main-thread Handler under tags so they can be cancelled as a group, and
 * runs per-listener countdowns in seconds. Tags that are numbers or text are turned into interned
 * strings before posting and cancelling, because the Handler matches a message's tag by identity.
 * Countdowns keep a counter and a driver runnable per listener in two maps, and ThreadUtils runs
 * the driver. Each tick or finish callback is posted to the main thread under the caller's tag, so
 * stopCountdown can drop pending callbacks with cancelByTag.
 */
package app.ui2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cydetec.zhidao.base.util.ThreadUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MainThreadTasks {

    private static volatile Handler mainHandler;

    /**
     * Remaining seconds per active countdown; an entry exists only from startCountdown until
     * finish or stop.
     */
    private static ConcurrentHashMap<CountdownListener, AtomicInteger> tagCounters;

    private static ConcurrentHashMap<CountdownListener, Runnable> tagRunnables;

    public static interface CountdownListener {

        void onTick(int seconds);

        void onFinished();

        void onStopped(boolean isFromUser);
    }

    /**
     * Posts the runnable to the main thread, tagged so it can be removed later.
     * @param tag
     * @param runnable
     */
    public static void postWithTag(Object tag, Runnable runnable) {
        postDelayedWithTag(tag, runnable, 0L);
    }

    public static void post(Runnable runnable) {
        if (runnable == null) return;
        // The runnable's hashCode is its tag, which lets cancelRunnable find it again by computing
        // the same value.
        postWithTag(runnable.hashCode(), runnable);
    }

    public static void postDelayedWithTag(Object tag, Runnable runnable, long delayMillis) {
        if (tag == null) throw new IllegalArgumentException("tag is null");
        if (runnable == null) return;
        // Negative delays are treated as zero, so the runnable is queued to run as soon as
        // possible.
        if (delayMillis <= 0) {
            delayMillis = 0;
        }
        // Example: posting under Integer 5 and cancelling with another Integer 5 both use the
        // interned string "5", so the identity match in the Handler succeeds.
        Object filtered = (tag instanceof Number || tag instanceof CharSequence) ?
                tag.toString().intern()
                : tag;
        Message message = Message.obtain(getMainHandler(), runnable);
        message.obj = filtered;
        getMainHandler().sendMessageDelayed(message, delayMillis);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        if (runnable == null) return;
        postDelayedWithTag(runnable.hashCode(), runnable, delayMillis);
    }

    public static void cancelByTag(Object tag) {
        if (tag == null) throw new IllegalArgumentException("tag is null");
        tag = (tag instanceof Number || tag instanceof CharSequence) ?
                tag.toString().intern()
                : tag;
        getMainHandler().removeCallbacksAndMessages(tag);
    }

    public static void cancelRunnable(Runnable runnable) {
        if (runnable == null) return;
        removeCallbacks2(runnable.hashCode(), runnable);
    }

    public static void removeCallbacks2(Object tag, Runnable runnable) {
        if (tag == null) throw new IllegalArgumentException("tag is null");
        if (runnable == null) return;
        tag = (tag instanceof Number || tag instanceof CharSequence) ?
                tag.toString().intern()
                : tag;
        getMainHandler().removeCallbacks(runnable, tag);
    }

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (MainThreadTasks.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static boolean isCounting(CountdownListener listener) {
        // Returns false once the counter reaches zero, even before the finishing run removes the
        // entry.
        return listener != null && tagCounters != null && (tagCounters.get(listener) != null && tagCounters.get(listener).get() > 0);
    }

    private static abstract class TickRunnable implements Runnable {

        public int tickValue;
    }

    /**
     * Ignored if the listener already has a countdown; the tag only groups the main-thread
     * callbacks. Example: seconds = 3 yields onTick 3, 2, 1 on successive driver runs, then onTick
     * 0 followed by onFinished.
     */
    public static void startCountdown(final Object tag, final CountdownListener listener, int seconds) {
        if (tag == null || listener == null || seconds <= 0) return;
        if (tagCounters == null) {
            tagCounters = new ConcurrentHashMap<>();
        }
        if (tagCounters.get(listener) != null) return;
        final AtomicInteger counter = new AtomicInteger(seconds);
        tagCounters.put(listener, counter);
        final TickRunnable tickRunnable = new TickRunnable() {
            @Override
            public void run() {
                listener.onTick(tickValue);
            }
        };
        Runnable countdownRunnable = new Runnable() {
            @Override
            public void run() {
                AtomicInteger counter = tagCounters.get(listener);
                // A missing counter means stopCountdown ran, so the driver unregisters itself.
                if (counter == null) {
                    ThreadUtils.remove2(3, this);
                    tagRunnables.remove(listener);
                }else {
                    if (counter.get() <= 0) {
                        ThreadUtils.remove2(3, this);
                        tagCounters.remove(listener);
                        tagRunnables.remove(listener);
                        // The single tickRunnable is reused for every tick, with tickValue set
                        // just before each post.
                        tickRunnable.tickValue = 0;
                        postWithTag(tag, tickRunnable);
                        postWithTag(tag, new Runnable() {
                            @Override
                            public void run() {
                                listener.onFinished();
                            }
                        });
                    }else {
                        tickRunnable.tickValue = counter.get();
                        postWithTag(tag, tickRunnable);
                        // The decrement comes after posting, so the first tick reports the full
                        // starting value.
                        counter.decrementAndGet();
                    }
                }
            }
        };
        if (tagRunnables == null) {
            tagRunnables = new ConcurrentHashMap<>();
        }
        tagRunnables.put(listener, countdownRunnable);
        ThreadUtils.schedule2(countdownRunnable, 0, 1);
    }

    public static void cancelCountdown(final Object tag, final CountdownListener listener) {
        stopCountdown(tag, listener, false);
    }

    public static void stopCountdown(final Object tag, final CountdownListener listener, boolean isFromUser) {
        if (tag == null || listener == null) return;
        // Clears pending tick and finish posts that share the tag, including any other posts under
        // the same tag.
        cancelByTag(tag);
        if (tagCounters != null) {
            tagCounters.remove(listener);
        }
        Runnable countdownRunnable = null;
        if (tagRunnables != null) {
            countdownRunnable = tagRunnables.remove(listener);
        }
        // onStopped fires only when a driver was still registered, so stopping twice or after
        // finish calls nothing.
        if (countdownRunnable == null) return;
        ThreadUtils.remove2(3, countdownRunnable);
        listener.onStopped(isFromUser);
    }
}
