/*
 * Holds one time slot's id and its begin and end times as strings; the times have getters only, so
 * callers can read but not change them.
 */
package com.cydetec.zhidao.bean.passTask;

import java.io.Serializable;

/** A time slot of a pass-task day, e.g. 10:00-11:00. */
public class TimeSession implements Serializable {
    public long id;
    private String beginTime;
    private String endTime;

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
