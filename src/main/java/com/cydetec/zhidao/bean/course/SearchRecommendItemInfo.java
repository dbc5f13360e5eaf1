/*
 * Holds one recommended item shown in search: type, text, image, state, counters, pricing,
 * lecturer names and tags, and whether the user bought it. convert() builds a SearchResultItemInfo
 * from every field, so recommendations can be merged into the search result list. Any field added
 * here must also be copied in convert(), otherwise converted items lose it without any error.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;
import java.util.List;

public class SearchRecommendItemInfo implements Serializable {
    private int id;
    /**
     * An int code copied into the result unchanged; this class does not interpret type, state or
     * latest.
     */
    private int type;
    private String title;
    private String subTitle;
    private String introduction;
    private String imgUrl;
    private int state;
    private int latest;
    /**
     * learnCount and buyCount are separate counters; neither is derived from the other.
     */
    private int learnCount;
    private int buyCount;
    private int price;
    private int priceType;
    /**
     * salePrice is double while price and vipPrice are int, and convert() passes each on with its
     * own type.
     */
    private double salePrice;
    private int vipPrice;
    /**
     * Lecturers are kept as plain name strings, not objects with ids, and may be null.
     */
    private List<String> lecturers;
    private List<String> courseTags;
    private boolean buyOrNot;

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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getLatest() {
        return latest;
    }

    public void setLatest(int latest) {
        this.latest = latest;
    }

    public int getLearnCount() {
        return learnCount;
    }

    public void setLearnCount(int learnCount) {
        this.learnCount = learnCount;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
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

    /** The recommended course as a search result item, so that the result list shows it like the others. */
    public SearchResultItemInfo convert() {
        // A new result object is built on every call, so repeated calls give distinct instances;
        // the primitive and String fields are passed by value.
        SearchResultItemInfo item = new SearchResultItemInfo();
        item.setId(id);
        item.setType(type);
        item.setTitle(title);
        item.setSubTitle(subTitle);
        item.setIntroduction(introduction);
        item.setImgUrl(imgUrl);
        item.setState(state);
        item.setLatest(latest);
        item.setLearnCount(learnCount);
        item.setBuyCount(buyCount);
        item.setPrice(price);
        item.setPriceType(priceType);
        item.setSalePrice(salePrice);
        item.setVipPrice(vipPrice);
        // The setters receive this object's own list references, so a null list here reaches them
        // as null.
        item.setLecturers(lecturers);
        item.setCourseTags(courseTags);
        item.setBuyOrNot(buyOrNot);
        return item;
    }
}
