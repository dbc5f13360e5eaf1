/*
 * One shared instance formats second counts as clock text and drives a single countdown on the
 * main looper. The running flag is shared by all countdowns: start sets it, setRunning pauses or
 * resumes it, and while it is false each tick re-posts itself without taking time off. current
 * names the only countdown allowed to tick. Starting another countdown or calling cancel replaces
 * or clears it, and a runnable that fires after losing its place stops.
 */
package com.ke.training.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/**
 * The training rooms' clock texts: seconds as mm:ss (h:mm:ss from an hour on), and whether the room's
 * answer clock runs (the training room stops it while a question is paused), and the one countdown of the
 * room (a tick a second on the main thread; a paused clock holds it; a new countdown replaces the running one).
 */
public class TimeFormatter {

    private static final TimeFormatter INSTANCE = new TimeFormatter();
    private volatile boolean running;

    private TimeFormatter() {
    }

    public static TimeFormatter getInstance() {
        return INSTANCE;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /** mm:ss, or h:mm:ss from an hour on; negative values show as 00:00. */
    public String format(long seconds) {
        // 3725 s gives h = 1 and 1:02:05; 125 s gives 02:05; -5 s clamps to 00:00.
        long s = Math.max(seconds, 0);
        long h = s / 3600;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, s % 3600 / 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** The elapsed time of a session. */
    public String formatDuration(long seconds) {
        return format(seconds);
    }

    /** The time left of a countdown. */
    public String formatCountdown(long seconds) {
        return format(seconds);
    }

    public String formatSeconds(long seconds) {
        return format(seconds);
    }

    public String formatTime(long seconds) {
        return format(seconds);
    }

    /** Milliseconds left as the room shows them: whole seconds for the entry countdown, else mm:ss. */
    public static String format(long millis, String kind) {
        // Partial seconds round up, so the display reaches 0 only at the end: 1500 ms shows 2,
        // 1000 shows 1, 1 shows 1, 0 shows 0.
        long seconds = (Math.max(millis, 0) + 999) / 1000;
        // The literal is compared with equals, so a null kind falls through to mm:ss.
        return "enterCountDown".equals(kind) ? String.valueOf(seconds) : INSTANCE.format(seconds);
    }

    public interface TickListener {
        void onTick(long millisUntilFinished);

        void onTimeEnd();
    }

    /**
     * Created on first use and bound to the main looper, so ticks run on the main thread whatever
     * thread starts the countdown.
     */
    private Handler handler;
    /**
     * The only countdown whose posted runnable may act; null when none is running.
     */
    private CountDown current;

    private Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** A countdown for the listener; set its duration and start it. */
    public CountDown countDown(TickListener listener) {
        return new CountDown(listener);
    }

    /** Stops the running countdown, if any. */
    public void cancel() {
        if (current != null) {
            handler().removeCallbacks(current);
            current = null;
        }
    }

    public class CountDown implements Runnable {
        private final TickListener listener;
        /**
         * Milliseconds still to go; drops by 1000 per tick while running.
         */
        private long left;

        CountDown(TickListener listener) {
            this.listener = listener;
        }

        public CountDown setDuration(long millis) {
            left = millis;
            return this;
        }

        public void start() {
            // cancel removes the previous countdown's pending post, and this one's own post too if
            // it is being restarted.
            cancel();
            current = this;
            // Starting resumes the shared clock even if an earlier setRunning(false) paused it.
            running = true;
            // The first tick reports the full duration at once, before any second has passed.
            listener.onTick(left);
            handler().postDelayed(this, 1000);
        }

        @Override
        public void run() {
            // A runnable that was cancelled or replaced exits without calling its listener.
            if (current != this) {
                return;
            }
            if (running) {
                // While paused, left stays the same and the post below keeps checking once a
                // second until running returns.
                left -= 1000;
            }
            // setDuration(3000) ticks 3000 at start, then 2000 and 1000, and the third run reaches
            // 0 and calls onTimeEnd instead of ticking.
            if (left <= 0) {
                // current is cleared before onTimeEnd, so a countdown started from inside the
                // listener stays current and is not cleared afterwards.
                current = null;
                listener.onTimeEnd();
                return;
            }
            listener.onTick(left);
            handler().postDelayed(this, 1000);
        }
    }
}
