/*
 * Holds one lecturer row in a search result: the lecturer's user id, name, introduction, icon,
 * avatar frame and whether the current user follows them, each with plain accessors.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;

public class SearchLectuerItemInfo implements Serializable {
    /**
     * A primitive long, so an absent id reads as 0 rather than null.
     */
    private long userId;
    private String name;
    private String introduction;
    private String iconUrl;
    private String avatarFrame;
    private boolean followed;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }

    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    /**
     * This boolean accessor uses a get prefix, as in LiveCourseDetailInfo, so name-based accessor
     * matching must allow it.
     */
    public boolean getFollowed() {
        return followed;
    }
    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
