/*
 * Every entry point ends in the private selector. It picks one of four CdnMap fields and falls
 * back to flv when that field is null or empty; flv itself may also be empty.
 */
package com.ke.live.controller.video;

import android.text.TextUtils;

import com.ke.live.controller.video.entity.RoomConfig;

/**
 * Picks the CDN address to play: H.265 when the room's stream is coded so (playUrlCodecType 1) and
 * H.265 is not refused, SRT when switched on; each falls back to the plain flv address.
 */
public class VideoPlayStrategy {
    /**
     * Global SRT default, read by the overloads that take no SRT argument.
     */
    public static boolean isSrtEnabled;

    public static boolean isH265(RoomConfig roomConfig) {
        return roomConfig != null && roomConfig.videoInfo != null && roomConfig.videoInfo.playUrlCodecType == 1;
    }

    /** forceH264: H.265 failed to decode, so the H.264 address is wanted. */
    public static String getVideoPlayUrl(RoomConfig roomConfig, boolean forceH264) {
        return getVideoPlayUrl(roomConfig, forceH264, isSrtEnabled);
    }

    public static String getVideoPlayUrl(RoomConfig roomConfig, boolean forceH264, boolean enableSrt) {
        if (roomConfig == null || roomConfig.videoInfo == null) {
            return null;
        }
        // forceH264 overrides the codec: when it is set, the plain or SRT H.264 field is chosen
        // even for an H.265 room.
        return getVideoPlayUrl(roomConfig.videoInfo.cdnMap, !forceH264 && isH265(roomConfig), enableSrt);
    }

    public static String getVideoPlayUrl(RoomConfig.VideoInfo.CdnMap cdnMap, boolean h265) {
        return getVideoPlayUrl(cdnMap, h265, isSrtEnabled);
    }

    private static String getVideoPlayUrl(RoomConfig.VideoInfo.CdnMap cdnMap, boolean h265, boolean srt) {
        if (cdnMap == null) {
            return null;
        }
        String url;
        if (srt) {
            url = h265 ? cdnMap.flvSrtH265 : cdnMap.flvSrt;
        } else {
            url = h265 ? cdnMap.flvH265 : cdnMap.flv;
        }
        // Example: H.265 with SRT off and an empty flvH265 returns flv, not flvSrt.
        return TextUtils.isEmpty(url) ? cdnMap.flv : url;
    }
}
