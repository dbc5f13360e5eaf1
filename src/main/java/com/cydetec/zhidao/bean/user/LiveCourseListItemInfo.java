/*
 * Mutable record of one live course in a list, with a getter and setter for every field: id,
 * title, cover, planned and actual begin times, live status, latest, progress, review, and price
 * data with a bought flag. No setter validates or links values.
 */
package com.cydetec.zhidao.bean.user;

import java.io.Serializable;

public class LiveCourseListItemInfo implements Serializable {
    private int id;
    private String title;
    private String coverUrl;
    /**
     * liveBegin and actualBegin are separate longs; setting one never changes the other, so
     * actualBegin stays 0 until it is set.
     */
    private long liveBegin;
    private long actualBegin;
    /**
     * liveStatus is an int code, checked against no range here.
     */
    private int liveStatus;
    private int latest;
    private int progress;
    private int review;
    /**
     * price and salePrice are doubles in binary floating point, so a value like 0.1 is not held
     * exactly; priceType is set apart from them.
     */
    private double price;
    private int priceType;
    private double salePrice;
    /**
     * buyOrNot is false until it is set.
     */
    private boolean buyOrNot;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public long getLiveBegin() {
        return liveBegin;
    }

    public void setLiveBegin(long liveBegin) {
        this.liveBegin = liveBegin;
    }

    public long getActualBegin() {
        return actualBegin;
    }

    public void setActualBegin(long actualBegin) {
        this.actualBegin = actualBegin;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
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

    public int getReview() {
        return review;
    }

    public void setReview(int review) {
        this.review = review;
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
