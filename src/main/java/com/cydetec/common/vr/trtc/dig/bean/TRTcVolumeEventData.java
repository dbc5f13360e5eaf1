package com.cydetec.common.vr.trtc.dig.bean;

/**
 * Data of an RTC volume event.
 */
public class TRTcVolumeEventData {
}
