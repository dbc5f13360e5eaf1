/*
 * Carries a student's pass task together with what a booking needs: the buildings to choose from
 * and the chosen building, day session and examiner. The nested Examiner formats its name for a
 * picker through getShow, and isPassTaskOpen reads the open flag.
 */
package com.cydetec.zhidao.bean.passTask;

import java.io.Serializable;
import java.util.List;

/** A pass task of the student: its state (status 0-4), and for booking its days, buildings and examiners. */
public class StudentTaskInfo extends CommonPassTaskInfo implements Serializable {
    public int code;
    public String message;
    public String trainingHomePage;
    public int status;
    /**
     * Only the value 1 counts as open in isPassTaskOpen; 0, the default, and any other value mean
     * closed.
     */
    public int open;
    public String passTaskName;
    public String passTaskDescription;
    public String passTaskSummary;
    public String buildingNames;
    public String examinerNames;
    public int studentInvestStatus;
    public int timeOutHours;
    public long passTaskExaminerTimeId;
    public List<PassTaskBuilding> buildings;
    public PassTaskBuilding bookBuilding;
    public DateSession bookDateSession;
    public Examiner bookExaminer;

    /** Whether the task is open for booking (open 1). */
    public boolean isPassTaskOpen() {
        return open == 1;
    }

    public static class Examiner implements Serializable {
        public long id;
        public long examinerUserCode;
        public String userName;
        public String role;

        /** The examiner as the picker shows them, e.g. "张三 (店长)". */
        public String getShow() {
            // A null or empty role shows userName alone; otherwise the role is appended in
            // parentheses after one space.
            return role == null || role.isEmpty() ? userName : userName + " (" + role + ")";
        }
    }
}
