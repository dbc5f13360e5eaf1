/*
 * Nests media resources, each with an id, a mediaType code, a relation name and a list of
 * channels; each channel holds a title, url and largeSuffix, and PlayInfoBean refers to one
 * through mPlayBean.
 */
package com.cydetec.zhidao.bean.tvscreen;

import java.io.Serializable;
import java.util.List;

public class MeidaListBean implements Serializable {
    public List<ResourceListBean> resourceList;

    public static class ResourceListBean implements Serializable {
        public int resourceId;
        public int mediaType;
        public String relationName;
        public List<ChannelInfoListBean> channelInfoList;
    }

    public static class ChannelInfoListBean implements Serializable {
        public String title;
        public String url;
        public String largeSuffix;
    }
}
