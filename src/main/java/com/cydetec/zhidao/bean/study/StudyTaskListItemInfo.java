/*
 * Read-only record of one course in a study task, with the same id, type, title, cover, count and
 * price fields as StudyRecommendInfo plus trainName, enable, done and process. All fields are
 * private with getters only.
 */
package com.cydetec.zhidao.bean.study;

import java.io.Serializable;

/** A course of a study task, with whether it is open and done. */
public class StudyTaskListItemInfo implements Serializable {
    private int conId;
    private int conType;
    private String conTitle;
    private String conCover;
    private String trainName;
    private int latest;
    private int chosen;
    /**
     * enable and done are separate booleans, so any of the four combinations can arrive, including
     * done but not enabled.
     */
    private boolean enable;
    private boolean done;
    private int process;
    private int learnNum;
    private int buyCount;
    private boolean buyOrNot;
    private int priceType;
    /**
     * price and salePrice are doubles and priceType is a separate int; nothing here relates them
     * to each other.
     */
    private double price;
    private double salePrice;

    public int getConId() {
        return conId;
    }

    public int getConType() {
        return conType;
    }

    public String getConTitle() {
        return conTitle;
    }

    public String getConCover() {
        return conCover;
    }

    public String getTrainName() {
        return trainName;
    }

    public int getLatest() {
        return latest;
    }

    public int getChosen() {
        return chosen;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isDone() {
        return done;
    }

    public int getProcess() {
        return process;
    }

    public int getLearnNum() {
        return learnNum;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public boolean isBuyOrNot() {
        return buyOrNot;
    }

    public int getPriceType() {
        return priceType;
    }

    public double getPrice() {
        return price;
    }

    public double getSalePrice() {
        return salePrice;
    }
}
