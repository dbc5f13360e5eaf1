/*
 * Plain holder of a building's id, name and type, embedded by ExaminerTaskInfo and
 * StudentTaskInfo.
 */
package com.cydetec.zhidao.bean.passTask;

import java.io.Serializable;

/** A building (resblock) a pass task is held about. */
public class PassTaskBuilding implements Serializable {
    public String resblockId;
    public String resblockName;
    public int resblockType;
}
