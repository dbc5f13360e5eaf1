/*
 * Read-only record with id, title, iconUrl, androidUrl and hasNeedLogin; it has AppBannerInfo's
 * fields, with an icon in place of a picture and no setters.
 */
package com.cydetec.zhidao.bean.user;

import java.io.Serializable;

/** An entry of the user center's channel list: its icon, title and the link it opens. */
public class AppChannelInfo implements Serializable {
    private int id;
    private String title;
    private String iconUrl;
    private String androidUrl;
    private int hasNeedLogin;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public int getHasNeedLogin() {
        return hasNeedLogin;
    }
}
