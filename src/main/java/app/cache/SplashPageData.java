/*
 * Holds a splash image address and its link; getPicUrl turns a null or empty image address into an
 * empty string, while getLinkUrl may return null.
 */
package app.cache;

import android.text.TextUtils;

public class SplashPageData {
    private String picUrl;
    private String linkUrl;

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPicUrl() {
        return TextUtils.isEmpty(picUrl) ? "" : picUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
