/*
 * Process-wide singleton around one single-thread executor. Cache and upload tasks therefore run
 * strictly in submission order, on one background thread.
 */
package com.cydetec.common.dig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the dig cache and upload work off the caller's thread, one task after another.
 */
class DigExecutorManager {
    private static final DigExecutorManager sInstance = new DigExecutorManager();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    static DigExecutorManager getInstance() {
        return sInstance;
    }

    /**
     * Runs the task on the dig thread; with sync it waits until the task has run.
     */
    void processEvent(Runnable task, boolean sync) {
        if (sync) {
            try {
                // Blocks the caller until the task finishes. An exception from the task, or an
                // interruption of the wait, is logged and swallowed, so the caller never sees it.
                mExecutor.submit(task).get();
            } catch (Exception e) {
                DigLog.w("DigExecutorManager", "processEvent failed", e);
            }
        } else {
            // Returns at once; any exception the task throws stays with the executor and is not
            // logged here.
            mExecutor.execute(task);
        }
    }
}
