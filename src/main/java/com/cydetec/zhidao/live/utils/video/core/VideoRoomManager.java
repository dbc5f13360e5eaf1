/*
 * Drives one live video room as a process-wide singleton, linking the app's live server to the
 * TRTC SDK. A caller registers its listeners and calls init, then calls requestEnterRoomConfig;
 * the server's room config is copied into the shared VideoRoomManagerConfig, TRTC managers are
 * built, the heartbeat starts and VideoRoomInitListener hears the result. startLive then either
 * joins at once with a given stream id or first asks the server to start the live and takes the
 * stream id from its reply, and enterRoom sets local audio and video by role before joining. The
 * class is also the TRTC listener: it forwards SDK events to VideoRoomManagerListener, exits the
 * room on SDK errors and keeps the cross-room PK flag in PkConfig. onDestroy undoes everything in
 * a fixed order.
 */
package com.cydetec.zhidao.live.utils.video.core;

import android.content.Context;
import android.os.Bundle;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.ke.live.controller.network.Result;
import com.cydetec.router2.util.CustomerErrorUtil;
import com.ke.live.utils.GsonUtils;
import com.ke.live.video.core.LiveVideoAPI;
import com.ke.live.video.core.HeartBeatManager;
import com.ke.live.video.core.StartLiveListener;
import com.ke.live.video.core.TRTCCloudManager;
import com.ke.live.video.core.TRTCRemoteUserManager;
import com.ke.live.video.core.VideoRoomManagerListener;
import com.ke.live.network.service.LiveServiceGeneratorManager;
import com.cydetec.zhidao.live.utils.network.callback.LiveCallbackAdapter;
import com.ke.live.network.service.LiveServiceGenerator;
import com.ke.live.video.core.config.AudioConfig;
import com.ke.live.video.core.config.PkConfig;
import com.ke.live.video.core.config.VideoConfig;
import com.ke.live.video.core.config.VideoRoomManagerConfig;
import com.ke.live.video.core.entity.EnterRoomRequestBody;
import com.ke.live.video.core.entity.LiveInfo;
import com.ke.live.video.core.entity.VideoRoomConfigBean;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import retrofit2.Response;

/**
 * Extends TRTCCloudListener so that initTRTCManager can pass this object to
 * TRTCCloudManager.setTRTCListener; every SDK callback below then lands here.
 */
public class VideoRoomManager extends TRTCCloudListener {
    private static final String TAG = "VideoRoomManager";

    // TRTC SDK 维护的多个用户音视频实例的 管理类
    private TRTCCloudManager mTRTCCloudManager;
    // TRTC SDK 维护的远端用户实例的 管理类
    private TRTCRemoteUserManager mTRTCRemoteUserManager;
    // 外部传入的变量
    private Context mContext;
    /**
     * User and room ids stored by init; startLive, the heartbeat, the leaveRoom request and the
     * local preview view all read these fields, not their own parameters.
     */
    private String mUserId;
    private int mRoomId;
    /**
     * Set to true by init and cleared first thing in onDestroy; it is only reported through
     * isInitialized.
     */
    private boolean mInitialized;
    /**
     * Used without a null check in RoomConfigCallback and setEnterRoomConfig; init requires that
     * it is registered before it runs.
     */
    private VideoRoomInitListener mVideoRoomInitListener;
    /**
     * Supplies the TXCloudVideoView for the local preview when an anchor enters the room; init
     * requires it.
     */
    private CloudVideoViewListener mCloudVideoViewListener;
    /**
     * Target of every forwarded SDK event; each forwarder checks it for null.
     */
    private VideoRoomManagerListener mVideoRoomManagerListener;
    /**
     * Replaced on every startLive call, so only the most recent caller hears about start-live
     * results.
     */
    private StartLiveListener mStartLiveListener;

    /**
     * Holder-class idiom: the JVM creates the single instance when SingletonHolder is first
     * loaded, on the first getInstance call, and class initialisation makes that thread-safe.
     */
    public static VideoRoomManager getInstance() {
        return SingletonHolder.instance;
    }

