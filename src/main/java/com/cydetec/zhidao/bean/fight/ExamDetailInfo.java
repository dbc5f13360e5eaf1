/*
 * Holds one row of the fight list as plain data with no logic. Only status and readed have
 * setters, so code holding a row can mark it in place while the other fields stay as built.
 */
package com.cydetec.zhidao.bean.fight;

import java.io.Serializable;

/** One fight in the fight list; status 0 waits for the fight, 1 has a result. */
public class ExamDetailInfo implements Serializable {
    private int id;
    private String fightName;
    private float score;
    private String courseCoverUrl;
    private long ctime;
    /**
     * setStatus can move a row between the two values in the class comment, but nothing here
     * checks the value, so any int is stored.
     */
    private int status;
    private int readed;

    public int getId() {
        return id;
    }

    public String getFightName() {
        return fightName;
    }

    public float getScore() {
        return score;
    }

    public String getCourseCoverUrl() {
        return courseCoverUrl;
    }

    public long getCtime() {
        return ctime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getReaded() {
        return readed;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }
}
