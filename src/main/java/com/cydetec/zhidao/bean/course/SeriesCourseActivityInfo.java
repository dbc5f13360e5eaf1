/*
 * Carries one activity of the series-course list, as SeriesCourseWithBannerInfo holds it in
 * seriesList; getters and setters read and write the fields directly, with no checks.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;

public class SeriesCourseActivityInfo implements Serializable {
    private int id;
    private String title;
    private String coverUrl;
    private String city;
    /**
     * isNew is an int, not a boolean, so whatever value is set is returned unchanged.
     */
    private int isNew;
    /**
     * priceFloor and priceUpper are longs set independently; nothing here keeps priceFloor at or
     * below priceUpper.
     */
    private long priceFloor;
    private long priceUpper;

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public long getPriceFloor() {
        return priceFloor;
    }

    public void setPriceFloor(long priceFloor) {
        this.priceFloor = priceFloor;
    }

    public long getPriceUpper() {
        return priceUpper;
    }

    public void setPriceUpper(long priceUpper) {
        this.priceUpper = priceUpper;
    }
}