    private VideoRoomManager() {

    }

    /**
     * onBeforeStartLive fires first in both branches. With startLiveRequest false, gatewayID
     * becomes the stream id and the room is entered at once; with true, the server's startLive
     * call runs first and StartLiveCallback sets the stream id and enters the room when it
     * succeeds.
     */
    private void doStartLive(String userId, int roomId, boolean startLiveRequest, String gatewayID) {
        if (mStartLiveListener != null) {
            mStartLiveListener.onBeforeStartLive(roomId);
        }
        if (!startLiveRequest) {
            // With no TRTCCloudManager (setEnterRoomConfig has not run), the stream id is dropped
            // and enterRoom below does nothing either.
            if (null != mTRTCCloudManager) {
                mTRTCCloudManager.setStreamId(gatewayID);
            }
            enterRoom();
        } else {
            LiveServiceGenerator.createService(LiveVideoAPI.class)
                    .startLive(userId, roomId, 2)
                    .enqueue(new StartLiveCallback<>(this, userId, roomId));
        }
    }

    /**
     * Static callback that reaches the manager only through the object held by
     * LiveCallbackAdapter; userId and roomId are kept only for the error upload text.
     */
    private static class StartLiveCallback<T, O> extends LiveCallbackAdapter<T, O> {
        private String userId;
        private int roomId;

        StartLiveCallback(O object, String userId, int roomId) {
            super(object);
            this.userId = userId;
            this.roomId = roomId;
        }

        @Override
        public void onError(O object, Throwable t, HttpCall<?> httpCall) {
            // Transport failure: the listener hears the throwable's message, or an empty string
            // when it is null, and the error is uploaded with the user and room ids.
            LogUtil.e(TAG, "onError", t);
            VideoRoomManager videoRoomManager = (VideoRoomManager) object;
            if (videoRoomManager != null && videoRoomManager.mStartLiveListener != null) {
                videoRoomManager.mStartLiveListener.onStartLiveError(t == null ? "" : t.getMessage());
            }
            // 上报接口整体异常日志
            final String additionInfo = "userID=" + userId + ", roomId=" + roomId;
            CustomerErrorUtil.simpleUpload("startLiveError",
                    additionInfo, "", t);
        }

        @Override
        public void onResponse(T body, O object, Response<?> response, Throwable t) {
            // The inherited dataCorrect flag is read after super.onResponse has run.
            super.onResponse(body, object, response, t);
            VideoRoomManager videoRoomManager = (VideoRoomManager) object;
            if (videoRoomManager == null) {
                return;
            }
            Result<LiveInfo> result = (Result<LiveInfo>) body;
            // Success needs dataCorrect plus non-null result and data; the listener sees the
            // LiveInfo before its streamId is set on TRTC and the room is entered.
            if (dataCorrect && result != null && result.data != null) {
                if (videoRoomManager.mStartLiveListener != null) {
                    videoRoomManager.mStartLiveListener.onStartLiveBeforeEnterRoom(result.data);
                }
                if (null != videoRoomManager.mTRTCCloudManager) {
                    videoRoomManager.mTRTCCloudManager.setStreamId(result.data.streamId);
                }
                videoRoomManager.enterRoom();
            } else {
                LogUtil.e(TAG, GsonUtils.toJson(body), t);
                // onStartLiveFailed is called only for a non-null body; a null body is only logged
                // and uploaded.
                if (body != null && videoRoomManager.mStartLiveListener != null) {
                    videoRoomManager.mStartLiveListener.onStartLiveFailed(result.errno, result.error);
                }
                // 上报接口调用错误日志
                final String additionInfo = "userID=" + userId + ", roomId=" + roomId;
                CustomerErrorUtil.simpleUpload("startLiveError",
                        additionInfo, GsonUtils.toJson(body), t);
            }
        }
    }

