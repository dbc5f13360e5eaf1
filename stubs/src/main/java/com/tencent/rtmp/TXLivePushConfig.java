/*
 * Every setter here has an empty body, so no push setting is kept, whereas the SDK's config stores
 * each value for the pusher to use.
 */
package com.tencent.rtmp;

/** Stand-in for the Tencent SDK class of this name (cloud service, not available here): only the members the app calls. */
public class TXLivePushConfig {

    public void setTouchFocus(boolean enable) {}
    public void setEnableZoom(boolean enable) {}
    public void setWatermark(Object watermark, int x, int y) {}
    public void setLocalVideoMirrorType(int mirrorType) {}
    public void setPauseImg(Object pauseImg) {}
    public void setPauseImg(int time, int fps) {}
    public void setPauseFlag(int flag) {}
    public void setConnectRetryCount(int count) {}
    public void setConnectRetryInterval(int interval) {}
    public void setVideoResolution(int resolution) {}
    public void setVideoFPS(int fps) {}
    public void setVideoEncodeGop(int gop) {}
    public void setVideoBitrate(int bitrate) {}
    public void setAutoAdjustBitrate(boolean enable) {}
    public void setMaxVideoBitrate(int bitrate) {}
    public void setMinVideoBitrate(int bitrate) {}
    public void setAutoAdjustStrategy(int strategy) {}
    public void setHomeOrientation(int orientation) {}
    public void setHardwareAcceleration(int accel) {}
    public void enableVideoHardEncoderMainProfile(boolean enable) {}
    public void enableHighResolutionCaptureMode(boolean enable) {}
    public void setVideoEncoderXMirror(boolean mirror) {}
    public void setAudioSampleRate(int sampleRate) {}
    public void setAudioChannels(int channels) {}
    public void enablePureAudioPush(boolean enable) {}
    public void enableAEC(boolean enable) {}
    public void enableAGC(boolean enable) {}
    public void enableANS(boolean enable) {}
    public void setVolumeType(int type) {}
    public void enableAudioEarMonitoring(boolean enable) {}
}
