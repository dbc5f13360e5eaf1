package com.ke.live.controller.quality;

public class LivingQualityChecker {

    public void destroy() {}
    public void setLivingQualityCheckCallback(com.ke.live.controller.quality.LivingQualityCheckCallback p0) {}
    public void setPushStreamErrorCallback(com.ke.live.controller.quality.PushStreamErrorCallback p0) {}
    public void startCheck(String p0, String p1) {}
    public void onStatistics(com.tencent.trtc.TRTCStatistics p0) {}

    public void onNetworkQuality(com.tencent.trtc.TRTCCloudDef.TRTCQuality p0, java.util.ArrayList<com.tencent.trtc.TRTCCloudDef.TRTCQuality> p1) {}
    public void onUserVoiceVolume(java.util.ArrayList<com.tencent.trtc.TRTCCloudDef.TRTCVolumeInfo> p0, int p1) {}
}
