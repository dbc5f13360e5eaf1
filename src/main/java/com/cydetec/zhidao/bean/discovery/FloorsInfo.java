/*
 * Describes one floor of the discovery page, as FloorDataInfoV2.floorInfo and
 * DiscoveryStructurerInfo.floorInfos carry it: ids, a template id, display text, a background
 * image and a link. All fields are set and read through plain accessors with no validation.
 */
package com.cydetec.zhidao.bean.discovery;

import java.io.Serializable;

public class FloorsInfo implements Serializable {
    private int id;
    private int cid;
    /**
     * templateId is a bare int; this class does not map it to any layout.
     */
    private int templateId;
    private String name;
    private int nameShow;
    private String subTitle;
    private String backImg;
    /**
     * linkType and linkUrl are set apart, so a linkType can be present while linkUrl is still
     * null; readers of the link must check both.
     */
    private int linkType;
    private String linkUrl;
    private boolean active;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNameShow() {
        return nameShow;
    }

    public void setNameShow(int nameShow) {
        this.nameShow = nameShow;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getBackImg() {
        return backImg;
    }

    public void setBackImg(String backImg) {
        this.backImg = backImg;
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

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
