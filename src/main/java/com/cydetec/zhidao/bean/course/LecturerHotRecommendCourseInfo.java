/*
 * Holds one entry of a lecturer's hot-recommended course list, as carried in
 * LecturerCourseInfo.lecturerCourseList: identity, display data, pricing and whether the current
 * user has bought it. Every member is a plain field with matching accessors and no checks.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;

public class LecturerHotRecommendCourseInfo implements Serializable {
    /**
     * Kept separate from courseId; the class never relates the two, so callers must choose which
     * identifier they need.
     */
    private int id;
    private int courseId;
    private String courseName;
    private String courseCoverUrl;
    private int videoNum;
    /**
     * All three pricing values are int, unlike LiveCourseBoothInfo where price is double, so
     * fractional amounts cannot be stored here; priceType codes are not interpreted in this class.
     */
    private int price;
    private int priceType;
    private int salePrice;
    /**
     * Defaults to false when never set, which reads the same as not bought.
     */
    private boolean buyOrNot;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseCoverUrl() {
        return courseCoverUrl;
    }

    public void setCourseCoverUrl(String courseCoverUrl) {
        this.courseCoverUrl = courseCoverUrl;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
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

    public int getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(int salePrice) {
        this.salePrice = salePrice;
    }

    public boolean isBuyOrNot() {
        return buyOrNot;
    }

    public void setBuyOrNot(boolean buyOrNot) {
        this.buyOrNot = buyOrNot;
    }
}
