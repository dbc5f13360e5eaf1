package com.cydetec.common.vr.trtc.dig.bean;

/**
 * An RTC analytics event.
 */
public class TRTcCommonEventBean {
}
