/*
 * Serialises the reporter's tasks by chaining: each submitted task first waits for the one queued
 * before it, and the thread running it is flagged so nested submissions run inline. execute hands
 * back the future at once, while executeForResult blocks until it completes. A task that fails
 * does not stop those queued after it.
 */
package com.ke.crashly.crash;

import com.ke.crashly.LJCLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Runs the crash reporter's work on its executor, one task after another in the order given (the
 * reporter queues "save, then upload" and its store skips a write while another task reads it):
 * execute does not wait, executeForResult waits for the result (null when the task failed), so that
 * a crash is saved before the process dies. A task that queues more work runs it at once, in place.
 */
class BackgroundWorker {
    private final ExecutorService mExecutor;
    private final ThreadLocal<Boolean> mOnWorker = new ThreadLocal<>();
    private Future<?> mTail;

    BackgroundWorker(ExecutorService executor) {
        mExecutor = executor;
    }

    <T> Future<T> execute(final Callable<T> task) {
        // Run in place because a queued task would first wait on mTail, which is the caller
        // itself, while the caller waited on it, and neither would ever finish.
        if (Boolean.TRUE.equals(mOnWorker.get())) {
            FutureTask<T> inPlace = new FutureTask<>(task);
            inPlace.run();
            return inPlace;
        }
        // Reading mTail and replacing it under one lock keeps two callers from both chaining
        // behind the same predecessor.
        synchronized (this) {
            final Future<?> previous = mTail;
            Future<T> next = mExecutor.submit(new Callable<T>() {
                @Override
                public T call() throws Exception {
                    if (previous != null) {
                        try {
                            previous.get();
                        } catch (Exception ignored) {
                            // the previous task's failure is its own
                        }
                    }
                    mOnWorker.set(true);
                    try {
                        return task.call();
                    } finally {
                        // Removed in finally so an executor thread reused for unrelated work is
                        // not left flagged.
                        mOnWorker.remove();
                    }
                }
            });
            mTail = next;
            return next;
        }
    }

    <T> T executeForResult(Callable<T> task) {
        try {
            // A task that returns null and a task that fails both come back as null here.
            return execute(task).get();
        } catch (Exception e) {
            LJCLog.w("executeForResult failed: %s", e);
            return null;
        }
    }
}
