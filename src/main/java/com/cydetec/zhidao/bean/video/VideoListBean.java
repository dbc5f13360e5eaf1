/*
 * Keeps two lists of AppVodInfo, list and voiceList, each null until set. The getters return the
 * stored references rather than copies, so changes made to a returned list show in this bean.
 */
package com.cydetec.zhidao.bean.video;

import java.io.Serializable;
import java.util.List;

public class VideoListBean implements Serializable {
    private List<AppVodInfo> list;
    private List<AppVodInfo> voiceList;

    public List<AppVodInfo> getList() {
        return list;
    }

    public void setList(List<AppVodInfo> list) {
        this.list = list;
    }

    public List<AppVodInfo> getVoiceList() {
        return voiceList;
    }

    public void setVoiceList(List<AppVodInfo> voiceList) {
        this.voiceList = voiceList;
    }
}
