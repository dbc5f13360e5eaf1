/*
 * Host callbacks the study section views call to reload plans, open a task list or add a plan.
 */
package com.cydetec.zhidao.module.study.interfaces;

import android.os.Handler;

public interface IStudy {

    Handler getHandler();

    /**
     * 请求学习计划数据
     */
    void requestPlanDatas(boolean hasDelay);

    /**
     * 打开学习任务列表，type 取 StudyTask 中的值
     */
    void studyTaskList(int type);

    /**
     * 添加学习计划
     */
    void addPlan();

}
