/*
 * Read-only pair of a course title and its duration text for one day, listed by
 * StudyRecordDayItemInfo.
 */
package com.cydetec.zhidao.bean.study;

import java.io.Serializable;

/** A course studied on a day. */
public class StudyRecordItemInfo implements Serializable {
    private String title;
    private String durationTxt;

    public String getTitle() {
        return title;
    }

    public String getDurationTxt() {
        return durationTxt;
    }
}
