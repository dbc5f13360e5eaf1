package com.cydetec.common.vr.trtc;

/**
 * Network quality of an RTC room.
 */
public class NetworkQualityBean {
}
