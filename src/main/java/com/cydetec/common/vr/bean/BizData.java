/*
 * Plain holder filled through one constructor, with public fields that stay writable afterwards.
 */
package com.cydetec.common.vr.bean;

/**
 * The business data of an RTC room (JSON sent with the room): who, which business and session,
 * the room, the page (refer, user agent) and the city.
 */
public class BizData {
    public String ucid;
    public String bizType;
    public String sessionId;
    public String roomId;
    public String refer;
    public String ua;
    public String cityId;

    /**
     * Seven strings in field order; swapping two arguments still compiles, so call sites must keep
     * the order.
     */
    public BizData(String ucid, String bizType, String sessionId, String roomId, String refer, String ua, String cityId) {
        this.ucid = ucid;
        this.bizType = bizType;
        this.sessionId = sessionId;
        this.roomId = roomId;
        this.refer = refer;
        this.ua = ua;
        this.cityId = cityId;
    }
}
