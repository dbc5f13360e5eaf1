/*
 * Keeps a key-to-task map behind its own lock and hands each task to a three-thread pool; the map
 * records which task currently owns each key. A task is expected to call remove when it finishes.
 * remove drops the entry only if that exact task still owns the key, so a finished older task
 * cannot evict the task that replaced it.
 */
package app.transfer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.download.TaskRunnable;

/**
 * Runs the app's upload and download tasks on a small pool, one task per key: a task added under a
 * key that is still running replaces (cancels) the older one. A task leaves when it reports its
 * end (remove); release cancels all.
 */
public class UploadManager2 {

    /**
     * Declared volatile so that the double-checked getInstance never sees a half-built instance.
     */
    private static volatile UploadManager2 instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Map<String, TaskRunnable> tasks = new LinkedHashMap<>();

    private UploadManager2() {
    }

    public static UploadManager2 getInstance() {
        if (instance == null) {
            synchronized (UploadManager2.class) {
                if (instance == null) {
                    instance = new UploadManager2();
                }
            }
        }
        return instance;
    }

    public void addTask(TaskRunnable task) {
        if (task == null) {
            return;
        }
        synchronized (tasks) {
            TaskRunnable old = tasks.put(task.getKey(), task);
            // Re-adding the same instance does not cancel it.
            if (old != null && old != task) {
                old.cancel();
            }
        }
        // Runs outside the lock; with three threads busy, further tasks wait in the pool's queue.
        executor.execute(task);
    }

    public void submit(TaskRunnable task) {
        addTask(task);
    }

    public void remove(TaskRunnable task) {
        if (task == null) {
            return;
        }
        synchronized (tasks) {
            if (tasks.get(task.getKey()) == task) {
                tasks.remove(task.getKey());
            }
        }
    }

    public void release() {
        synchronized (tasks) {
            // Cancels every tracked task but keeps the pool running, so tasks can still be added
            // afterwards.
            for (TaskRunnable task : tasks.values()) {
                task.cancel();
            }
            tasks.clear();
        }
    }
}
