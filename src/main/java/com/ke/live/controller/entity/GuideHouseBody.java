/*
 * Posted as the JSON body of both IxmeRixApi calls, with public fields set directly.
 */
package com.ke.live.controller.entity;

/**
 * Starts or ends guiding a house in the VR guide room: the house's business type and its keys.
 */
public class GuideHouseBody {
    public int houseBizType;
    /**
     * Created together with the body, so callers can set bizParams fields without a null check.
     */
    public BizParams bizParams = new BizParams();

    public static class BizParams {
        public String pId;
        public String housedelCode;
        public String roomId;
        public String pin;
        public String cityCode;
    }
}
