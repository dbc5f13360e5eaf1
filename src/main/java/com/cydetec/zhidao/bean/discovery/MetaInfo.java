/*
 * Holds one content entry of a floor, as listed in FloorDataInfoV2.metas: keys, type, texts,
 * images, teacher details, counters, flags and prices. Most accessors read and write fields
 * directly; only normalPrice and salePrice differ, kept as BigDecimal but read back as double with
 * null turned into 0. Strings and lists stay null until set, numbers 0 and flags false.
 */
package com.cydetec.zhidao.bean.discovery;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class MetaInfo implements Serializable {
    private int id;
    /**
     * Stored as given; nothing here checks it against a FloorsInfo id.
     */
    private int floorId;
    /**
     * metaKey, metaKeySecond and metaKeyThird are three separate ints, each 0 until set.
     */
    private int metaKey;
    private int metaKeySecond;
    private int metaKeyThird;
    private int metaType;
    private String title;
    private String subTitle;
    private String profile;
    private String imgUrl;
    private String imgUrl2;
    private String teacherName;
    private String teacherPhoto;
    private String teacherJob;
    /**
     * status, chosen, latest, hotTop and visual are raw ints, as in SearchResultItemInfo; their
     * values are not checked.
     */
    private int status;
    private int chosen;
    private int latest;
    private int hotTop;
    private int duration;
    private int visual;
    private int learnNum;
    /**
     * price and vipPrice are Strings, unlike the int prices of LiveCourseInfo and
     * SearchResultItemInfo, so a reader that needs a number must parse them and handle null or
     * non-numeric text itself.
     */
    private String price;
    private String vipPrice;
    private int priceType;
    /**
     * BigDecimal keeps the set amount's exact decimal digits; only the getters turn it into a
     * double.
     */
    private BigDecimal normalPrice;
    private BigDecimal salePrice;
    /**
     * Kept and returned by reference; null, not empty, until set.
     */
    private List<String> courseTagsList;
    private int buyCount;
    /**
     * buyOrNot and limitEnjoy default to false.
     */
    private boolean buyOrNot;
    private boolean limitEnjoy;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFloorId() {
        return floorId;
    }

    public void setFloorId(int floorId) {
        this.floorId = floorId;
    }

    public int getMetaKey() {
        return metaKey;
    }

    public void setMetaKey(int metaKey) {
        this.metaKey = metaKey;
    }

    public int getMetaKeySecond() {
        return metaKeySecond;
    }

    public void setMetaKeySecond(int metaKeySecond) {
        this.metaKeySecond = metaKeySecond;
    }

    public int getMetaKeyThird() {
        return metaKeyThird;
    }

    public void setMetaKeyThird(int metaKeyThird) {
        this.metaKeyThird = metaKeyThird;
    }

    public int getMetaType() {
        return metaType;
    }

    public void setMetaType(int metaType) {
        this.metaType = metaType;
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

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl2() {
        return imgUrl2;
    }

    public void setImgUrl2(String imgUrl2) {
        this.imgUrl2 = imgUrl2;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherPhoto() {
        return teacherPhoto;
    }

    public void setTeacherPhoto(String teacherPhoto) {
        this.teacherPhoto = teacherPhoto;
    }

    public String getTeacherJob() {
        return teacherJob;
    }

    public void setTeacherJob(String teacherJob) {
        this.teacherJob = teacherJob;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getVisual() {
        return visual;
    }

    public void setVisual(int visual) {
        this.visual = visual;
    }

    public int getLearnNum() {
        return learnNum;
    }

    public void setLearnNum(int learnNum) {
        this.learnNum = learnNum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    /**
     * Returns 0 when normalPrice was never set or was set to null, so a reader cannot tell a
     * missing price from a real price of 0. Otherwise doubleValue converts, for example BigDecimal
     * 19.90 gives 19.9; a very long decimal rounds to the nearest double.
     */
    public double getNormalPrice() {
        return normalPrice == null ? 0 : normalPrice.doubleValue();
    }
    /**
     * Takes a BigDecimal though getNormalPrice returns a double, so the two accessors do not share
     * a type.
     */
    public void setNormalPrice(BigDecimal normalPrice) {
        this.normalPrice = normalPrice;
    }
    /**
     * Works as getNormalPrice does: null gives 0, and a set value such as 9.90 comes back as 9.9.
     */
    public double getSalePrice() {
        return salePrice == null ? 0 : salePrice.doubleValue();
    }
    public void setSalePrice(BigDecimal salePrice) {
        this.salePrice = salePrice;
    }

    public List<String> getCourseTagsList() {
        return courseTagsList;
    }

    public void setCourseTagsList(List<String> courseTagsList) {
        this.courseTagsList = courseTagsList;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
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
