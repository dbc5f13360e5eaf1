/*
 * Pairs a live course's status with its current viewer count.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;

public class PeopleOnlineInfo implements Serializable {
    /**
     * Boxed, so it may be null; unboxing getLiveStatus() into an int then throws
     * NullPointerException, while watching simply defaults to 0.
     */
    private Integer liveStatus;
    private int watching;

    public Integer getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(Integer liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getWatching() {
        return watching;
    }

    public void setWatching(int watching) {
        this.watching = watching;
    }
}
