/*
 * Holds one row of a channel page: an int type, a title, and either a single ChannelPageItemInfo
 * or a list of them, with plain getters and setters and no checks.
 */
package com.cydetec.zhidao.bean.course;

import java.util.List;

public class ChannelPageLiveItem {
    private int type;
    private String title;
    /**
     * data and datas are separate fields, and setting one never clears or fills the other; nothing
     * here ties either of them to type.
     */
    private ChannelPageItemInfo data;
    private List<ChannelPageItemInfo> datas;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ChannelPageItemInfo getData() {
        return data;
    }

    public void setData(ChannelPageItemInfo data) {
        this.data = data;
    }

    public List<ChannelPageItemInfo> getDatas() {
        return datas;
    }

    public void setDatas(List<ChannelPageItemInfo> datas) {
        this.datas = datas;
    }
}
