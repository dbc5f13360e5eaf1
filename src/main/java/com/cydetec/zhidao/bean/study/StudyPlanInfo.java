/*
 * Read-only record of one plan entry: id, type code, state, title, theDate as a long and a list of
 * sub-info strings, with getters only.
 */
package com.cydetec.zhidao.bean.study;

import java.io.Serializable;
import java.util.List;

/** An item of the study plan on a day: a course, exam or daily exercise (type). */
public class StudyPlanInfo implements Serializable {
    private int conId;
    private int type;
    private int state;
    private String title;
    private long theDate;
    /**
     * getSubInfos returns this list itself, so changes a caller makes to it show in this object.
     */
    private List<String> subInfos;

    public int getConId() {
        return conId;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public long getTheDate() {
        return theDate;
    }

    public List<String> getSubInfos() {
        return subInfos;
    }
}
