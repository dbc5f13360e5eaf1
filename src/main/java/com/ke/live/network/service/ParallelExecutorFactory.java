/*
 * Supplies the shared thread pool that the OkHttp dispatchers in LiveServiceGenerator run on. Pool
 * sizes derive from the number of cpu entries under /sys/devices/system/cpu. Threads run at
 * background priority and are numbered by an atomic counter. The wait queue is bounded, and when
 * the queue and the pool are both full, the oldest queued task is dropped for the new one.
 */
package com.ke.live.network.service;

import android.os.Build;
import android.os.Process;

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

    private static final int DEVICE_INFO_UNKNOWN = 0;
    private static final int BLOCKING_QUEUE_MAX_SIZE = 128;

    // Must be initialized before CPU_COUNT, which uses it
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            final String path = pathname.getName();
            if (path.startsWith("cpu")) {
                // Requires every character after the "cpu" prefix to be a digit, so "cpu0" and
                // "cpu12" count while "cpufreq" and "cpuidle" do not. A bare "cpu" also passes,
                // since the loop then has nothing to check.
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
            } else {
                return false;
            }
            return true;
        }
    };

    private static final int CPU_COUNT = getCountOfCPU();
    /**
     * Example: 4 matching entries give a core size of 5 and a maximum of 9. A count of 0 gives 1
     * and 1.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = 2 * CPU_COUNT + 1;
    private static final int KEEP_ALIVE = 1;

    /**
     * With this bounded queue, ThreadPoolExecutor grows past the core size only after all 128
     * slots are taken.
     */
    private static final BlockingQueue<Runnable> threadPoolWaitQueue =
            new LinkedBlockingQueue<>(BLOCKING_QUEUE_MAX_SIZE);

    private static final ThreadFactory threadFactory = new ThreadFactoryWrapper();
    /**
     * DiscardOldestPolicy drops the head of the queue and retries the new task, so overflow loses
     * work silently instead of throwing.
     */
    private static final RejectedExecutionHandler rejectedHandler = new ThreadPoolExecutor.DiscardOldestPolicy();

    /**
     * A storage of parallel execution
     */
    public static ExecutorService parallelExecutor = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE,
            KEEP_ALIVE,
            TimeUnit.SECONDS,
            threadPoolWaitQueue,
            threadFactory,
            rejectedHandler);

    /**
     * Hide default constructor of ParallelExecutorFactory
     */
    private ParallelExecutorFactory() {
        throw new AssertionError("No instance");
    }

    private static class ThreadWrapper extends Thread {
        public ThreadWrapper(Runnable target, String name) {
            super(target, name);
        }

        @Override
        public void run() {
            // Priority is set inside run, on the new thread itself, because setThreadPriority
            // without a thread id applies to the calling thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }

    /**
     * Extends AtomicLong to serve as its own thread counter, giving names ParallelThread#1, #2 and
     * so on.
     */
    private static class ThreadFactoryWrapper extends AtomicLong implements ThreadFactory {
        /**
         * @see AtomicLong
         */
        private static final long serialVersionUID = 7193466399121504013L;

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new ThreadWrapper(r, "ParallelThread#" + incrementAndGet());
            thread.setDaemon(false);
            return thread;
        }
    }

    private static int getCountOfCPU() {
        // API 10 and below report one CPU without reading the filesystem.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }

        int cpuNum = DEVICE_INFO_UNKNOWN;
        try {
            final File dir = new File("/sys/devices/system/cpu/");
            final File[] files = dir.listFiles(CPU_FILTER);
            // listFiles returns null when the directory cannot be listed. The resulting
            // NullPointerException is caught, and the count stays 0.
            cpuNum = files.length;
        } catch (SecurityException ignore) {
            // just ignore it
        } catch (NullPointerException ignore) {

        }
        return cpuNum;
    }
}
