/*
 * Two static fields and no methods.
 */
package shell.com.performanceprofiler;

/**
 * State of the performance profiler that the crash reports read: whether it runs in debug mode,
 * and when memory last reached its limit (epoch ms, 0 never).
 */
public final class Env {
    public static boolean DEBUG = false;
    /**
     * Volatile, so a write is seen by every thread that reads it. Package-private, so only this
     * package can reach it.
     */
    static volatile long lastMemoryWarningTime = 0;

    private Env() {
    }
}
