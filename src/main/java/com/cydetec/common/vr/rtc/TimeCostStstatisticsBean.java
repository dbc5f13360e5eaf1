/*
 * Plain bag of public long durations, each 0 until the code that times that step fills it in.
 */
package com.cydetec.common.vr.rtc;

/**
 * Time (ms) each step of entering an RTC room took: SDK init, fetching the signature, login, entering,
 * creating and joining the room.
 */
public class TimeCostStstatisticsBean {
    public long initCostTime;
    public long sigCostTime;
    public long loginCostTime;
    public long enterCostTime;
    public long createCostTime;
    public long joinCostTime;
}
