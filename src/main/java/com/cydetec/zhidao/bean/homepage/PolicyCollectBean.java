/*
 * Groups CollectInfoBean rows under a title as plain mutable data. Like CollectInfoBean it does
 * not implement Serializable. setList stores the given list reference, not a copy.
 */
package com.cydetec.zhidao.bean.homepage;

import java.util.List;

/** A part of the collected personal information list: its title and its items. */
public class PolicyCollectBean {
    private String title;
    private List<CollectInfoBean> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CollectInfoBean> getList() {
        return list;
    }

    public void setList(List<CollectInfoBean> list) {
        this.list = list;
    }
}
