/*
 * Runnable identified by a name, with a cancel flag that subclasses check themselves. Cancelling
 * never stops a thread; it only sets the flag.
 */
package com.cydetec.zhidao.module.fight.load.task;

public abstract class BaseTask implements Runnable
{

    private String taskName;

    protected boolean isCancel;

    public BaseTask(String taskName){
        this.taskName = taskName;
    }

    public String getTaskName() {
        return taskName;
    }

    /**
     * Only sets the flag. Code in run must read isCancel or getCancel() to actually stop.
     */
    public void cancelTask() {
        isCancel = true;
    }

    /**
     * Used by LoadExectorService.reload so that a previously cancelled task can run again.
     */
    public void reload(){
        isCancel = false;
    }

    public boolean getCancel() {
        return isCancel;
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }
}
