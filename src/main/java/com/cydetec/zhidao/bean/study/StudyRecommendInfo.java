/*
 * Read-only record of a recommended course: id, type, title, cover, latest and chosen codes,
 * learner and buy counts, whether it is bought, and a price type with price and sale price. Every
 * field is private with a getter only.
 */
package com.cydetec.zhidao.bean.study;

import java.io.Serializable;

/** A recommended course. */
public class StudyRecommendInfo implements Serializable {
    private int conId;
    private int conType;
    private String conTitle;
    private String conCover;
    private int latest;
    private int chosen;
    private int learnNum;
    private int buyCount;
    private boolean buyOrNot;
    private int priceType;
    /**
     * price and salePrice are doubles, so amounts like 0.1 are held in binary floating point, not
     * exactly.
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

    public int getLatest() {
        return latest;
    }

    public int getChosen() {
        return chosen;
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
