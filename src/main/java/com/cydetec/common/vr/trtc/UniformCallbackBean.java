/*
 * Carries the result of an RTC operation (user identifier, room, error number, optional error
 * detail and connection info) along with the timing fields it inherits, so one object reports both
 * outcome and cost. Build it with either the short or the full constructor, then optionally copy
 * timings in with setTimeCostStstatistics.
 */
package com.cydetec.common.vr.trtc;

import com.cydetec.common.vr.rtc.ErrorMsgBean;
import com.cydetec.common.vr.rtc.TimeCostStstatisticsBean;

public class UniformCallbackBean extends TimeCostStstatisticsBean {
    public ErrorMsgBean errorJson;
    public int errno;
    public String identifier;
    public int businessID;
    public int roomID;
    /**
     * No constructor assigns this, so every instance starts at 1.
     */
    public int vrrtc = 1;

    public TRtcInfoBean info;

    public UniformCallbackBean(String identifier, int roomID, int errno) {
        this.identifier = identifier;
        this.roomID = roomID;
        this.errno = errno;
    }

    /**
     * Copies the six timing fields from the given bean. A null argument returns early and leaves
     * the current values unchanged.
     */
    public void setTimeCostStstatistics(TimeCostStstatisticsBean timeCostStstatisticsBean) {
        if (timeCostStstatisticsBean == null) {
            return;
        }
        this.initCostTime = timeCostStstatisticsBean.initCostTime;
        this.sigCostTime = timeCostStstatisticsBean.sigCostTime;
        this.loginCostTime = timeCostStstatisticsBean.loginCostTime;
        this.enterCostTime = timeCostStstatisticsBean.enterCostTime;
        this.createCostTime = timeCostStstatisticsBean.createCostTime;
        this.joinCostTime = timeCostStstatisticsBean.joinCostTime;
    }

    public UniformCallbackBean(String identifier, int roomID, int errno, ErrorMsgBean errorJson, TRtcInfoBean info) {
        this.identifier = identifier;
        this.roomID = roomID;
        this.errno = errno;
        this.errorJson = errorJson;
        this.info = info;
    }

    public UniformCallbackBean() {
    }
}
