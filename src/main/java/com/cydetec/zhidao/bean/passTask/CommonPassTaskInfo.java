/*
 * Public fields only, with no accessors or logic. startTime and endTime are longs, and nothing
 * here checks that the end comes after the start.
 */
package com.cydetec.zhidao.bean.passTask;

import java.io.Serializable;

/** What the student and examiner rows of the pass-task list share. */
public class CommonPassTaskInfo implements Serializable {
    public long id;
    public long taskId;
    public int liveRoomId;
    public long startTime;
    public long endTime;
}