    /**
     * Adds nothing to LiveCallbackAdapter; onDestroy builds it with a null object, so the leave
     * request's outcome never reaches this manager.
     */
    private static class LeaveRoomCallback<T, O> extends LiveCallbackAdapter<T, O> {
        LeaveRoomCallback(O object) {
            super(object);
        }
    }

    /**
     * Order of use: the three register calls and registerTokenOutDateListener must come before
     * init, which throws NullPointerException with the given message if the context or any of
     * these four listeners is missing. The ids are stored before the checks run.
     */
    public void init(Context context, String userId, int roomId) {
        mContext = context;
        mUserId = userId;
        mRoomId = roomId;
        mInitialized = true;

        Objects.requireNonNull(mContext, "Context can not be null.");
        Objects.requireNonNull(VideoRoomManagerConfig.getInstance().getTokenOutOfDateListener(),
                "TokenOutOfDateListener can not be null.");
        Objects.requireNonNull(mCloudVideoViewListener, "CloudVideoViewListener must be registered first.");
        Objects.requireNonNull(mVideoRoomInitListener, "VideoRoomInitListener must be registered first.");
        Objects.requireNonNull(mVideoRoomManagerListener, "VideoRoomManagerListener must be registered first.");
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Handles the enter-room config reply; on success it runs setEnterRoomConfig with the ids and
     * permission captured when the request was sent.
     */
    private static class RoomConfigCallback<T, O> extends LiveCallbackAdapter<T, O> {
        private String userId;
        private int roomId;
        private int userPermission;

        RoomConfigCallback(O object, String userId, int roomId, int userPermission) {
            super(object);
            this.userId = userId;
            this.roomId = roomId;
            this.userPermission = userPermission;
        }

        @Override
        public void onError(O object, Throwable t, HttpCall<?> httpCall) {
            LogUtil.e(TAG, "", t);
            VideoRoomManager videoRoomManager = (VideoRoomManager) object;
            if (videoRoomManager == null) {
                return;
            }
            // Called without a null check; init has already required this listener.
            videoRoomManager.mVideoRoomInitListener.onInitError(t);
        }

        @Override
        public void onResponse(T body, O object, Response<?> response, Throwable t) {
            super.onResponse(body, object, response, t);
            VideoRoomManager videoRoomManager = (VideoRoomManager) object;
            if (videoRoomManager == null) {
                return;
            }
            Result<VideoRoomConfigBean> result = (Result<VideoRoomConfigBean>) body;
            // A reply without dataCorrect, a result or data leads to onInitFailed, but only when
            // the body is non-null; a null body is only logged.
            if (dataCorrect && result != null && result.data != null) {
                // 进房成功，设置进房配置，初始化 TRTC 房间，启动心跳定时上报服务
                videoRoomManager.setEnterRoomConfig(result.data, userId, roomId, userPermission);
            } else {
                LogUtil.e(TAG, GsonUtils.toJson(body), t);
                if (body != null) {
                    videoRoomManager.mVideoRoomInitListener.onInitFailed(result.errno, result.error, t);
                }
            }
        }
    }

    /**
     * 请求进房配置
     *
     * @param userId 用户 ID
     * @param roomId 房间 ID
     */
    public void requestEnterRoomConfig(String userId, int roomId, int userPermission, HashMap<String, String> anchorInfo) {
        // The server answers with a VideoRoomConfigBean, and RoomConfigCallback feeds it to
        // setEnterRoomConfig; nothing in TRTC changes until that reply arrives.
        LiveServiceGenerator.createService(LiveVideoAPI.class)
                .enterRoom(new EnterRoomRequestBody(userId, roomId, userPermission, anchorInfo))
                .enqueue(new RoomConfigCallback<>(this, userId, roomId, userPermission));
    }

    /**
     * Public, so a config obtained elsewhere can be applied directly. The order matters:
     * initVideoRoomConfig must run first, because initTRTCManager then reads the SDK app id, user
     * signature, role and audio settings it has just stored. mContext must have been set by init.
     * The heartbeat uses mUserId and mRoomId from init rather than the userId and roomId
     * parameters.
     */
    public void setEnterRoomConfig(VideoRoomConfigBean videoRoomConfigBean, String userId, int roomId, int userPermission) {
        // 根据请求到的进房配置初始化
        initVideoRoomConfig(videoRoomConfigBean);
        // 初始化 TRTC SDK
        initTRTCManager(mContext.getApplicationContext(),
                VideoRoomManagerConfig.getInstance().getVideoConfig().getSDKAppId(),
                userId,
                VideoRoomManagerConfig.getInstance().getVideoConfig().getUserSig(),
                roomId);
        // 启动心跳定时上报服务
        HeartBeatManager.getInstance().startHeartBeat(mUserId, mRoomId, userPermission);
        // 将进房配置结果返回
        mVideoRoomInitListener.onInitSuccess(videoRoomConfigBean);
    }

    /**
     * Builds the TRTC join parameters with the role stored by initVideoRoomConfig, wraps the
     * shared TRTCCloud in a new TRTCCloudManager that reports to this class, and applies the
     * configured volume type and audio route.
     */
    private void initTRTCManager(Context context, int sdkAppId, String userId, String userSig, int roomId) {
        // The last two constructor arguments are passed as empty strings.
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams(sdkAppId, userId,
                userSig, roomId, "", "");
        trtcParams.role = VideoRoomManagerConfig.getInstance().getRole();

        TRTCCloud trtcCloud = TRTCCloud.sharedInstance(context);
        mTRTCCloudManager = new TRTCCloudManager(trtcCloud, trtcParams, VideoRoomManagerConfig.getInstance().getVideoConfig().getAppScene());
        mTRTCCloudManager.setTRTCListener(this);
        mTRTCCloudManager.initTRTCManager(false, true, true);
        mTRTCCloudManager.setSystemVolumeType(VideoRoomManagerConfig.getInstance().getAudioConfig().getSystemVolumeType());
        mTRTCCloudManager.setAudioRoute(VideoRoomManagerConfig.getInstance().getAudioConfig().getAudioRoute());

        // The remote user manager shares the same TRTCCloud instance and takes the local user id
        // as its mix user id.
        mTRTCRemoteUserManager = new TRTCRemoteUserManager(trtcCloud, false);
        mTRTCRemoteUserManager.setMixUserId(trtcParams.userId);
    }

    /**
     * Copies the server config into the shared VideoConfig and AudioConfig. The scene is set to
     * TRTC_APP_SCENE_LIVE even for a null bean, and onDestroy checks that scene before destroying
     * the shared TRTCCloud. A null bean, videoInfo or videoConfig skips its group, which keeps
     * whatever values were stored before.
     */
    private void initVideoRoomConfig(VideoRoomConfigBean videoRoomConfigBean) {
        VideoConfig videoConfig = VideoRoomManagerConfig.getInstance().getVideoConfig();
        videoConfig.setAppScene(TRTCCloudDef.TRTC_APP_SCENE_LIVE);

        if (videoRoomConfigBean != null) {
            // 登录进房的用户身份：主播（1）或者观众（非1）
            int role = videoRoomConfigBean.userPermission == 1 ? TRTCCloudDef.TRTCRoleAnchor : TRTCCloudDef.TRTCRoleAudience;
            VideoRoomManagerConfig.getInstance().setRole(role);
            // 当前登录用户信息
            VideoRoomManagerConfig.getInstance().setCurrentUserId(videoRoomConfigBean.userId);
            // 主播信息
            if (videoRoomConfigBean.anchorInfo != null) {
                VideoRoomManagerConfig.getInstance().setAnchorId(videoRoomConfigBean.anchorInfo.anchorId);
            }
            // 视频相关的配置
            VideoRoomConfigBean.VideoInfo videoInfo = videoRoomConfigBean.videoInfo;
            if (videoInfo != null) {
                videoConfig.setSDKAppId(videoInfo.sdkAppId);
                videoConfig.setUserSig(videoRoomConfigBean.videoInfo.userSig);
                videoConfig.setLiveId(videoInfo.liveId);
                videoConfig.setRoomLiveStatus(videoInfo.roomLiveStatus);

                VideoRoomConfigBean.VideoInfo.VideoLiveConfig videoLiveConfig = videoInfo.videoConfig;
                if (videoLiveConfig != null) {
                    // 视频像素设置
                    videoConfig.setVideoResolution(videoLiveConfig.videoResolution);
                    videoConfig.setVideoResolutionMode(videoLiveConfig.videoResolutionMode);
                    videoConfig.setVideoStreamType(videoLiveConfig.videoStreamType);
                    videoConfig.setFillMode(videoLiveConfig.videoFillMode);
                    videoConfig.setVideoRotation(videoLiveConfig.videoRotation);
                    videoConfig.setVideoMirrorType(videoLiveConfig.videoMirrorType);
                    videoConfig.setVideoFps(videoLiveConfig.videoFps);
                    videoConfig.setVideoBitrate(videoLiveConfig.videoBitrate);
                    videoConfig.setQosPreference(videoLiveConfig.videoQosPreference);
                    videoConfig.setQosMode(videoLiveConfig.videoQosControl);
                    videoConfig.setEnableAdjustRes(videoLiveConfig.enableAdjustRes);
                    videoConfig.setTranscodingConfigMode(videoLiveConfig.transcodingConfigMode);
                    // 音频设置
                    AudioConfig audioConfig = VideoRoomManagerConfig.getInstance().getAudioConfig();
                    audioConfig.setAEC(videoLiveConfig.enableAudioAEC);
                    audioConfig.setAGC(videoLiveConfig.enableAudioAGC);
                    audioConfig.setANS(videoLiveConfig.enableAudioANS);
                    audioConfig.setAudioSampleRate(videoLiveConfig.audioSampleRate);
                    audioConfig.setAudioRoute(videoLiveConfig.audioRoute);
                    audioConfig.setSystemVolumeType(videoLiveConfig.systemVolumeType);
                }
            }
        }
    }

    private static class SingletonHolder {
        private static VideoRoomManager instance = new VideoRoomManager();
    }

    /********************************* Api *******************************************/

    public void switchCamera() {
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.switchCamera();
        }
    }

