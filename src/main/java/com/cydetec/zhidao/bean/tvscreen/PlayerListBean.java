/*
 * Mutable list of PlayInfoBean items with a playId and a playPosition, each settable.
 */
package com.cydetec.zhidao.bean.tvscreen;

import java.io.Serializable;
import java.util.List;

public class PlayerListBean implements Serializable {
    private int playId;
    private int playPosition;
    /**
     * setDatas keeps the caller's list itself, not a copy, and playPosition is never checked
     * against its size, so callers must keep the two in step.
     */
    private List<PlayInfoBean> datas;

    public int getPlayId() {
        return playId;
    }

    public void setPlayId(int playId) {
        this.playId = playId;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public List<PlayInfoBean> getDatas() {
        return datas;
    }

    public void setDatas(List<PlayInfoBean> datas) {
        this.datas = datas;
    }
}
