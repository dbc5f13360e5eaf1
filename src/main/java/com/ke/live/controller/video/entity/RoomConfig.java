/*
 * Deserialised room data held in public fields, plus a few derived checks. The checks read only
 * what is present and answer false or null when any part is missing, so a partial config gives a
 * negative answer rather than an exception.
 */
package com.ke.live.controller.video.entity;

import android.text.TextUtils;

/**
 * What entering a room gives: who the user is there, the anchor, the IM group, the video room
 * (TRTC) with its CDN addresses and push settings, and the whiteboard.
 */
public class RoomConfig {
    public String userId;
    public int whiteBoardStatus;
    public WhiteBoardInfo whiteBoardInfo;
    public VideoInfo videoInfo;
    public AnchorInfo anchorInfo;
    public RoomInfo roomInfo;
    public ImInfo imInfo;
    public String abTestInfo;

    /** The video room: 1 TRTC (the audience joins the room), 0 CDN (the audience plays the stream). */
    public static class VideoInfo {
        public int sdkAppId;
        public int roomId;
        public String userSig;
        public int businessScene;
        public int roomType;
        public int bypassStatus;
        public int roomLiveStatus;
        public int liveId;
        public String streamId;
        /**
         * VideoPlayStrategy.isH265 compares this with 1 to choose the H.265 addresses.
         */
        public int playUrlCodecType;
        /**
         * isAnchorLandscapePushStream reads this field, not videoConfig.videoResolutionMode.
         */
        public int videoResolutionMode;
        public CdnMap cdnMap;
        public VideoLiveConfig videoConfig;

        /**
         * CDN play addresses; flv is the fallback whenever the chosen variant is empty.
         */
        public static class CdnMap {
            public String flv;
            public String flvH265;
            public String flvSrt;
            public String flvSrtH265;
        }

        /**
         * Push settings as sent by the server; nothing in this class reads them.
         */
        public static class VideoLiveConfig {
            public int videoResolution;
            public int videoFps;
            public int videoBitrate;
            public int videoQosControl;
            public int videoQosPreference;
            public int videoFillMode;
            public int videoResolutionMode;
            public int videoStreamType;
            public int videoMirrorType;
            public int videoRotation;
            public int transcodingConfigMode;
            public boolean enableAdjustRes;
            public boolean enableAudioAEC;
            public boolean enableAudioAGC;
            public boolean enableAudioANS;
            public int audioSampleRate;
            public int audioRoute;
            public int systemVolumeType;
            public int audioVolumeEvaluationInternalMs;
        }
    }

    public static class AnchorInfo {
        public String anchorId;
        public String anchorName;
        public String anchorChatHead;
    }

    public static class RoomInfo {
        public int roomId;
        public String roomTitle;
        public String roomNotice;
        public int cityCode;
    }

    /** The room's IM group and the user's signature there. */
    public static class ImInfo {
        public int sdkAppId;
        public String userSig;
        public String groupId;
    }

    public static class WhiteBoardInfo {
        public int sdkAppId;
        public int roomId;
        public String userSig;
    }

    /**
     * Null when anchorInfo is missing, which isAnchor then treats as not the anchor.
     */
    public String getAnchorId() {
        return anchorInfo == null ? null : anchorInfo.anchorId;
    }

    public boolean isAnchor() {
        // An empty userId is never the anchor, even when anchorId is empty too: userId "a" with
        // anchorId "a" gives true, while "" with "" gives false.
        return !TextUtils.isEmpty(userId) && TextUtils.equals(userId, getAnchorId());
    }

    public boolean isTRTCRoom() {
        // Any roomType other than 1, or a missing videoInfo, gives false.
        return videoInfo != null && videoInfo.roomType == 1;
    }

    /** The anchor pushes in landscape while live (mode 0), as PreloadInfoHolder reads it. */
    public boolean isAnchorLandscapePushStream() {
        // Both conditions must hold: a live room with mode 1 gives false, and so does mode 0 with
        // roomLiveStatus 0.
        return videoInfo != null && videoInfo.roomLiveStatus == 1 && videoInfo.videoResolutionMode == 0;
    }
}
