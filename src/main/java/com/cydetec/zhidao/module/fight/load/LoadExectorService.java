/*
 * Runs BaseTask instances on a fixed-size thread pool and keeps each submitted task under its
 * name, so it can later be cancelled by name or by reference. Task registration happens in
 * execute, so any task submitted through execute or reload is indexed. Cancelling sets the task's
 * own flag and drops it from the map. It does not pull a task out of the pool's queue or interrupt
 * it, so each task must check its flag itself.
 */
package com.cydetec.zhidao.module.fight.load;

import com.cydetec.zhidao.module.fight.load.task.BaseTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LoadExectorService extends ThreadPoolExecutor
{

    /**
     * Keyed by task name. A second task with the same name replaces the first in the map, and only
     * the newer one can then be cancelled by name.
     */
    private Map<String, BaseTask> taskMap = new HashMap<String, BaseTask>();

    public LoadExectorService(int nThreads){
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past nThreads. Extra tasks wait in the queue instead of being rejected.
        super(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    /**
     * 停止所有任务
     */
    public void quitJobs(){
        // Only flags each registered task as cancelled. Queued tasks still run later, and running
        // ones continue until they check getCancel().
        for(Map.Entry<String, BaseTask> entry : taskMap.entrySet())
            entry.getValue().cancelTask();

        taskMap.clear();
    }

    /**
     * 停止指定任务
     * @param taskName
     */
    public void cancelTask(String taskName) {
        BaseTask task = taskMap.get(taskName);
        if(task != null) {
            task.cancelTask();
            taskMap.remove(taskName);
        }
    }


    /**
     * 停止指定任务
     * @param task
     */
    public void cancelTask(BaseTask task) {
        if(task != null) {
            task.cancelTask();
            taskMap.remove(task.getTaskName());
        }
    }


    @Override
    public void execute(Runnable task) {
        if (task instanceof BaseTask){
            BaseTask baseTask = (BaseTask) task;
            // The task is registered before it is handed to the pool, so cancelTask by name works
            // while it is still waiting in the queue.
            taskMap.put(baseTask.getTaskName(), baseTask);
        }
        super.execute(task);
    }

    public void reload(Runnable task){
        // Clears the cancel flag first. Otherwise a task that was cancelled earlier would return
        // at once when run again.
        if(task instanceof BaseTask)
            ((BaseTask) task).reload();

        execute(task);
    }
}
