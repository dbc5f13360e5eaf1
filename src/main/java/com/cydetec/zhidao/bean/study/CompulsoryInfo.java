/*
 * Wraps a state code and the list of compulsory courses, each a StudyCompulsoryInfo; both can only
 * be read from outside, since there are no setters.
 */
package com.cydetec.zhidao.bean.study;

import java.io.Serializable;
import java.util.List;

/** The user's compulsory courses; state 0 loads them, 2 means all are done. */
public class CompulsoryInfo implements Serializable {
    private int state;
    private List<StudyCompulsoryInfo> data;

    public int getState() {
        return state;
    }

    public List<StudyCompulsoryInfo> getData() {
        return data;
    }
}
