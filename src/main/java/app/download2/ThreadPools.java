/*
 * Builds ThreadPoolExecutors whose threads come from NamedThreadFactory and whose idle threads
 * exit after 15 seconds. The cached pool has no core threads, no practical maximum and a
 * SynchronousQueue, so a task that finds no idle thread starts a new one. The fixed pools cap
 * threads at nThreads and queue the rest.
 */
package app.download2;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    static class NamedThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;
        /**
         * Counts per factory from 1, so threads are named prefix1, prefix2 and so on.
         */
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        NamedThreadFactory(String name) {
            this.group = Thread.currentThread().getThreadGroup();
            this.namePrefix = FileDownloadUtils.getThreadPoolName(name);
        }

        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(this.group, runnable, this.namePrefix + this.threadCounter.getAndIncrement(), 0);
            // A new thread inherits daemon status and priority from whichever thread creates it.
            // Resetting them keeps pool threads non-daemon and at normal priority 5.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != 5) {
                thread.setPriority(5);
            }
            return thread;
        }
    }

    public static ThreadPoolExecutor newCachedThreadPool(String name) {
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 15, TimeUnit.SECONDS, new SynchronousQueue(), new NamedThreadFactory(name));
    }

    public static ThreadPoolExecutor newFixedThreadPool(int nThreads, String name) {
        return newFixedThreadPoolWithQueue(nThreads, new LinkedBlockingQueue(), name);
    }

    public static ThreadPoolExecutor newFixedThreadPoolWithQueue(int nThreads, LinkedBlockingQueue<Runnable> blockingQueue, String name) {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(nThreads, nThreads, 15, TimeUnit.SECONDS, blockingQueue, new NamedThreadFactory(name));
        // Lets even the nThreads core threads time out, so an idle pool shrinks to zero threads
        // and starts them again on demand.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }

}
