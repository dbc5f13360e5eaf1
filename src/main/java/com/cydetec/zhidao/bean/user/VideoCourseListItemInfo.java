/*
 * Mutable record of one video course in a list: id, name, cover, course type, the title last
 * learned, finish rate, latest, progress, and price data with a bought flag. Each field has a
 * getter and setter that store the value as given.
 */
package com.cydetec.zhidao.bean.user;

import java.io.Serializable;

public class VideoCourseListItemInfo implements Serializable {
    private int id;
    private String name;
    private String coverUrl;
    private int courseType;
    /**
     * lastLearnTitle stays null until it is set.
     */
    private String lastLearnTitle;
    /**
     * finishRate and progress are two separate ints; the class neither derives one from the other
     * nor enforces a range on either.
     */
    private int finishRate;
    private int latest;
    private int progress;
    /**
     * price and salePrice are doubles and priceType is an int, each set on its own; nothing checks
     * that salePrice is at or below price.
     */
    private double price;
    private int priceType;
    private double salePrice;
    /**
     * buyOrNot is false until setBuyOrNot(true) is called.
     */
    private boolean buyOrNot;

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

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public String getLastLearnTitle() {
        return lastLearnTitle;
    }

    public void setLastLearnTitle(String lastLearnTitle) {
        this.lastLearnTitle = lastLearnTitle;
    }

    public int getFinishRate() {
        return finishRate;
    }

    public void setFinishRate(int finishRate) {
        this.finishRate = finishRate;
    }

    public int getLatest() {
        return latest;
    }

    public void setLatest(int latest) {
        this.latest = latest;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public boolean isBuyOrNot() {
        return buyOrNot;
    }

    public void setBuyOrNot(boolean buyOrNot) {
        this.buyOrNot = buyOrNot;
    }
}
