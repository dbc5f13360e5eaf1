/*
 * One attempt in the record list, with a getter and a setter for every field, so code can build or
 * change a record as well as read it.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** One attempt of a normal exam in the record list; scores are in tenths. */
public class ExamRecordBean implements Serializable {
    private int id;
    private String name;
    /**
     * In tenths, so 855 shows as 85.5; the int holds whole tenths only.
     */
    private int score;
    /**
     * An int flag, not a boolean, kept as given.
     */
    private int pass;
    private long beginTime;
    private long endTime;
    /**
     * Also an int kept as given; the class attaches no meaning to its values.
     */
    private int isFinal;
    /**
     * An int here, while ExamPaperInfo and RecentExamInfo use a boolean of the same name, so
     * readers compare values rather than test truth.
     */
    private int showAnalysis;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getPass() {
        return pass;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getIsFinal() {
        return isFinal;
    }

    public void setIsFinal(int isFinal) {
        this.isFinal = isFinal;
    }

    public int getShowAnalysis() {
        return showAnalysis;
    }

    public void setShowAnalysis(int showAnalysis) {
        this.showAnalysis = showAnalysis;
    }
}
