/*
 * A plain mutable holder with no checks: each getter returns what its setter stored, starting from
 * the TRTC defaults declared on the fields. The first group identifies the room and the signed
 * user, the second is the camera encoder and rendering setup, and the last two flags are local
 * switches. VideoRoomManagerConfig owns the one shared instance, so every reader sees every write.
 */
package com.ke.live.video.core.config;

import com.tencent.trtc.TRTCCloudDef;

/**
 * The video side of a room as the server's room config sets it (sdkAppId, userSig, live state,
 * encoder settings) and the local switches (enableVideo, publishVideo).
 */
public class VideoConfig implements BaseLiveConfig {
    /**
     * Zero until the room config sets it; its accessors are spelled getSDKAppId and setSDKAppId.
     */
    private int sdkAppId;
    /**
     * Null until set; nothing here checks it.
     */
    private String userSig;
    private int liveId;
    private int roomLiveStatus;
    private int bypassStatus;
    private int appScene = TRTCCloudDef.TRTC_APP_SCENE_LIVE;

    /**
     * Camera default is 640x360 portrait, smaller than the screen share's default of 1280x720.
     */
    private int videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
    private int videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
    private int videoStreamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
    private int fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;
    private int videoRotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
    private int videoMirrorType = TRTCCloudDef.TRC_VIDEO_MIRROR_TYPE_AUTO;
    /**
     * 15 fps and 900 bitrate, against the screen share's 10 fps and 1200.
     */
    private int videoFps = 15;
    private int videoBitrate = 900;
    private int qosPreference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH;
    private int qosMode = TRTCCloudDef.VIDEO_QOS_CONTROL_SERVER;
    /**
     * False until set, like the screen config's flag of the same name.
     */
    private boolean enableAdjustRes;
    private int transcodingConfigMode;

    /**
     * Both switches start true, unlike the other boolean here, which starts false.
     */
    private boolean enableVideo = true;
    private boolean publishVideo = true;

    /**
     * The accessors do no copying or validation; a null or out-of-range value is stored exactly as
     * given.
     */
    public int getSDKAppId() { return sdkAppId; }
    public void setSDKAppId(int sdkAppId) { this.sdkAppId = sdkAppId; }
    public String getUserSig() { return userSig; }
    public void setUserSig(String userSig) { this.userSig = userSig; }
    public int getLiveId() { return liveId; }
    public void setLiveId(int liveId) { this.liveId = liveId; }
    public int getRoomLiveStatus() { return roomLiveStatus; }
    public void setRoomLiveStatus(int roomLiveStatus) { this.roomLiveStatus = roomLiveStatus; }
    public int getBypassStatus() { return bypassStatus; }
    public void setBypassStatus(int bypassStatus) { this.bypassStatus = bypassStatus; }
    public int getAppScene() { return appScene; }
    public void setAppScene(int appScene) { this.appScene = appScene; }

    public int getVideoResolution() { return videoResolution; }
    public void setVideoResolution(int videoResolution) { this.videoResolution = videoResolution; }
    public int getVideoResolutionMode() { return videoResolutionMode; }
    public void setVideoResolutionMode(int videoResolutionMode) { this.videoResolutionMode = videoResolutionMode; }
    public int getVideoStreamType() { return videoStreamType; }
    public void setVideoStreamType(int videoStreamType) { this.videoStreamType = videoStreamType; }
    public int getFillMode() { return fillMode; }
    public void setFillMode(int fillMode) { this.fillMode = fillMode; }
    public int getVideoRotation() { return videoRotation; }
    public void setVideoRotation(int videoRotation) { this.videoRotation = videoRotation; }
    public int getVideoMirrorType() { return videoMirrorType; }
    public void setVideoMirrorType(int videoMirrorType) { this.videoMirrorType = videoMirrorType; }
    public int getVideoFps() { return videoFps; }
    public void setVideoFps(int videoFps) { this.videoFps = videoFps; }
    public int getVideoBitrate() { return videoBitrate; }
    public void setVideoBitrate(int videoBitrate) { this.videoBitrate = videoBitrate; }
    public int getQosPreference() { return qosPreference; }
    public void setQosPreference(int qosPreference) { this.qosPreference = qosPreference; }
    public int getQosMode() { return qosMode; }
    public void setQosMode(int qosMode) { this.qosMode = qosMode; }
    public boolean isEnableAdjustRes() { return enableAdjustRes; }
    public void setEnableAdjustRes(boolean enableAdjustRes) { this.enableAdjustRes = enableAdjustRes; }
    public int getTranscodingConfigMode() { return transcodingConfigMode; }
    public void setTranscodingConfigMode(int transcodingConfigMode) { this.transcodingConfigMode = transcodingConfigMode; }

    public boolean isEnableVideo() { return enableVideo; }
    public void setEnableVideo(boolean enableVideo) { this.enableVideo = enableVideo; }
    public boolean isPublishVideo() { return publishVideo; }
    public void setPublishVideo(boolean publishVideo) { this.publishVideo = publishVideo; }
}
