package com.cydetec.sdk.trtc;

public class UserVoiceVolumeBean {

    public Object totalVolume;  // TYPE?
    public Object userVolumes;  // TYPE?
}
