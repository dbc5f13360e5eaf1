/*
 * Holds one process-wide thread pool, built once in the static initializer, and exposes it as an
 * ExecutorService and as an RxJava Scheduler. Pool sizes come from the CPU count, which is read
 * from the runtime with a sysfs fallback. Threads are named with a running counter and lower
 * themselves to background priority when they start. Idle threads, core ones included, exit after
 * 20 seconds.
 */
package com.cydetec.sdk.cmq.util;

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

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class CmqExecutor {
    private static final int BLOCKING_QUEUE_MAX_SIZE = 128;
    /**
     * The queue is bounded at 128 tasks. The pool grows past the core size only once this queue is
     * full.
     */
    private static final BlockingQueue<Runnable> threadPoolWaitQueue = new LinkedBlockingQueue<>(BLOCKING_QUEUE_MAX_SIZE);
    private static final ThreadFactory threadFactory = new ThreadFactoryWrapper();
    /**
     * When the queue is full and all maximum threads are busy, the oldest queued task is dropped
     * silently to make room for the new one.
     */
    private static final RejectedExecutionHandler rejectedHandler = new ThreadPoolExecutor.DiscardOldestPolicy();
    private static final int KEEP_ALIVE = 20;
    private static final int DEVICE_INFO_UNKNOWN = 0;
    /**
     * Accepts names that are "cpu" followed only by digits: cpu0 and cpu12 pass, cpufreq fails.
     * The bare name "cpu" also passes, because the loop never runs.
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };
    /**
     * Static fields initialize in textual order, so CPU_FILTER must stay above this line, since
     * getCountOfCPU reads it.
     */
    private static final int CPU_COUNT = getCountOfCPU();
    /**
     * With 4 CPUs this gives 5 core threads and 9 maximum threads. If the count comes back as 0,
     * both sizes are 1.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static ExecutorService sCmqExecutor;

    static {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                KEEP_ALIVE, TimeUnit.SECONDS, threadPoolWaitQueue, threadFactory, rejectedHandler);
        // Without this, core threads would stay alive forever. With it, an idle pool shrinks to
        // zero threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        sCmqExecutor = threadPoolExecutor;
    }

    public static ExecutorService getCmqExecutor() {
        return sCmqExecutor;
    }

    public static Scheduler getCmqScheduler() {
        // Each call wraps the same executor in a new Scheduler, so all returned schedulers share
        // one pool.
        return Schedulers.from(getCmqExecutor());
    }

    private static class ThreadWrapper extends Thread {
        public ThreadWrapper(Runnable target, String name) {
            super(target, name);
        }

        @Override
        public void run() {
            // setThreadPriority affects the calling thread, so it has to run inside the new
            // thread, before the task body.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }

    /**
     * Extends AtomicLong so the factory itself is the thread counter. The first thread is named
     * CmqThread#1.
     */
    private static class ThreadFactoryWrapper extends AtomicLong implements ThreadFactory {
        private static final long serialVersionUID = 7193466399121504013L;

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new ThreadWrapper(r, "CmqThread#" + this.incrementAndGet());
            thread.setDaemon(false);
            return thread;
        }
    }

    /**
     * Gets the number of cores available in this device, across all processors.
     * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
     *
     * @return The number of cores, or 0 if failed to get result
     */
    private static int getCountOfCPU() {
        // availableProcessors is tried first. The sysfs directory is listed only when that returns
        // 0 or less, and any exception there, such as listFiles returning null, gives 0.
        int result = DEVICE_INFO_UNKNOWN;
        try {
            result = Runtime.getRuntime().availableProcessors();
            if (result <= DEVICE_INFO_UNKNOWN) {
                // Get directory containing CPU info
                File dir = new File("/sys/devices/system/cpu/");
                // Filter to only list the devices we care about
                File[] files = dir.listFiles(CPU_FILTER);
                // Return the number of cores (virtual CPU devices)
                result = files.length;
            }
        } catch (Exception e) {
            result = DEVICE_INFO_UNKNOWN;
        }
        return result;
    }

}
