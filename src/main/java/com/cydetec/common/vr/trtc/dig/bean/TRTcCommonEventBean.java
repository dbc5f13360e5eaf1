/*
 * Generic envelope for an analytics event, with its payload typed as Object so that any data
 * class, such as TRTcVolumeEventData, can travel in it.
 */
package com.cydetec.common.vr.trtc.dig.bean;

/**
 * An RTC analytics event: its type, business and event ids, data and time (ms).
 */
public class TRTcCommonEventBean {
    public String eventType;
    public int businessId;
    public int eventId;
    public Object data;
    /**
     * The timestamp is whatever the caller passes, because the constructor never reads the clock
     * itself.
     */
    public long timestamp;

    public TRTcCommonEventBean(String eventType, int businessId, int eventId, Object data, long timestamp) {
        this.eventType = eventType;
        this.businessId = businessId;
        this.eventId = eventId;
        this.data = data;
        this.timestamp = timestamp;
    }
}
