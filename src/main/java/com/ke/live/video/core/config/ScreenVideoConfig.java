/*
 * The field defaults apply until setters copy in other values: 1280x720 portrait, bitrate 1200
 * with a minimum of 600, 10 fps, and no resolution adjusting. ScreenVideoEncParam carries the same
 * six fields as they come from the server. No setter checks its value, so, for example, a minimum
 * above the bitrate is stored as given.
 */
package com.ke.live.video.core.config;

import com.tencent.trtc.TRTCCloudDef;

/** The encoder settings of a screen share, as the server's queryScreenVideoEnc gives them. */
public class ScreenVideoConfig implements BaseLiveConfig {
    private int videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720;
    private int videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
    private int videoBitrate = 1200;
    private int minVideoBitrate = 600;
    /**
     * Off by default, so the encoder is not asked to change the share's resolution.
     */
    private boolean enableAdjustRes = false;
    /**
     * Lower than the camera config's 15 fps.
     */
    private int videoFps = 10;

    public boolean isEnableAdjustRes() { return enableAdjustRes; }
    public int getVideoResolution() { return videoResolution; }
    public int getVideoResolutionMode() { return videoResolutionMode; }
    public int getVideoBitrate() { return videoBitrate; }
    public int getMinVideoBitrate() { return minVideoBitrate; }
    public int getVideoFps() { return videoFps; }

    public void setVideoResolution(int videoResolution) { this.videoResolution = videoResolution; }
    public void setVideoResolutionMode(int videoResolutionMode) { this.videoResolutionMode = videoResolutionMode; }
    public void setVideoBitrate(int videoBitrate) { this.videoBitrate = videoBitrate; }
    public void setMinVideoBitrate(int minVideoBitrate) { this.minVideoBitrate = minVideoBitrate; }
    public void setEnableAdjustRes(boolean enableAdjustRes) { this.enableAdjustRes = enableAdjustRes; }
    public void setVideoFps(int videoFps) { this.videoFps = videoFps; }
}
