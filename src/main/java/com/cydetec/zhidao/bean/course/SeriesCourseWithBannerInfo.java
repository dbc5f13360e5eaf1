/*
 * Pairs the banners of the series-course page with its activity list, as lists of
 * SeriesCourseBannerInfo and SeriesCourseActivityInfo; either list is null until set, and the
 * getters return the stored list, not a copy.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;
import java.util.List;

public class SeriesCourseWithBannerInfo implements Serializable {
    private List<SeriesCourseBannerInfo> banners;
    private List<SeriesCourseActivityInfo> seriesList;

    public List<SeriesCourseBannerInfo> getBanners() {
        return banners;
    }

    public void setBanners(List<SeriesCourseBannerInfo> banners) {
        this.banners = banners;
    }

    public List<SeriesCourseActivityInfo> getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(List<SeriesCourseActivityInfo> seriesList) {
        this.seriesList = seriesList;
    }
}
