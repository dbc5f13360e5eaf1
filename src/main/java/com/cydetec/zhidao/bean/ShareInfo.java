/*
 * Read-only holder whose private fields only reflection-based JSON mapping can fill, since it has
 * no setters and no constructor taking the values.
 */
package com.cydetec.zhidao.bean;

/**
 * What a web page shares (the JSON of its actionShare / getShare()): title, description, link and
 * the icon's url.
 */
public class ShareInfo {
    private String title;
    private String description;
    private String linkUrl;
    private String iconUrl;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
