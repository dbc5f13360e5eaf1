/*
 * Holds one live course as shown in a booth or list entry: schedule times, audience counts,
 * pricing and lecturer display data. Every accessor but the sale price getter stores and returns
 * its field unchanged. The sale price is stored as a BigDecimal but read back as a double, so code
 * that builds this object passes a BigDecimal and code that displays it gets a primitive with a
 * zero fallback.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;
import java.math.BigDecimal;

public class LiveCourseBoothInfo implements Serializable {
    private int id;
    private String title;
    private String introduction;
    private String coverUrl;
    private String forwardUrl;
    /**
     * An int code whose meanings this class does not define; it is not checked against the
     * schedule times below.
     */
    private int liveStatus;
    /**
     * liveBegin, actualBegin and actualEnd are separate longs; nothing keeps actualBegin before
     * actualEnd, and an unset value reads as 0.
     */
    private long liveBegin;
    private long actualBegin;
    private long actualEnd;
    /**
     * Three independent counters; watchingNo is not derived from the other two.
     */
    private int bookedNo;
    private int watchedNo;
    private int watchingNo;
    private int duration;
    private int visual;
    /**
     * Mixed numeric types: price is double, salePrice is BigDecimal and vipPrice is int, so
     * comparing them means converting to a common type first.
     */
    private double price;
    private int priceType;
    private BigDecimal salePrice;
    private int vipPrice;
    /**
     * Identifies the lecturer alongside teacherName and teacherUrl; the three are set separately
     * and not kept consistent here.
     */
    private int lectureId;
    private String teacherName;
    private String teacherUrl;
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

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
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

    public long getActualEnd() {
        return actualEnd;
    }

    public void setActualEnd(long actualEnd) {
        this.actualEnd = actualEnd;
    }

    public int getBookedNo() {
        return bookedNo;
    }

    public void setBookedNo(int bookedNo) {
        this.bookedNo = bookedNo;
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

    /**
     * Converts the stored BigDecimal to a double, returning 0 when it was never set or was set to
     * null. For example, a stored 19.90 reads as 19.9 and null reads as 0.0. doubleValue() can
     * round values with more digits than a double holds, so exact amounts must be taken before
     * this conversion.
     */
    public double getSalePrice() {
        return salePrice == null ? 0 : salePrice.doubleValue();
    }
    /**
     * Takes a BigDecimal while the getter returns a double, so copying the value between instances
     * needs a wrap such as BigDecimal.valueOf(getSalePrice()).
     */
    public void setSalePrice(BigDecimal salePrice) {
        this.salePrice = salePrice;
    }

    public int getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(int vipPrice) {
        this.vipPrice = vipPrice;
    }

    public int getLectureId() {
        return lectureId;
    }

    public void setLectureId(int lectureId) {
        this.lectureId = lectureId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherUrl() {
        return teacherUrl;
    }

    public void setTeacherUrl(String teacherUrl) {
        this.teacherUrl = teacherUrl;
    }

    public boolean isBuyOrNot() {
        return buyOrNot;
    }

    public void setBuyOrNot(boolean buyOrNot) {
        this.buyOrNot = buyOrNot;
    }
}
