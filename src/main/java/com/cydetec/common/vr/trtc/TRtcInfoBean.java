package com.cydetec.common.vr.trtc;

/**
 * Info part of an RTC callback.
 */
public class TRtcInfoBean {
}
