/*
 * Mutable record of a banner: id, title, picture url, androidUrl and an int hasNeedLogin, each
 * with a getter and setter and no other logic.
 */
package com.cydetec.zhidao.bean.user;

import java.io.Serializable;

public class AppBannerInfo implements Serializable {
    private int id;
    private String title;
    private String picUrl;
    private String androidUrl;
    /**
     * hasNeedLogin is an int, not a boolean, so it can carry values other than 0 and 1; nothing
     * here checks it.
     */
    private int hasNeedLogin;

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

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public int getHasNeedLogin() {
        return hasNeedLogin;
    }

    public void setHasNeedLogin(int hasNeedLogin) {
        this.hasNeedLogin = hasNeedLogin;
    }
}
