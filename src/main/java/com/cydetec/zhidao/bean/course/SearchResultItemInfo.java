/*
 * Holds one item of a search result list as a plain bean: each field has a getter and a setter
 * that read or write it with no checks or conversion. Being Serializable, the whole item, with its
 * two string lists, can go through Java serialization as one object graph. Unset fields keep Java
 * defaults: 0 for the numbers, null for the strings and lists, false for the two booleans.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;
import java.util.List;

public class SearchResultItemInfo implements Serializable {
    /**
     * id, type and itemType are separate ints; nothing here ties one to another, so a reader must
     * check each on its own.
     */
    private int id;
    private int type;
    private int itemType;
    private String title;
    private String subTitle;
    private String introduction;
    private String imgUrl;
    private String keyword;
    /**
     * state, chosen, latest, hotTop and visual are stored as raw ints, not booleans or enums, so
     * any int a caller sets is kept as is.
     */
    private int state;
    private int chosen;
    private int latest;
    private int hotTop;
    private int visual;
    private int buyCount;
    private int learnCount;
    /**
     * price and vipPrice are ints but salePrice is a double, so only salePrice can carry a
     * fraction; for example a salePrice of 9.9 stays 9.9 while price holds whole numbers only.
     */
    private int price;
    private int priceType;
    private double salePrice;
    private int vipPrice;
    /**
     * The setters keep the very list passed in and the getters hand that same list back, so
     * changes made through either reference show in this item; both lists stay null until set.
     */
    private List<String> lecturers;
    private List<String> courseTags;
    /**
     * Both flags are false when the item is built and change only through their setters.
     */
    private boolean buyOrNot;
    private boolean limitEnjoy;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getChosen() {
        return chosen;
    }

    public void setChosen(int chosen) {
        this.chosen = chosen;
    }

    public int getLatest() {
        return latest;
    }

    public void setLatest(int latest) {
        this.latest = latest;
    }

    public int getHotTop() {
        return hotTop;
    }

    public void setHotTop(int hotTop) {
        this.hotTop = hotTop;
    }

    public int getVisual() {
        return visual;
    }

    public void setVisual(int visual) {
        this.visual = visual;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public int getLearnCount() {
        return learnCount;
    }

    public void setLearnCount(int learnCount) {
        this.learnCount = learnCount;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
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

    public int getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(int vipPrice) {
        this.vipPrice = vipPrice;
    }

    public List<String> getLecturers() {
        return lecturers;
    }

    public void setLecturers(List<String> lecturers) {
        this.lecturers = lecturers;
    }

    public List<String> getCourseTags() {
        return courseTags;
    }

    public void setCourseTags(List<String> courseTags) {
        this.courseTags = courseTags;
    }

    public boolean isBuyOrNot() {
        return buyOrNot;
    }

    public void setBuyOrNot(boolean buyOrNot) {
        this.buyOrNot = buyOrNot;
    }

    public boolean isLimitEnjoy() {
        return limitEnjoy;
    }

    public void setLimitEnjoy(boolean limitEnjoy) {
        this.limitEnjoy = limitEnjoy;
    }
}
