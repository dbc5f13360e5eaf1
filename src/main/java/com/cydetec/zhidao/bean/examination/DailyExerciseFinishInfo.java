/*
 * The outcome of clocking in one day, read-only: the finish code, name, day count and the arhName
 * and arhCoverUrl strings.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** Result of finishing a day of a plan; finish 1 means the whole plan is done. */
public class DailyExerciseFinishInfo implements Serializable {
    /**
     * Kept as an int, so readers compare it with 1; when absent it stays 0.
     */
    private int finish;
    private String name;
    private int clockInDay;
    private String arhName;
    private String arhCoverUrl;

    public int getFinish() {
        return finish;
    }

    public String getName() {
        return name;
    }

    public int getClockInDay() {
        return clockInDay;
    }

    public String getArhName() {
        return arhName;
    }

    public String getArhCoverUrl() {
        return arhCoverUrl;
    }
}
