/*
 * Runs posted tasks on one shared executor.
 */
package com.cydetec.common.utils.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A small shared pool for background work (database writes, uploads).
 */
public final class LJThreadPool {
    /**
     * With an unbounded queue the pool runs at most its 2 core threads: the maximum of 4 and the
     * 30-second keep-alive never apply, and extra tasks wait in order.
     */
    private static final ExecutorService POOL = new ThreadPoolExecutor(2, 4, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    private LJThreadPool() {
    }

    public static void post(Runnable task) {
        POOL.execute(task);
    }
}
