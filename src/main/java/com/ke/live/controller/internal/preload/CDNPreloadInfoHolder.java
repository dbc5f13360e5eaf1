/*
 * Keeps one shared set of CDN preload parameters in an eagerly created singleton: room, live
 * status, resolution mode, URL and codec type. Callers fill it through the setters and then call
 * checkCDNParamsValid() to compute the validity flag. They later read that flag through
 * isPreloadValid(), which also rechecks the degrade flag. reset() restores every field to its
 * default.
 */
package com.ke.live.controller.internal.preload;

import android.text.TextUtils;

import com.ke.live.basic.utils.LogUtil;

public class CDNPreloadInfoHolder {

    private static final String TAG = "CDNPreloadInfoHolder";

    /**
     * The long and String constants carry the same digits in two types. Nothing in this class
     * reads them.
     */
    public static final long FAKE_USER_ID = 19890322;
    public static final String FAKE_USER_ID_STR = "19890322";

    private boolean needDegrade = false;
    private boolean isPreloadValid = false;

    private int     roomId = 0;
    private int     liveStatus = 0;
    private int     videoResolutionMode = 0;
    private String  cdnUrl = null;
    private int     playUrlCodecType = 0;

    private static final CDNPreloadInfoHolder instance = new CDNPreloadInfoHolder();

    private CDNPreloadInfoHolder() {

    }

    public static CDNPreloadInfoHolder getInstance() {
        return instance;
    }

    /**
     * Call this after the setters, because later setters do not recompute the flag. The flag is
     * false when degrade is requested, when the URL is null or empty, or when the URL equals the
     * text "null" in any letter case, e.g. "NULL". Otherwise it is true.
     */
    public void checkCDNParamsValid() {
        if (needDegrade ||  TextUtils.isEmpty(cdnUrl) || "null".equalsIgnoreCase(cdnUrl)) {
            isPreloadValid = false;
        } else {
            isPreloadValid = true;
        }
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public int getPlayUrlCodecType() {
        return playUrlCodecType;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getVideoResolutionMode() {
        return videoResolutionMode;
    }

    /**
     * The answer depends on the status. With liveStatus 1 the anchor is landscape when mode is 0,
     * and with status 2 when mode is 1. Any other status, including the reset value 0, gives
     * false. E.g. status 2 with mode 1 gives true, and status 1 with mode 1 gives false.
     */
    public boolean isAnchorLandscapePushStream() {
        boolean isAnchorLandscapePushStream = false;
        if (liveStatus == 1) {
            isAnchorLandscapePushStream = videoResolutionMode == 0;
        } else if (liveStatus == 2) {
            isAnchorLandscapePushStream = videoResolutionMode == 1;
        }

        return isAnchorLandscapePushStream;
    }

    public boolean isNeedDegrade() {
        return needDegrade;
    }

    /**
     * needDegrade is rechecked here, so setting degrade after checkCDNParamsValid() still reports
     * invalid without running the check again.
     */
    public boolean isPreloadValid() {
        return !needDegrade && isPreloadValid;
    }

    public void reset() {
        LogUtil.d(TAG, "[sfs] reset()");
        needDegrade = false;
        isPreloadValid = false;
        roomId = 0;
        liveStatus = 0;
        videoResolutionMode = 0;
        cdnUrl = null;
        playUrlCodecType = 0;
    }

    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setNeedDegrade(boolean needDegrade) {
        this.needDegrade = needDegrade;
    }

    public void setPlayUrlCodecType(int playUrlCodecType) {
        this.playUrlCodecType = playUrlCodecType;
    }

    /**
     * Overrides the computed flag directly. isPreloadValid() still returns false while needDegrade
     * is true.
     */
    public void setPreloadValid(boolean preloadValid) {
        isPreloadValid = preloadValid;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setVideoResolutionMode(int videoResolutionMode) {
        this.videoResolutionMode = videoResolutionMode;
    }

    @Override
    public String toString() {
        return "CDNPreloadInfoHolder{" +
                "needDegrade=" + needDegrade +
                ", isPreloadValid=" + isPreloadValid +
                ", roomId=" + roomId +
                ", liveStatus=" + liveStatus +
                ", videoResolutionMode=" + videoResolutionMode +
                ", cdnUrl='" + cdnUrl + '\'' +
                ", playUrlCodecType=" + playUrlCodecType +
                '}';
    }
}
