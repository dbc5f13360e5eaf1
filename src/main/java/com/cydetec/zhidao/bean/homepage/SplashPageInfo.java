/*
 * Read-only pair of strings, picUrl and linkUrl, with no setters or checks; either is null unless
 * set.
 */
package com.cydetec.zhidao.bean.homepage;

import java.io.Serializable;

/** The splash picture of the day and the link it opens. */
public class SplashPageInfo implements Serializable {
    private String picUrl;
    private String linkUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
