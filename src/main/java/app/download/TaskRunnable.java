/*
 * Base for keyed runnable tasks: holds an identifying key and a canceled flag that cancel sets and
 * that subclasses check before and during their work.
 */
package app.download;

/**
 * 任务抽象类，主要用于管理task
 * 
 */
public abstract class TaskRunnable implements Runnable {
    protected boolean canceled; // 任务是否已经取消
    private String key; // 任务唯一标识

    public void cancel() {
        this.canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public String getKey() {
        return key;
    }

    public TaskRunnable(String key) {
        this.key = key;
    }

}
