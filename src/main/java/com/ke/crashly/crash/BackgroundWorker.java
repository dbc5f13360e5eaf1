package com.ke.crashly.crash;

import com.ke.crashly.LJCLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Runs the crash reporter's work on its executor: execute does not wait, executeForResult waits for
 * the result (null when the task failed), so that a crash is saved before the process dies.
 */
class BackgroundWorker {
    private final ExecutorService mExecutor;

    BackgroundWorker(ExecutorService executor) {
        mExecutor = executor;
    }

    <T> Future<T> execute(Callable<T> task) {
        return mExecutor.submit(task);
    }

    <T> T executeForResult(Callable<T> task) {
        try {
            return mExecutor.submit(task).get();
        } catch (Exception e) {
            LJCLog.w("executeForResult failed: %s", e);
            return null;
        }
    }
}
