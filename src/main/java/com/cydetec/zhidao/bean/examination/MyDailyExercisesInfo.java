/*
 * The user's plans in two lists of DailyExerciseClockInfo, those clocked in today and the rest;
 * either list is null if absent.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;
import java.util.List;

/** The user's plans, split into those clocked in today and the others. */
public class MyDailyExercisesInfo implements Serializable {
    private List<DailyExerciseClockInfo> clockInExeciseList;
    private List<DailyExerciseClockInfo> unClockInExeciseList;

    public List<DailyExerciseClockInfo> getClockInExeciseList() {
        return clockInExeciseList;
    }

    public List<DailyExerciseClockInfo> getUnClockInExeciseList() {
        return unClockInExeciseList;
    }
}
