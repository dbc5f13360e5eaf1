package com.tencent.rtmp;

/** Stand-in for the Tencent SDK class of this name (cloud service, not available here): only the members the app calls. */
public class TXLivePushConfig {

    public void setTouchFocus(boolean p0) {}
    public void setEnableZoom(boolean p0) {}
    public void setWatermark(Object p0, int p1, int p2) {}
    public void setLocalVideoMirrorType(int p0) {}
    public void setPauseImg(Object p0) {}
    public void setPauseImg(int p0, int p1) {}
    public void setPauseFlag(int p0) {}
    public void setConnectRetryCount(int p0) {}
    public void setConnectRetryInterval(int p0) {}
    public void setVideoResolution(int p0) {}
    public void setVideoFPS(int p0) {}
    public void setVideoEncodeGop(int p0) {}
    public void setVideoBitrate(int p0) {}
    public void setAutoAdjustBitrate(boolean p0) {}
    public void setMaxVideoBitrate(int p0) {}
    public void setMinVideoBitrate(int p0) {}
    public void setAutoAdjustStrategy(int p0) {}
    public void setHomeOrientation(int p0) {}
    public void setHardwareAcceleration(int p0) {}
    public void enableVideoHardEncoderMainProfile(boolean p0) {}
    public void enableHighResolutionCaptureMode(boolean p0) {}
    public void setVideoEncoderXMirror(boolean p0) {}
    public void setAudioSampleRate(int p0) {}
    public void setAudioChannels(int p0) {}
    public void enablePureAudioPush(boolean p0) {}
    public void enableAEC(boolean p0) {}
    public void enableAGC(boolean p0) {}
    public void enableANS(boolean p0) {}
    public void setVolumeType(int p0) {}
    public void enableAudioEarMonitoring(boolean p0) {}
}
