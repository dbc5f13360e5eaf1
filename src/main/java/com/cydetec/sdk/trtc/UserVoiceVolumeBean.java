package com.cydetec.sdk.trtc;

public class UserVoiceVolumeBean {

    public int totalVolume;
    public java.util.ArrayList<com.tencent.trtc.TRTCCloudDef.TRTCVolumeInfo> userVolumes;
}
