/*
 * Read-only record of a compulsory course: id, type code, title and process, all private with
 * getters and no setters; CompulsoryInfo holds a list of these.
 */
package com.cydetec.zhidao.bean.study;

import java.io.Serializable;

/** A compulsory course with the user's progress. */
public class StudyCompulsoryInfo implements Serializable {
    private int conId;
    private int conType;
    private String conTitle;
    private int process;

    public int getConId() {
        return conId;
    }

    public int getConType() {
        return conType;
    }

    public String getConTitle() {
        return conTitle;
    }

    public int getProcess() {
        return process;
    }
}
