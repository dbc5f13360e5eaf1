/*
 * Groups channel page items into three collections: hot and future as plain lists, and history as
 * a PaginationInfo of the same item type. All three are stored and returned by reference.
 */
package com.cydetec.zhidao.bean.course;

import com.cydetec.zhidao.bean.common.PaginationInfo;
import java.io.Serializable;
import java.util.List;

public class ChannelPageLiveItemInfo implements Serializable {
    private List<ChannelPageItemInfo> hot;
    private List<ChannelPageItemInfo> future;
    /**
     * Unlike hot and future, history is wrapped in PaginationInfo; each field stays null until its
     * setter runs.
     */
    private PaginationInfo<ChannelPageItemInfo> history;

    public List<ChannelPageItemInfo> getHot() {
        return hot;
    }

    public void setHot(List<ChannelPageItemInfo> hot) {
        this.hot = hot;
    }

    public List<ChannelPageItemInfo> getFuture() {
        return future;
    }

    public void setFuture(List<ChannelPageItemInfo> future) {
        this.future = future;
    }

    public PaginationInfo<ChannelPageItemInfo> getHistory() {
        return history;
    }

    public void setHistory(PaginationInfo<ChannelPageItemInfo> history) {
        this.history = history;
    }
}
