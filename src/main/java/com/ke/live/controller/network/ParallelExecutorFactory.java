/*
 * Provides one shared, bounded thread pool sized from the CPU count read from sysfs. Static fields
 * initialize in textual order: the file filter, the CPU count, the pool sizes, the queue, the
 * factory, the rejection policy, and finally the executor. Threads are non-daemon, numbered, and
 * drop to background priority when they start running.
 */
package com.ke.live.controller.network;

import android.os.Build;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class ParallelExecutorFactory {

    private ParallelExecutorFactory() {
        throw new AssertionError("No instance");
    }

    // Must be initialized before CPU_COUNT, which uses it
    private static final FileFilter CPU_FILTER = new FileFilter() {
        // Accepts names made of "cpu" followed only by digits, e.g. "cpu0" or "cpu12". "cpufreq"
        // fails on the 'f'. A bare "cpu" also passes because the loop body never runs.
        @Override
        public boolean accept(File pathData) {
            String fileName = pathData.getName();
            if (fileName.startsWith("cpu")) {
                for (int i = 3; i < fileName.length(); i++) {
                    if (fileName.charAt(i) < '0' || fileName.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    private static final int DEVICE_INFO_UNKNOWN = 0;
    private static final int CPU_COUNT = getCountOfCPU();
    /**
     * With 4 CPUs the pool keeps 5 core threads and can grow to 9. If the count comes back as 0,
     * both the core size and the maximum are 1.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 1;

    private static final int BLOCKING_QUEUE_MAX_SIZE = 128;

    /**
     * Up to 128 tasks can wait in the queue. Threads beyond the core size are created only once
     * the queue is full.
     */
    private static final BlockingQueue<Runnable> threadPoolWaitQueue = new LinkedBlockingQueue<>(
            BLOCKING_QUEUE_MAX_SIZE);

    private static final ThreadFactory threadFactory = new ThreadFactoryWrapper();

    /**
     * When the queue is full and the maximum thread count is busy, the oldest queued task is
     * dropped without notice to admit the new one.
     */
    private static final RejectedExecutionHandler rejectedHandler =
            new ThreadPoolExecutor.DiscardOldestPolicy();

    public static ExecutorService parallelExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, threadPoolWaitQueue, threadFactory,
            rejectedHandler);

    private static int getCountOfCPU() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }
        int count = DEVICE_INFO_UNKNOWN;
        try {
            // listFiles returns null when the directory cannot be read, and reading .length then
            // throws NullPointerException. That exception is caught, so the count stays 0.
            count = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
        } catch (SecurityException | NullPointerException ignored) {
        }
        return count;
    }

    private static class ThreadWrapper extends Thread {

        public ThreadWrapper(Runnable r, String name) {
            super(r, name);
        }

        @Override
        public void run() {
            // The priority is set inside the new thread itself, because setThreadPriority without
            // a thread id applies to the calling thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }

    private static class ThreadFactoryWrapper extends AtomicLong implements ThreadFactory {
        private static final long serialVersionUID = 7193466399121504013L;

        @Override
        public Thread newThread(Runnable r) {
            // The factory extends AtomicLong to number its threads, so names run ParallelThread#1,
            // #2 and so on without repeats.
            Thread thread = new ThreadWrapper(r, "ParallelThread#" + incrementAndGet());
            thread.setDaemon(false);
            return thread;
        }
    }
}
