package com.cydetec.common.vr.trtc;

/**
 * Voice volumes of an RTC room.
 */
public class UserVoiceVolumeBean {
}
