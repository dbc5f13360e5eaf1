/*
 * Holds one course entry shown on a channel page: texts, an image address, several int flags and
 * counts, a live start time, three price values and lists of lecturers and tags. Every field is a
 * plain settable value with no logic, and both lists are stored and returned by reference. Unlike
 * AudioCourseDetailInfo, it has no method that combines the price with buyOrNot.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;
import java.util.List;

public class ChannelPageItemInfo implements Serializable {
    private int id;
    private String title;
    /**
     * introduction and keyword are stored as given; keyword is not split into words here.
     */
    private String introduction;
    /**
     * imageUrl is a plain string, and no check is made on the address.
     */
    private String imageUrl;
    private String keyword;
    /**
     * courseType, state, chosen, latest, hotTop and visual are ints with no named constants here;
     * their values pass through unchecked and default to 0.
     */
    private int courseType;
    private int state;
    private int chosen;
    private int latest;
    private int hotTop;
    private int visual;
    /**
     * duration and videoNo are ints with no unit or range check in this class.
     */
    private int duration;
    private int videoNo;
    private int buyCount;
    private int learnCount;
    /**
     * liveBegin is a long and defaults to 0, which is also what a holder that was never filled
     * reports.
     */
    private long liveBegin;
    /**
     * watchedNo and watchingNo are stored independently; nothing keeps one above the other.
     */
    private int watchedNo;
    private int watchingNo;
    /**
     * price and salePrice are doubles while vipPrice is an int, so vipPrice cannot hold a
     * fraction: a value such as 9.9 must be rounded before it fits.
     */
    private double price;
    private int priceType;
    private double salePrice;
    private int vipPrice;
    /**
     * lecturers and courseTags default to null, and the setters keep the caller's list, so later
     * edits to that list show here.
     */
    private List<LecturerBaseInfo> lecturers;
    private List<CourseTag> courseTags;
    /**
     * buyOrNot and limitEnjoy default to false; neither is derived from the prices.
     */
    private boolean buyOrNot;
    private boolean limitEnjoy;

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

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getVideoNo() {
        return videoNo;
    }

    public void setVideoNo(int videoNo) {
        this.videoNo = videoNo;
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

    public long getLiveBegin() {
        return liveBegin;
    }

    public void setLiveBegin(long liveBegin) {
        this.liveBegin = liveBegin;
    }

    public int getWatchedNo() {
        return watchedNo;
    }

    public void setWatchedNo(int watchedNo) {
        this.watchedNo = watchedNo;
    }

    public int getWatchingNo() {
        return watchingNo;
    }

    public void setWatchingNo(int watchingNo) {
        this.watchingNo = watchingNo;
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

    public int getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(int vipPrice) {
        this.vipPrice = vipPrice;
    }

    public List<LecturerBaseInfo> getLecturers() {
        return lecturers;
    }

    public void setLecturers(List<LecturerBaseInfo> lecturers) {
        this.lecturers = lecturers;
    }

    public List<CourseTag> getCourseTags() {
        return courseTags;
    }

    public void setCourseTags(List<CourseTag> courseTags) {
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
