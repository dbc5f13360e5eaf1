/*
 * Read-only data with no setters or logic, so every value stays as built. score is a float and
 * percent an int, and nothing here checks their ranges.
 */
package com.cydetec.zhidao.bean.fight;

import java.io.Serializable;

/** The user's best result in a fight. */
public class FightBestResultInfo implements Serializable {
    private String name;
    private String photoUrl;
    private float score;
    private String comment;
    private int percent;
    private String phrase;

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public float getScore() {
        return score;
    }

    public String getComment() {
        return comment;
    }

    public int getPercent() {
        return percent;
    }

    public String getPhrase() {
        return phrase;
    }
}
