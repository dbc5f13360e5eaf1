/*
 * Holds one guide entry of a floor, as listed in FloorDataInfoV2.guides: a text, two image URLs, a
 * link and its type, a login flag and a position. Fields are read and written as given, with no
 * checks.
 */
package com.cydetec.zhidao.bean.discovery;

import java.io.Serializable;

public class GuideInfo implements Serializable {
    private int id;
    private String text1;
    private String imgUrl;
    private String imgUrl2;
    private int linkType;
    private String linkUrl;
    /**
     * An int, as in ChannelInfo, not a boolean.
     */
    private int hasNeedLogin;
    /**
     * position is only stored; this class never sorts entries by it, so any ordering by position
     * is up to the reader.
     */
    private int position;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl2() {
        return imgUrl2;
    }

    public void setImgUrl2(String imgUrl2) {
        this.imgUrl2 = imgUrl2;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getHasNeedLogin() {
        return hasNeedLogin;
    }

    public void setHasNeedLogin(int hasNeedLogin) {
        this.hasNeedLogin = hasNeedLogin;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
