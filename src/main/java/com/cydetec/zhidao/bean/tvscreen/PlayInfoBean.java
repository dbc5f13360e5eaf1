/*
 * Mutable holder for one item to play: its url, title, resource id, media type, position and the
 * MeidaListBean channel it came from, each with a getter and setter. PlayerListBean keeps a list
 * of these.
 */
package com.cydetec.zhidao.bean.tvscreen;

import java.io.Serializable;

public class PlayInfoBean implements Serializable {
    private String mUrl;
    private String title;
    private int resourceId;
    private int mediaType;
    private int position;
    /**
     * The setter stores the reference it is given, so later changes to that channel object show
     * here; mUrl and title are separate fields and are not kept in step with it.
     */
    private MeidaListBean.ChannelInfoListBean mPlayBean;

    public String getmUrl() {
        return mUrl;
    }
    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public MeidaListBean.ChannelInfoListBean getmPlayBean() {
        return mPlayBean;
    }
    public void setmPlayBean(MeidaListBean.ChannelInfoListBean mPlayBean) {
        this.mPlayBean = mPlayBean;
    }
}
