/*
 * Stores one shared set of TRTC preload parameters for joining a room as audience, held in an
 * eagerly created singleton. Callers set the room, user, anchor, app id and signature, then call
 * checkTRTCParamsValid() to fix the validity flag. After that they read isPreloadValid() and build
 * the SDK parameters with getTRTCParams(). reset() clears every field, including the status and
 * mode defaults.
 */
package com.ke.live.controller.internal.preload;

import android.text.TextUtils;

import com.ke.live.basic.utils.LogUtil;
import com.tencent.trtc.TRTCCloudDef;

public class TRTCPreloadInfoHolder {

    private static final String TAG = "TRTCPreloadInfoHolder";

    private boolean needDegrade = false;
    private boolean isPreloadValid = false;

    private int     roomId = 0;
    private int     liveStatus = 1; // trtc 默认就是直播中
    /**
     * The initial values are status 1 and mode 1, but reset() sets both to 0. After a reset, the
     * status check in checkTRTCParamsValid() therefore fails until setLiveStatus(1) is called.
     */
    private int     videoResolutionMode = 1;

    private long    userId = 0;
    private long    anchorId = 0;
    private int     sdkAppId = 0;
    private String  userSig = null;

    private static final TRTCPreloadInfoHolder instance = new TRTCPreloadInfoHolder();

    private TRTCPreloadInfoHolder() {

    }

    public static TRTCPreloadInfoHolder getInstance() {
        return instance;
    }

    /**
     * Valid only when degrade is off, the room, user, anchor and app ids are all positive, the
     * status is exactly 1, and the signature is neither empty nor the text "null" in any case. Any
     * single failing field, e.g. anchorId 0, makes the flag false. Later setters do not rerun this
     * check.
     */
    public void checkTRTCParamsValid() {
        if (needDegrade ||  roomId <= 0 || liveStatus != 1 || userId <= 0 || anchorId <= 0 || sdkAppId <= 0 ||
                TextUtils.isEmpty(userSig) || "null".equalsIgnoreCase(userSig)) {
            isPreloadValid = false;
        } else {
            isPreloadValid = true;
       }
    }

    public long getAnchorId() {
        return anchorId;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    /**
     * Builds a new audience-role parameter object on each call. The numeric user id becomes a
     * decimal string, e.g. 123 becomes "123". The anchor id, status and mode are not copied into
     * it.
     */
    public TRTCCloudDef.TRTCParams getTRTCParams() {
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.roomId = roomId;
        params.userId = userId + "";
        params.sdkAppId = sdkAppId;
        params.userSig = userSig;
        params.role = TRTCCloudDef.TRTCRoleAudience;
        return params;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserSig() {
        return userSig;
    }

    public int getVideoResolutionMode() {
        return videoResolutionMode;
    }

    /**
     * Uses the same mapping as the CDN holder: status 1 with mode 0, or status 2 with mode 1,
     * means landscape. With the initial values (1, 1) it returns false.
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
     * needDegrade is rechecked here, so a later setNeedDegrade(true) wins over an earlier validity
     * check.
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
        userId = 0;
        anchorId = 0;
        sdkAppId = 0;
        userSig = null;
    }

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setNeedDegrade(boolean needDegrade) {
        this.needDegrade = needDegrade;
    }

    public void setPreloadValid(boolean preloadValid) {
        isPreloadValid = preloadValid;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setSdkAppId(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public void setVideoResolutionMode(int videoResolutionMode) {
        this.videoResolutionMode = videoResolutionMode;
    }

    @Override
    public String toString() {
        return "TRTCPreloadInfoHolder{" +
                "needDegrade=" + needDegrade +
                ", isPreloadValid=" + isPreloadValid +
                ", roomId=" + roomId +
                ", liveStatus=" + liveStatus +
                ", videoResolutionMode=" + videoResolutionMode +
                ", userId=" + userId +
                ", anchorId=" + anchorId +
                ", sdkAppId=" + sdkAppId +
                ", userSig='" + userSig + '\'' +
                '}';
    }
}
