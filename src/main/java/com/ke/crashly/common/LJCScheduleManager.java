/*
 * One process-wide single-thread executor: tasks passed to execute run in the order submitted and
 * never two at once, so they need no locking among themselves.
 */
package com.ke.crashly.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the crash reporter's background work (trace parsing, saving) one task after another.
 */
public final class LJCScheduleManager {
    private static final LJCScheduleManager sInstance = new LJCScheduleManager();
    /**
     * The worker thread is created with the first task and then waits for more.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private LJCScheduleManager() {
    }

    public static LJCScheduleManager getInstance() {
        return sInstance;
    }

    public void execute(Runnable task) {
        mExecutor.execute(task);
    }
}
