/*
 * Holds four values with plain getters and setters and no checks, so a null url, link or date is
 * stored as given, and handle stays false until it is set.
 */
package com.cydetec.zhidao.module.homepage.helper;

/** The splash picture kept for the day: its url and link, the day, and whether it was shown. */
public class SplashPageData {
    private String url;
    private String linkurl;
    private String date;
    private boolean handle;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isHandle() {
        return handle;
    }

    public void setHandle(boolean handle) {
        this.handle = handle;
    }
}
