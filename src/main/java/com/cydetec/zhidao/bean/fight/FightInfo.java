/*
 * Describes one fight as plain data that StartFightInfo and UserFightDetailInfo both carry. The
 * id, name, question count, attempt count and status can be changed through setters. The theme,
 * course name, review flag and availability fields are read-only.
 */
package com.cydetec.zhidao.bean.fight;

import java.io.Serializable;

/** A fight: its theme, questions and the user's attempts. */
public class FightInfo implements Serializable {
    private int id;
    private String name;
    private String theme;
    private String courseName;
    private int questionCount;
    /**
     * userFightCount has a setter but userFightAvailableCount and canFight do not, so a local
     * change to the attempt count leaves the available count and canFight as they were.
     */
    private int userFightCount;
    private int status;
    /**
     * inReview and canFight are plain booleans with only getters, so each is false unless
     * something sets the field.
     */
    private boolean inReview;
    private boolean canFight;
    private int userFightAvailableCount;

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

    public String getTheme() {
        return theme;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getUserFightCount() {
        return userFightCount;
    }

    public void setUserFightCount(int userFightCount) {
        this.userFightCount = userFightCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isInReview() {
        return inReview;
    }

    public boolean isCanFight() {
        return canFight;
    }

    public int getUserFightAvailableCount() {
        return userFightAvailableCount;
    }
}