    /**
     * Acts as a toggle on the PkConfig connected flag, which onConnectOtherRoom and
     * onDisConnectOtherRoom keep up to date. When not connected it starts a cross-room link with
     * the given ids; when connected it stops the link and ignores both arguments.
     */
    public void startLinkMic(String mUserId, String mStreamId) {
        PkConfig pkConfig = VideoRoomManagerConfig.getInstance().getPkConfig();
        if (mTRTCCloudManager != null) {
            if (!pkConfig.isConnected()) {
                // 发起跨房 PK
                mTRTCCloudManager.startLinkMic(mUserId, mStreamId);
            } else {
                // 断开跨房通话
                mTRTCCloudManager.stopLinkMic();
            }
        }
    }

    /**
     * 本地静音和非静音切换
     */
    public void switchLocalAudio() {
        // The flag is flipped first and the mute takes its inverse: with audio enabled, the flag
        // becomes false and muteLocalAudio(true) is called. The flag flips even when no TRTC
        // manager exists.
        AudioConfig audioConfig = VideoRoomManagerConfig.getInstance().getAudioConfig();
        audioConfig.setEnableAudio(!audioConfig.isEnableAudio());
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.muteLocalAudio(!audioConfig.isEnableAudio());
        }
    }

    public void remoteUserVideoAvailable(String userId, int streamType, TXCloudVideoView mCloudVideoView) {
        if (mTRTCRemoteUserManager != null) {
            // The fill mode from VideoConfig is passed when the view is bound and is then set once
            // more for the same user and stream type.
            mTRTCRemoteUserManager.remoteUserVideoAvailable(userId, streamType,
                    VideoRoomManagerConfig.getInstance().getVideoConfig().getFillMode(), mCloudVideoView);
            mTRTCRemoteUserManager.setRemoteFillMode(userId, streamType,
                    VideoRoomManagerConfig.getInstance().getVideoConfig().getFillMode());
        }
    }

    public void remoteUserVideoUnavailable(String userId, int streamType) {
        if (mTRTCRemoteUserManager != null) {
            mTRTCRemoteUserManager.remoteUserVideoUnavailable(userId, streamType);
        }
    }

    /**
     * Uses the ids stored by init; streamId is used only when startLiveRequest is false.
     */
    public void startLive(boolean startLiveRequest, String streamId, StartLiveListener startLiveListener) {
        this.mStartLiveListener = startLiveListener;
        doStartLive(mUserId, mRoomId, startLiveRequest, streamId);
    }

    /**
     * 进TRTC房间
     */
    public void enterRoom() {
        // Does nothing before setEnterRoomConfig or after onDestroy. An anchor starts the preview
        // and local audio and marks video, publishing and audio as enabled; any other role clears
        // these flags, stops audio and preview and mutes local video. Ear monitoring is then
        // applied from AudioConfig, and the room is joined last so that all of this is in place
        // first.
        VideoConfig videoConfig = VideoRoomManagerConfig.getInstance().getVideoConfig();
        AudioConfig audioConfig = VideoRoomManagerConfig.getInstance().getAudioConfig();

        if (mTRTCCloudManager != null) {
            // 根据身份设置音视频是否可用
            if (VideoRoomManagerConfig.getInstance().getRole() == TRTCCloudDef.TRTCRoleAnchor) {
                // Needs mCloudVideoViewListener to return a view; init has checked that it is
                // registered.
                startLocalPreview();

                videoConfig.setEnableVideo(true);
                videoConfig.setPublishVideo(true);

                mTRTCCloudManager.startLocalAudio();
                audioConfig.setEnableAudio(true);
            } else {
                videoConfig.setEnableVideo(false);
                audioConfig.setEnableAudio(false);

                mTRTCCloudManager.stopLocalAudio();
                mTRTCCloudManager.stopLocalPreview();
                mTRTCCloudManager.muteLocalVideo(true);
                videoConfig.setPublishVideo(false);
            }
            // 根据配置设置是否开启耳返
            mTRTCCloudManager.enableEarMonitoring(audioConfig.isEnableEarMonitoring());
            // 进房
            mTRTCCloudManager.enterRoom();
        }
    }

    /**
     * 退出TRTC房间
     */
    public void exitRoom() {
        // Called both by onDestroy and by the SDK onError callback; the recording flag is reset
        // even when no TRTC manager exists.
        stopLocalPreview();
        // 退房时默认关闭声浪
        VideoRoomManagerConfig.getInstance().getAudioConfig().setRecording(false);
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.exitRoom();
        }
    }

    /**
     * Teardown order: clear the flag, leave the TRTC room, drop the token listener, stop the
     * heartbeat, then tell the server. The leave request is sent only while a token is available,
     * and its result is ignored. Both managers are destroyed and set to null, so later API calls
     * do nothing.
     */
    public void onDestroy() {

        mInitialized = false;

        exitRoom();
        // 取消对 token 过期的监听
        unregisterTokenOutOfDateListener();
        // 销毁心跳上报服务
        HeartBeatManager.getInstance().stopHeartBeat();
        // 通知服务退房（成功与否不影响退出房间）
        if (LiveServiceGeneratorManager.getInstance().isTokenAvailable()) {
            // Still uses mUserId and mRoomId from init, because onDestroy does not clear them.
            LiveServiceGenerator.createService(LiveVideoAPI.class)
                    .leaveRoom(mUserId, mRoomId)
                    .enqueue(new LeaveRoomCallback<>(null));
        }
        // 销毁
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.destroy();
            mTRTCCloudManager = null;
        }

        if (mTRTCRemoteUserManager != null) {
            mTRTCRemoteUserManager.destroy();
            mTRTCRemoteUserManager = null;
        }
        // The scene was set to TRTC_APP_SCENE_LIVE by initVideoRoomConfig, so the shared TRTCCloud
        // is destroyed whenever a room config was applied.
        if (VideoRoomManagerConfig.getInstance().getVideoConfig()
                .getAppScene() == TRTCCloudDef.TRTC_APP_SCENE_LIVE) {
            TRTCCloud.destroySharedInstance();
        }
    }

    public void registerCloudVideoViewListener(CloudVideoViewListener cloudVideoViewListener) {
        // Must be called before init, which requires this listener.
        this.mCloudVideoViewListener = cloudVideoViewListener;
    }

    public void registerTokenOutDateListener(TokenOutOfDateListener tokenOutDateListener) {
        // The listener lives in the shared VideoRoomManagerConfig, not in this class; init checks
        // it there.
        VideoRoomManagerConfig.getInstance().setTokenOutOfDateListener(tokenOutDateListener);
    }

    public void registerVideoRoomInitListener(VideoRoomInitListener videoRoomInitListener) {
        this.mVideoRoomInitListener = videoRoomInitListener;
    }

    public void registerVideoRoomManagerListener(VideoRoomManagerListener videoRoomManagerListener) {
        this.mVideoRoomManagerListener = videoRoomManagerListener;
    }

    public void unregisterTokenOutOfDateListener() {
        // onDestroy calls this, so the token listener must be registered again before the next
        // init.
        VideoRoomManagerConfig.getInstance().setTokenOutOfDateListener(null);
    }


    /**
     * 开启本地预览
     */
    private void startLocalPreview() {

        // 为互动直播 互动房间/主播/跨房PK 创建一个唯一的小画面视频 View，创建 TXCloudVideoView 并分配给 TRTC
        TXCloudVideoView mCloudVideoView = mCloudVideoViewListener.allocCloudVideoView(mUserId, 0);
        // The view is requested with mUserId and stream type 0 before the null check, so the
        // listener is asked for a view even when there is no manager to use it.
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.setLocalPreviewView(mCloudVideoView);
            mTRTCCloudManager.startLocalPreview();
        }
    }

    /**
     * 关闭本地预览
     */
    private void stopLocalPreview() {
        // Safe to call before setup or after teardown; it only acts while a manager exists.
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.stopLocalPreview();
        }
    }

    /********************************* Callback *******************************************/

    @Override
    public void onError(int errorCode, String errorMsg, Bundle extraInfo) {

        // 出错时退出房间
        exitRoom();
        // 分发事件
        if (mVideoRoomManagerListener != null) {
            // SDK errors exit the TRTC room first and are forwarded afterwards, so the listener
            // sees the room already left.
            this.mVideoRoomManagerListener.onError(errorCode, errorMsg, extraInfo);
        }
    }

    /**
     * An errorCode of 0 marks PkConfig as connected and any other code marks it disconnected;
     * startLinkMic chooses start or stop from this flag.
     */
    @Override
    public void onConnectOtherRoom(String userId, int errorCode, String errorMsg) {
        PkConfig pkConfig = VideoRoomManagerConfig.getInstance().getPkConfig();
        if (errorCode == 0) {
            pkConfig.setConnected(true);
        } else {
            pkConfig.setConnected(false);
        }


        // 分发事件
        if (mVideoRoomManagerListener != null) {
            this.mVideoRoomManagerListener.onConnectOtherRoom(userId, errorCode, errorMsg);
        }
    }

    @Override
    public void onDisConnectOtherRoom(int errCode, String errMsg) {
        // Disconnecting resets the whole PkConfig, not only the connected flag.
        VideoRoomManagerConfig.getInstance().getPkConfig().reset();
        // 分发事件
        if (mVideoRoomManagerListener != null) {
            this.mVideoRoomManagerListener.onDisconnectOtherRoom(errCode, errMsg);
        }

    }

    @Override
    public void onEnterRoom(long elapsed) {

        // 分发事件
        if (mVideoRoomManagerListener != null) {
            // Forwarded as is; joining the room changes no state here.
            this.mVideoRoomManagerListener.onEnterRoom(elapsed);
        }
    }

    @Override
    public void onExitRoom(int reason) {

        // 分发事件
        if (mVideoRoomManagerListener != null) {
            this.mVideoRoomManagerListener.onExitRoom(reason);
        }
    }

    @Override
    public void onCameraDidReady() {
        // 分发事件
        if (mVideoRoomManagerListener != null) {
            this.mVideoRoomManagerListener.onCameraDidReady();
        }
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        // 分发事件
        if (mVideoRoomManagerListener != null) {
            this.mVideoRoomManagerListener.onRemoteUserEnterRoom(userId);
        }
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        // 分发事件
        if (mVideoRoomManagerListener != null) {
            this.mVideoRoomManagerListener.onFirstVideoFrame(userId, streamType, width, height);
        }
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        // 分发事件
        if (mVideoRoomManagerListener != null) {
            this.mVideoRoomManagerListener.onUserVideoAvailable(userId, available);
        }
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        // 分发事件
        if (mVideoRoomManagerListener != null) {
            this.mVideoRoomManagerListener.onUserAudioAvailable(userId, available);
        }
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        // The remote user is removed from TRTCRemoteUserManager before the event is forwarded,
        // which relies on that manager existing while in a room.
        mTRTCRemoteUserManager.removeRemoteUser(userId);
        // 分发事件
        if (mVideoRoomManagerListener != null) {
            this.mVideoRoomManagerListener.onRemoteUserLeaveRoom(userId, reason);
        }
    }

    @Override
    public void onAudioRouteChanged(int newRoute, int oldRoute) {
        // 分发事件
        if (mVideoRoomManagerListener != null) {
            this.mVideoRoomManagerListener.onAudioRouteChanged(newRoute, oldRoute);
        }
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        // 分发事件
        if (mVideoRoomManagerListener != null) {
            // Volume, quality and statistics updates are forwarded unchanged, so the listener gets
            // the SDK's own lists.
            this.mVideoRoomManagerListener.onUserVoiceVolume(userVolumes, totalVolume);
        }
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        // 分发事件
        if (mVideoRoomManagerListener != null) {
            this.mVideoRoomManagerListener.onNetworkQuality(localQuality, remoteQuality);
        }
    }

    @Override
    public void onStatistics(TRTCStatistics statistics) {
        // 分发事件
        if (mVideoRoomManagerListener != null) {
            this.mVideoRoomManagerListener.onStatistics(statistics);
        }
    }

    @Override
    public void onMicDidReady() {
        // 分发事件
        if (mVideoRoomManagerListener != null) {
            this.mVideoRoomManagerListener.onMicDidReady();
        }
    }

    @Override
    public void onConnectionLost() {
        // 分发事件
        if (mVideoRoomManagerListener != null) {
            // Connection loss, retry and recovery are forwarded only; none of them changes room or
            // PK state here.
            this.mVideoRoomManagerListener.onConnectionLost();
        }
    }

    @Override
    public void onTryToReconnect() {
        // 分发事件
        if (mVideoRoomManagerListener != null) {
            this.mVideoRoomManagerListener.onTryToReconnect();
        }
    }

    @Override
    public void onConnectionRecovery() {
        // 分发事件
        if (mVideoRoomManagerListener != null) {
            this.mVideoRoomManagerListener.onConnectionRecovery();
        }
    }


    /**
     * Supplies the view in which a user's stream is rendered; startLocalPreview calls it with the
     * local user id and stream type 0.
     */
    public interface CloudVideoViewListener {
        TXCloudVideoView allocCloudVideoView(String userId, int streamType);
    }
}
