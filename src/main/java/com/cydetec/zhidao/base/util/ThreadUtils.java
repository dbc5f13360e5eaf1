/*
 * Runs Runnables on four lazily created ScheduledThreadPoolExecutor pools: default, IO, serial and
 * scheduled. Every submit wraps the command in a TrackedRunnable and stores the returned future in
 * one shared map keyed by that wrapper. Wrappers compare by the identity of the wrapped command,
 * so remove2 can later cancel a task given only the original Runnable. Non-periodic wrappers
 * delete their own map entry after running, while periodic ones keep it until they are removed.
 * Pool threads come from PoolThreadFactory and set their Android priority when they start.
 */
package com.cydetec.zhidao.base.util;

import android.os.Process;

import com.cydetec.common.utils.base.LogUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadUtils {

    /**
     * These are pool selectors passed to getExecutor and remove2. removeTask matches the same
     * values 0 to 3 in its switch.
     */
    private static final int THREAD_TYPE_DEFAULT = 0;
    private static final int THREAD_TYPE_IO = 1;
    private static final int THREAD_TYPE_SERIAL = 2;
    private static final int THREAD_TYPE_SCHEDULED = 3;

    private static final String TAG = ThreadUtils.class.getSimpleName();
    /**
     * Volatile, together with the double-checked lock in getInstance, so that other threads see a
     * fully built instance.
     */
    private static volatile ThreadUtils instance;
    /**
     * Each pool field stays null until getExecutor first asks for its type.
     */
    private volatile ConfigurableScheduledExecutor defaultExecutor;
    private volatile ConfigurableScheduledExecutor ioExecutor;
    private volatile ConfigurableScheduledExecutor serialExecutor;
    private volatile ConfigurableScheduledExecutor scheduledExecutor;
    /**
     * Maps each tracked wrapper to its future. The logging subclass writes a debug line on every
     * put and remove.
     */
    private ConcurrentHashMap<TrackedRunnable, ScheduledFuture<?>> futures = new ConcurrentHashMapDelegate<>();
    /**
     * Holds the available processor count plus one. The default pool uses it as its core size, and
     * the IO pool uses twice it.
     */
    private int cpuCount;

    private ThreadUtils(){
        try {
            cpuCount = Runtime.getRuntime().availableProcessors();
        } catch (Throwable t) {
            // Used when the processor count cannot be read; after the increment it becomes 5.
            cpuCount = 4;
        }
        cpuCount++;
    }

    /**
     * If the type is unknown, or its pool has not been created yet, executor stays null and
     * nothing is cancelled.
     */
    private static void removeTask(int type, TrackedRunnable task) {
        ThreadPoolExecutor executor = null;
        switch (type) {
            case 0:
                executor = getInstance().defaultExecutor;
                break;
            case 1:
                executor = getInstance().ioExecutor;
                break;
            case 2:
                executor = getInstance().serialExecutor;
                break;
            case 3:
                executor = getInstance().scheduledExecutor;
                break;
        }
        if (executor != null) {
            try {
                // The fresh wrapper built by remove2 finds the stored entry because equals and
                // hashCode follow the wrapped command. A command with no entry, because it already
                // finished or was never submitted, is skipped.
                ScheduledFuture<?> future = getInstance().futures.remove(task);
                if (future != null) {
                    if (!future.isDone() && !future.isCancelled()) {
                        // Passing true interrupts the task if it is currently running.
                        future.cancel(true);
                    }
                    // Also asks the selected pool to drop the task from its queue.
                    executor.remove(task);
                }
            } catch (Throwable e) {
                // Any failure while cancelling is logged here instead of reaching the caller.
                LogUtil.w(TAG, e.getMessage(), e);
            }
        }
    }

    public static void remove2(int type, Runnable command) {
        if (command == null) {
            return;
        }
        // The future is looked up in the shared map, so the type only decides which pool's queue
        // is purged and whether anything happens at all.
        removeTask(type, new TrackedRunnable(command));
    }

    public static ScheduledFuture<?> executeDelayed(Runnable command, int delay){
        if (command == null) {
            throw new IllegalArgumentException();
        }
        // Runs once on the scheduled pool after delay seconds; a period of 0 means no repetition.
        return schedule2(command, delay, 0);
    }

    /**
     * Executes the given command on the default pool.
     *
     * @param command the runnable task
     * @throws IllegalArgumentException if command is null
     */
    public static ScheduledFuture<?> executeDefault(Runnable command){
        if (command == null) {
            throw new IllegalArgumentException();
        }
        TrackedRunnable task = new TrackedRunnable(command);
        ScheduledFuture<?> future;
        // The future is stored under the task's lock, so a task that finishes first waits for
        // the put before removing its entry.
        synchronized (task) {
            future = getExecutor(THREAD_TYPE_DEFAULT).schedule(task, 0, TimeUnit.SECONDS);
            getInstance().futures.put(task, future);
        }
        return future;
    }

    public static ScheduledFuture<?> executeSerial(Runnable command){
        if (command == null) {
            throw new IllegalArgumentException();
        }
        TrackedRunnable task = new TrackedRunnable(command);
        ScheduledFuture<?> future;
        synchronized (task) {
            // The serial pool has a single core thread, so tasks submitted here run one at a time
            // in submission order.
            future = getExecutor(THREAD_TYPE_SERIAL).schedule(task, 0, TimeUnit.SECONDS);
            getInstance().futures.put(task, future);
        }
        return future;
    }

    /**
     * Creates a one-shot or periodic task that becomes enabled
     * after the given delay, and subsequently with the given period.
     *
     * @param command the task to execute
     * @param initialDelay the time in seconds to delay first execution
     * @param period the period in seconds between successive executions, {@code <= 0} meaning no-periodic
     * @return a ScheduledFuture representing pending completion of the task
     * @throws IllegalArgumentException if command is null
     */
    public static ScheduledFuture<?> schedule2(Runnable command, int initialDelay, int period){
        if (command == null) {
            throw new IllegalArgumentException();
        }
        // A period of zero or less gives a single run. A positive period repeats from the first
        // run, so schedule2(r, 5, 10) runs at 5, 15, 25 seconds and so on.
        boolean fixedRate = period > 0;
        // Periodic tasks get oneShot true, which keeps their map entry after each run so that
        // remove2 can still cancel the repeating future.
        TrackedRunnable task = new TrackedRunnable(command, fixedRate);
        ScheduledFuture<?> future = null;
        synchronized (task) {
            if (fixedRate) {
                future = getExecutor(THREAD_TYPE_SCHEDULED).scheduleAtFixedRate(task, initialDelay, period, TimeUnit.SECONDS);
            } else {
                future = getExecutor(THREAD_TYPE_SCHEDULED).schedule(task, initialDelay, TimeUnit.SECONDS);
            }
            // Submitting the same command again replaces the earlier future, since both wrappers
            // are equal keys, so remove2 then cancels only the latest one.
            getInstance().futures.put(task, future);
        }
        return future;
    }

    public static ScheduledFuture<?> executeIO(Runnable command){
        if (command == null) {
            throw new IllegalArgumentException();
        }
        TrackedRunnable task = new TrackedRunnable(command);
        ScheduledFuture<?> future;
        synchronized (task) {
            // The IO pool's larger core size lets blocking work run in parallel without holding up
            // the default pool.
            future = getExecutor(THREAD_TYPE_IO).schedule(task, 0, TimeUnit.SECONDS);
            getInstance().futures.put(task, future);
        }
        return future;
    }

    private static ThreadUtils getInstance(){
        if(instance == null){
            synchronized (ThreadUtils.class){
                if(instance == null){
                    instance = new ThreadUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the requested pool on first use. Any type other than 1 to 3 gets the default pool.
     */
    public static ConfigurableScheduledExecutor getExecutor(int type){
        switch (type) {
            case THREAD_TYPE_IO:
                if (getInstance().ioExecutor == null) {
                    // The core size is twice cpuCount, for example 18 threads with 8 processors,
                    // and threads run at priority 1.
                    getInstance().ioExecutor = new ConfigurableScheduledExecutor(getInstance().cpuCount << 1, Integer.MAX_VALUE, 30, 1, type);
                }
                return getInstance().ioExecutor;
            case THREAD_TYPE_SERIAL:
                if (getInstance().serialExecutor == null) {
                    // A single thread at priority 10, Android's background level, with a 60 second
                    // idle timeout.
                    getInstance().serialExecutor = new ConfigurableScheduledExecutor(1, 1, 60, 10, type);
                }
                return getInstance().serialExecutor;
            case THREAD_TYPE_SCHEDULED:
                if (getInstance().scheduledExecutor == null) {
                    // Four core threads at normal priority 0.
                    getInstance().scheduledExecutor = new ConfigurableScheduledExecutor(4, Integer.MAX_VALUE, 30, 0, type);
                }
                return getInstance().scheduledExecutor;
            case THREAD_TYPE_DEFAULT:
            default:
                if (getInstance().defaultExecutor == null) {
                    // cpuCount core threads at priority -2, which Android schedules more
                    // favourably than the default 0.
                    getInstance().defaultExecutor = new ConfigurableScheduledExecutor(getInstance().cpuCount, Integer.MAX_VALUE, 30, -2, THREAD_TYPE_DEFAULT);
                }
                return getInstance().defaultExecutor;
        }
    }

    public static final class ConfigurableScheduledExecutor extends ScheduledThreadPoolExecutor{

        ConfigurableScheduledExecutor(int corePoolSize, int maximumPoolSize, int idelKeepAliveTime, int priority, int index) {
            // For a task the pool rejects, DiscardOldestPolicy drops the oldest queued task and
            // retries the submit.
            super(corePoolSize, new PoolThreadFactory(index, priority), new DiscardOldestPolicy());
            setMaximumPoolSize(maximumPoolSize);
            setKeepAliveTime(idelKeepAliveTime, TimeUnit.SECONDS);
            // Lets even core threads exit after the keep-alive time, so an idle pool holds no
            // threads.
            allowCoreThreadTimeOut(true);
        }
    }

    /**
     * Applies the Android priority inside run, because Process.setThreadPriority affects only the
     * thread that calls it.
     */
    private static final class PriorityThread extends Thread {
        private final int priority;

        PriorityThread(ThreadGroup threadGroup, Runnable command, String name, int priority) {
            // A stack size of 0 means the platform default is used.
            super(threadGroup, command, name, 0);
            this.priority = priority;
        }

        @Override
        public void run() {
            Process.setThreadPriority(priority);
            super.run();
        }
    }

    private static final class PoolThreadFactory implements ThreadFactory {
        private final AtomicInteger threadCounter = new AtomicInteger(1);
        private final ThreadGroup threadGroup;
        private final String namePrefix;
        private final int priority;

        PoolThreadFactory(int index, int priority) {
            SecurityManager securityManager = System.getSecurityManager();
            this.threadGroup = securityManager != null? securityManager.getThreadGroup()
                    : Thread.currentThread().getThreadGroup();
            // Threads are named like ZD-pool-1-thread-3, the third thread of the IO pool; the
            // counter starts at 1.
            this.namePrefix = "ZD-pool-" + index + "-thread-";
            this.priority = priority;
        }

        public Thread newThread(Runnable command) {
            Thread thread = new PriorityThread(threadGroup, command, namePrefix + threadCounter.getAndIncrement(), priority);
            // New threads inherit daemon status from the thread that creates them, so the flag is
            // cleared to keep pool threads non-daemon.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            return thread;
        }
    }

    /**
     * Wraps a submitted command so that it can serve as the key of the future map and remove its
     * own entry after running.
     */
    private static final class TrackedRunnable implements Runnable{

        private static AtomicInteger nextId = new AtomicInteger(0);
        /**
         * Used only in toString, to tell wrappers apart in log lines.
         */
        private int id = nextId.getAndIncrement();

        private Runnable task;
        private boolean oneShot;  // true表示周期性任务，执行后不移除

        TrackedRunnable(Runnable task) {
            this(task, false);
        }

        TrackedRunnable(Runnable task, boolean oneShot){
            this.task = task;
            this.oneShot = oneShot;
        }

        /**
         * Two wrappers are equal only when they wrap the very same command object. Taking hashCode
         * from that command keeps map lookups consistent with this.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (obj instanceof TrackedRunnable) {
                TrackedRunnable another = (TrackedRunnable) obj;
                return another.task == this.task;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return task.hashCode();
        }

        @Override
        public void run() {
            // If the command throws, the removal below is skipped, and the entry stays until
            // remove2 removes it.
            task.run();
            if (!oneShot) {
                // Waits for the submitting thread to release the wrapper's lock, so the entry
                // exists before it is removed.
                synchronized (this) {
                    getInstance().futures.remove(this);
                }
            }
        }

        @Override
        public String toString() {
            // Gives strings such as "ZD-runnable-7-" followed by the command's hash code, as seen
            // in the map's debug log.
            return "ZD-runnable-" + id + "-" + hashCode();
        }
    }

    /**
     * A ConcurrentHashMap that writes a debug line naming the key on every put and every remove.
     */
    private static final class ConcurrentHashMapDelegate<K, V> extends ConcurrentHashMap<K, V>{

        @Override
        public V put(K key, V value) {
            LogUtil.d(TAG + " -> before executing", key.toString());
            return super.put(key, value);
        }

        @Override
        public V remove(Object key) {
            // This also logs removals made through remove2, where the key is a fresh wrapper with
            // its own id.
            LogUtil.d(TAG + " -> after executing", key.toString());
            return super.remove(key);
        }
    }
}
