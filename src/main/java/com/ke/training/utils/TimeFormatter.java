package com.ke.training.utils;

import java.util.Locale;

/**
 * The training rooms' clock texts: seconds as mm:ss (h:mm:ss from an hour on), and whether the room's
 * answer clock runs (the training room stops it while a question is paused).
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
}
