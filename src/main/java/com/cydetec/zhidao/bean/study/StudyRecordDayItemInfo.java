/*
 * Groups one day's study: learnDate as a long, a duration text and the per-course
 * StudyRecordItemInfo list. date is the only field with a setter, so unlike the rest it can be
 * filled in after the object is built.
 */
package com.cydetec.zhidao.bean.study;

import java.io.Serializable;
import java.util.List;

/** The user's study on one day: the total and each course. */
public class StudyRecordDayItemInfo implements Serializable {
    private long learnDate;
    private String durationTxt;
    private String date;
    private List<StudyRecordItemInfo> items;

    public long getLearnDate() {
        return learnDate;
    }

    public String getDurationTxt() {
        return durationTxt;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<StudyRecordItemInfo> getItems() {
        return items;
    }
}
