/*
 * Holds one live course as a plain bean: id, title, cover, learner count, start time, live status
 * and prices, plus whether it is bought.
 */
package com.cydetec.zhidao.bean.discovery;

import java.io.Serializable;

public class LiveCourseInfo implements Serializable {
    private int id;
    private String title;
    private String coverUrl;
    private int learningCount;
    /**
     * Stored as given, with no unit or time-zone conversion.
     */
    private long liveBegin;
    /**
     * liveStatus is a raw int; LiveStatusEnum pairs the codes 0 to 3 with before, ing, end and
     * rePlay, and any other int set here has no match there.
     */
    private int liveStatus;
    /**
     * price and vipPrice are ints, so a fractional amount cannot be held here.
     */
    private int price;
    private int vipPrice;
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

    public int getLearningCount() {
        return learningCount;
    }

    public void setLearningCount(int learningCount) {
        this.learningCount = learningCount;
    }

    public long getLiveBegin() {
        return liveBegin;
    }

    public void setLiveBegin(long liveBegin) {
        this.liveBegin = liveBegin;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(int vipPrice) {
        this.vipPrice = vipPrice;
    }

    public boolean isBuyOrNot() {
        return buyOrNot;
    }

    public void setBuyOrNot(boolean buyOrNot) {
        this.buyOrNot = buyOrNot;
    }
}
