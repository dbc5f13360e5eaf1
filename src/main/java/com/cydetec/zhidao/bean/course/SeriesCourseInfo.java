/*
 * Groups a list of city names with a list of OfflineCourseDetailInfo entries and a visible flag;
 * the getters return the stored lists themselves, so edits through them change this object.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;
import java.util.List;

public class SeriesCourseInfo implements Serializable {
    private List<String> cityLayout;
    private List<OfflineCourseDetailInfo> courseOfflinesForApp;
    /**
     * false by default, until setVisible is called.
     */
    private boolean visible;

    public List<String> getCityLayout() {
        return cityLayout;
    }

    public void setCityLayout(List<String> cityLayout) {
        this.cityLayout = cityLayout;
    }

    public List<OfflineCourseDetailInfo> getCourseOfflinesForApp() {
        return courseOfflinesForApp;
    }

    public void setCourseOfflinesForApp(List<OfflineCourseDetailInfo> courseOfflinesForApp) {
        this.courseOfflinesForApp = courseOfflinesForApp;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
