/*
 * Holds one examiner-side pass task: its status, title, building and the student examined, plus a
 * paper flag that hasPaper reads.
 */
package com.cydetec.zhidao.bean.passTask;

import java.io.Serializable;

/** A pass task the user examines; passTaskStatus 0 not started, 1 running, 2 done. */
public class ExaminerTaskInfo extends CommonPassTaskInfo implements Serializable {
    public int passTaskStatus;
    public String passTaskTitle;
    public PassTaskBuilding building;
    public String studentName;
    public String studentCode;
    /**
     * Any value other than 1, including the default 0, makes hasPaper return false.
     */
    public int paper;

    /** Whether the examiner has scored the student (paper 1). */
    public boolean hasPaper() {
        return paper == 1;
    }
}
