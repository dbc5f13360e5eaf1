/*
 * Holds one banner of the series-course page, as listed in SeriesCourseWithBannerInfo.banners: a
 * title, a picture URL and a link URL, each a String that stays null until its setter runs, with
 * no format checks.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;

public class SeriesCourseBannerInfo implements Serializable {
    private String title;
    private String picUrl;
    private String linkUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
