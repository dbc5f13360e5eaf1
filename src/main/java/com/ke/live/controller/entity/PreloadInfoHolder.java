/*
 * Holds one shared, eagerly created record of pre-pulled stream data for a room: a validity flag,
 * room id, live status, CDN address, orientation mode and codec type. Callers fill it through
 * setters, read it back through getters, and call release to reset every field.
 * isAnchorLandscapePushStream derives orientation from the live status and resolution mode
 * together.
 */
package com.ke.live.controller.entity;

/**
 * Function:  预拉流数据持有
 */

public class PreloadInfoHolder {

    private boolean isPreloadValid = false;
    /**
     * String and long forms of the same placeholder user id.
     */
    public static final String FAKE_USER_ID_STR = "19890322";
    public static final long FAKE_USER_ID = 19890322L;

    private int roomId;
    /**
     * 0 未直播 1直播中 2 回放
     */
    private int liveStatus;

    private String cdnUrl;
    /**
     * 横竖屏
     * 成片横竖屏的方向，0:横屏, 1:竖屏
     */
    private int videoResolutionMode;

    /**
     * 编码格式
     */
    private int playUrlCodecType;

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final PreloadInfoHolder instance = new PreloadInfoHolder();

    private PreloadInfoHolder() {

    }

    public static PreloadInfoHolder getInstance() {
        return instance;
    }

    /**
     * Restores the values a fresh instance has: false, zeros and a null URL.
     */
    public void release() {
        isPreloadValid = false;
        roomId = 0;
        liveStatus = 0;
        cdnUrl = null;
        videoResolutionMode = 0;
        playUrlCodecType = 0;
    }


    public boolean isPreloadValid() {
        return isPreloadValid;
    }

    public void setPreloadValid(boolean preloadValid) {
        isPreloadValid = preloadValid;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    public int getVideoResolutionMode() {
        return videoResolutionMode;
    }

    public void setVideoResolutionMode(int videoResolutionMode) {
        this.videoResolutionMode = videoResolutionMode;
    }

    public int getPlayUrlCodecType() {
        return playUrlCodecType;
    }

    public void setPlayUrlCodecType(int playUrlCodecType) {
        this.playUrlCodecType = playUrlCodecType;
    }

    /**
     * True for a live room (status 1) with mode 0, or a replay (status 2) with mode 1. For
     * example, status 2 with mode 1 gives true, status 1 with mode 1 gives false, and status 0
     * always gives false.
     */
    public boolean isAnchorLandscapePushStream() {
        return (liveStatus == 1
                && videoResolutionMode == 0)
                || (liveStatus == 2
                && videoResolutionMode == 1);
    }

    @Override
    public String toString() {
        return "PreloadInfoHolder{" +
                "isPreloadValid=" + isPreloadValid +
                ", roomId=" + roomId +
                ", liveStatus=" + liveStatus +
                ", cdnUrl='" + cdnUrl + '\'' +
                ", videoResolutionMode=" + videoResolutionMode +
                ", playUrlCodecType=" + playUrlCodecType +
                '}';
    }
}
