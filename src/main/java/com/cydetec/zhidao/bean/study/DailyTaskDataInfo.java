/*
 * Holds a list of DailyTaskInfo and a separate num that nothing here computes from the list, so it
 * can differ from views.size().
 */
package com.cydetec.zhidao.bean.study;

import java.io.Serializable;
import java.util.List;

/** Today's tasks on the study page, with the count of all of them. */
public class DailyTaskDataInfo implements Serializable {
    public List<DailyTaskInfo> views;
    public int num;
}
