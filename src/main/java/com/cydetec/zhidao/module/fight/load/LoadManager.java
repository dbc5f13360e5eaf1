/*
 * Process-wide singleton that owns one LoadExectorService and passes put and cancel calls to it.
 * After shutDown the executor is dropped, and the next put builds a fresh pool, so the manager can
 * be reused. Cancel and quit calls are ignored while no executor exists.
 */
package com.cydetec.zhidao.module.fight.load;

import com.cydetec.zhidao.module.fight.load.task.BaseTask;

public class LoadManager {
    private static volatile LoadManager loadManager;

    private final static int CPU_COUNT = Runtime.getRuntime().availableProcessors(); //获取cpu个数

    /**
     * One thread more than the available processors; for example, 4 cores give a pool of 5
     * threads.
     */
    private final static int INIT_THREAD_COUNT = CPU_COUNT + 1;

    LoadExectorService executorService;

    private LoadManager(){
        initExecutor();
    }

    /**
     * Double-checked locking. The volatile field makes sure a thread that skips the lock sees a
     * fully constructed instance.
     */
    public static LoadManager getInstance(){

        if(loadManager == null)
        {
            synchronized (LoadManager.class)
            {
                if(loadManager == null)
                    loadManager = new LoadManager();
            }
        }

        return loadManager;
    }


    private void initExecutor(){
        executorService = new LoadExectorService(INIT_THREAD_COUNT);
    }


    public void quit(){
        if(executorService != null)
            executorService.quitJobs();
    }


    public void put(BaseTask task){
        // Rebuilds the pool if shutDown was called earlier, so tasks can be submitted again.
        if(executorService == null)
            initExecutor();

        executorService.execute(task);
    }


    public void cancelTask(String taskName) {
        if(executorService != null)
            executorService.cancelTask(taskName);
    }


    public void cancelTask(BaseTask task) {
        if(executorService != null)
            executorService.cancelTask(task);
    }



    public void shutDown() {
        // shutdown lets tasks that are already queued finish but accepts no new ones.
        if(executorService != null && !executorService.isShutdown())
            executorService.shutdown();

        // Cleared so that the next put builds a new pool in place of the shut-down one.
        executorService = null;
    }
}
