/*
 * Serializable summary of one course entry: id, title, image URL, type, state, int prices, a video
 * number and a purchase flag, all stored as given.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;

public class CourseSingleInfo implements Serializable {
    private int id;
    private String title;
    private String imageUrl;
    private int type;
    private int state;
    /**
     * price and vipPrice are separate ints and neither is derived from the other, so a vipPrice
     * above price is accepted.
     */
    private int price;
    private int vipPrice;
    /**
     * videoNo is an int with no bounds check.
     */
    private int videoNo;
    /**
     * Defaults to false, so an object whose buyOrNot was never set reads as not bought.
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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

    public int getVideoNo() {
        return videoNo;
    }

    public void setVideoNo(int videoNo) {
        this.videoNo = videoNo;
    }

    public boolean isBuyOrNot() {
        return buyOrNot;
    }

    public void setBuyOrNot(boolean buyOrNot) {
        this.buyOrNot = buyOrNot;
    }
}
