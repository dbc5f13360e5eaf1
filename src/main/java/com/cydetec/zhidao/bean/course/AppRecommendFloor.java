/*
 * Holds one titled floor of recommended entries, given as a list of DataBean items, each with an
 * id, title, picture address and link address. Both levels are fully settable, and the list is
 * stored by reference.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;
import java.util.List;

public class AppRecommendFloor implements Serializable {
    private String title;
    /**
     * data may be null, since it defaults to null and the setter accepts null.
     */
    private List<DataBean> data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * DataBean's id is an int, unlike the long ids of UserOrganizationInfo and
         * CourseCommentInfo.
         */
        private int id;
        private String title;
        private String picUrl;
        private String linkUrl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }
}
