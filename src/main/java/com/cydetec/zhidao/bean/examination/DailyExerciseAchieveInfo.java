/*
 * Holds a long date and an int finish value, each read-only and stored with no conversion.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** One day of the daily-exercise calendar. */
public class DailyExerciseAchieveInfo implements Serializable {
    private long date;
    private int finish;

    public long getDate() {
        return date;
    }

    public int getFinish() {
        return finish;
    }
}
