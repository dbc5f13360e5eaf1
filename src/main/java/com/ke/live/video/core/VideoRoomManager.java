/*
 * Drives a video live room on top of the TRTC SDK as a process-wide singleton, from fetching the
 * room config through publishing to teardown. After the listeners are registered and init has run,
 * requestEnterRoomConfig fetches the server config, copies it into the shared
 * VideoRoomManagerConfig and builds the cloud and remote-user managers. It then loads the user's
 * permissions: with start-live permission it asks the server to start the live and then enters the
 * room, otherwise it enters directly only when bypassStatus is 0. The nested VideoTRTCDigListener
 * relays SDK callbacks to the registered VideoRoomManagerListener and to TRtcDigSdkManagerV2, and
 * keeps the PK connection flag in sync. Methods that drive the SDK do nothing until the cloud
 * manager exists, and again after onDestroy nulls it.
 */
package com.ke.live.video.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.ke.live.network.callback.LiveCallbackAdapter;
import com.ke.live.controller.network.Result;
import com.ke.live.network.service.LiveServiceGenerator;
import com.ke.live.network.service.LiveServiceGeneratorManager;
import com.ke.live.controller.permission.OnLoadUserPermissionResult;
import com.ke.live.controller.permission.UserPermission;
import com.ke.live.controller.permission.UserPermissionManager;
import com.cydetec.router2.util.CustomerErrorUtil;
import com.ke.live.utils.GsonUtils;
import com.ke.live.basic.utils.LogUtil;
import com.ke.live.video.core.config.AudioConfig;
import com.ke.live.video.core.config.PkConfig;
import com.ke.live.video.core.config.ScreenVideoConfig;
import com.ke.live.video.core.config.VideoConfig;
import com.ke.live.video.core.config.VideoRoomManagerConfig;
import com.ke.live.video.core.entity.DigBizData;
import com.ke.live.video.core.entity.EnterRoomRequestBody;
import com.ke.live.video.core.entity.LiveInfo;
import com.ke.live.video.core.entity.QueryScreenVideoEncBody;
import com.ke.live.video.core.entity.ScreenVideoEncParam;
import com.ke.live.video.core.entity.VideoRoomConfigBean;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.sdk.trtc.digv2.trtcdig.TRtcDigSdkManagerV2;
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
 * 视频直播间Manager
 */
public class VideoRoomManager {

    private static final String TAG = "VideoRoomManager";

    /**
     * Counts failed permission loads. loadUserPermission retries while it is below 5, and only
     * onDestroy resets it (a success does not), so at most five retries happen between onDestroy
     * calls.
     */
    private int retryPermissionCount = 0;

    /**
     * Receives every TRTC callback once initTRTCManager sets it on the cloud manager. As an inner
     * class it reads the outer singleton's listener and remote-user manager when each callback
     * fires, so whichever listener is registered at that moment is notified. Most callbacks go
     * both to the app listener, when non-null, and to TRtcDigSdkManagerV2. First audio frame,
     * capture pause and resume, first local frames, role switch, substream availability and
     * warnings reach only TRtcDigSdkManagerV2.
     */
    public class VideoTRTCDigListener extends TRTCCloudListener {

        @Override
        public void onAudioRouteChanged(int newRoute, int oldRoute) {
            super.onAudioRouteChanged(newRoute, oldRoute);
            if (mVideoRoomManagerListener != null) {
                mVideoRoomManagerListener.onAudioRouteChanged(newRoute, oldRoute);
            }
            TRtcDigSdkManagerV2.getInstance().onAudioRouteChanged(newRoute, oldRoute);
        }

        @Override
        public void onCameraDidReady() {
            super.onCameraDidReady();
            if (mVideoRoomManagerListener != null) {
                mVideoRoomManagerListener.onCameraDidReady();
            }
            TRtcDigSdkManagerV2.getInstance().onCameraDidReady();
        }

        @Override
        public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
            super.onConnectOtherRoom(userId, errCode, errMsg);
            // startLinkMic reads the connected flag written here to choose between starting and
            // stopping a cross-room link, so the flag changes only when the SDK reports a result.
            PkConfig pkConfig = VideoRoomManagerConfig.getInstance().getPkConfig();
            if (errCode == 0) { //0 没有错误
                pkConfig.setConnected(true);
            } else {
                pkConfig.setConnected(false);
            }

            if (mVideoRoomManagerListener != null) {
                mVideoRoomManagerListener.onConnectOtherRoom(userId, errCode, errMsg);
            }

            TRtcDigSdkManagerV2.getInstance().onConnectOtherRoom(userId, errCode, errMsg);
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            if (mVideoRoomManagerListener != null) {
                mVideoRoomManagerListener.onConnectionLost();
            }
            TRtcDigSdkManagerV2.getInstance().onConnectionLost();
        }

        @Override
        public void onConnectionRecovery() {
            super.onConnectionRecovery();
            if (mVideoRoomManagerListener != null) {
                mVideoRoomManagerListener.onConnectionRecovery();
            }
            TRtcDigSdkManagerV2.getInstance().onConnectionRecovery();
        }

        @Override
        public void onDisConnectOtherRoom(int errCode, String errMsg) {
            super.onDisConnectOtherRoom(errCode, errMsg);
            // All PK state is reset on disconnect whatever errCode is, and before either receiver
            // hears of the event.
            PkConfig pkConfig = VideoRoomManagerConfig.getInstance().getPkConfig();
            pkConfig.reset();
            if (mVideoRoomManagerListener != null) {
                mVideoRoomManagerListener.onDisConnectOtherRoom(errCode, errMsg);
            }
            TRtcDigSdkManagerV2.getInstance().onDisConnectOtherRoom(errCode, errMsg);
        }

        @Override
        public void onEnterRoom(long result) {
            // The result value is passed unchanged to both receivers and logged at error level.
            LogUtil.e(TAG, "VideoTRTCDigListener onEnterRoom "+result);
            super.onEnterRoom(result);
            if (mVideoRoomManagerListener != null) {
                mVideoRoomManagerListener.onEnterRoom(result);
            }
            TRtcDigSdkManagerV2.getInstance().onEnterRoom(result);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            super.onError(errCode, errMsg, extraInfo);
            LogUtil.e(TAG, "errCode = " + errCode);
            // These two codes are treated as screen-capture failures and only reported; every
            // other error leaves the room. This branch skips the listener if onDestroy has already
            // cleared it.
            if (errCode == -1308 || errCode == -7001) {
                if (mVideoRoomManagerListener != null) {
                    mVideoRoomManagerListener.onScreenCaptureFailed();
                }
            } else {
                // The room is left before anyone is notified, so the listener and
                // TRtcDigSdkManagerV2 see the error with local preview already stopped and audio
                // muted. exitRoom also writes enableAudio false into AudioConfig.
                exitRoom();
                if (mVideoRoomManagerListener != null) {
                    mVideoRoomManagerListener.onError(errCode, errMsg, extraInfo);
                }
                TRtcDigSdkManagerV2.getInstance().onError(errCode, errMsg, extraInfo);
            }
        }

        @Override
        public void onExitRoom(int reason) {
            super.onExitRoom(reason);
            LogUtil.e(TAG, "VideoTRTCDigListener onExitRoom = " + reason);
            if (mVideoRoomManagerListener != null) {
                mVideoRoomManagerListener.onExitRoom(reason);
            }
            TRtcDigSdkManagerV2.getInstance().onExitRoom(reason);
        }

        @Override
        public void onFirstAudioFrame(String userId) {
            super.onFirstAudioFrame(userId);
            TRtcDigSdkManagerV2.getInstance().onFirstAudioFrame(userId);
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            super.onFirstVideoFrame(userId, streamType, width, height);
            if (mVideoRoomManagerListener != null) {
                mVideoRoomManagerListener.onFirstVideoFrame(userId, streamType, width, height);
            }
            TRtcDigSdkManagerV2.getInstance().onFirstVideoFrame(userId, streamType, width, height);
        }

        @Override
        public void onMicDidReady() {
            super.onMicDidReady();
            if (mVideoRoomManagerListener != null) {
                mVideoRoomManagerListener.onMicDidReady();
            }
            TRtcDigSdkManagerV2.getInstance().onMicDidReady();
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality quality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
            super.onNetworkQuality(quality, remoteQuality);
            if (mVideoRoomManagerListener != null) {
                mVideoRoomManagerListener.onNetworkQuality(quality, remoteQuality);
            }
            TRtcDigSdkManagerV2.getInstance().onNetworkQuality(quality, remoteQuality);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            super.onRemoteUserEnterRoom(userId);
            if (mVideoRoomManagerListener != null) {
                mVideoRoomManagerListener.onRemoteUserEnterRoom(userId);
            }
            TRtcDigSdkManagerV2.getInstance().onRemoteUserEnterRoom(userId);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            super.onRemoteUserLeaveRoom(userId, reason);
            // The user is removed from the remote-user manager before listeners hear of the
            // departure. The null check covers callbacks that arrive after onDestroy has nulled
            // that manager.
            if (mTRTCRemoteUserManager != null) {
                mTRTCRemoteUserManager.removeRemoteUser(userId);
            }
            if (mVideoRoomManagerListener != null) {
                mVideoRoomManagerListener.onRemoteUserLeaveRoom(userId, reason);
            }
            TRtcDigSdkManagerV2.getInstance().onRemoteUserLeaveRoom(userId, reason);
        }

        @Override
        public void onScreenCapturePaused() {
            super.onScreenCapturePaused();
            LogUtil.d(TAG, "VideoTRTCDigListener onScreenCapturePaused ");
            TRtcDigSdkManagerV2.getInstance().onScreenCapturePaused();
        }

        @Override
        public void onScreenCaptureResumed() {
            super.onScreenCaptureResumed();
            LogUtil.d(TAG, "VideoTRTCDigListener onScreenCaptureResumed ");
            TRtcDigSdkManagerV2.getInstance().onScreenCaptureResumed();
        }

        @Override
        public void onScreenCaptureStarted() {
            super.onScreenCaptureStarted();
            LogUtil.d(TAG, "VideoTRTCDigListener onScreenCaptureStarted ");
            if (mVideoRoomManagerListener != null) {
                mVideoRoomManagerListener.onScreenCaptureStarted();
            }
            TRtcDigSdkManagerV2.getInstance().onScreenCaptureStarted();
        }

        @Override
        public void onScreenCaptureStopped(int reason) {
            super.onScreenCaptureStopped(reason);
            // The stop reason is only logged; both receivers get the parameterless
            // onScreenCaptureStopped.
            LogUtil.d(TAG, "VideoTRTCDigListener onScreenCaptureStopped " + reason);
            if (mVideoRoomManagerListener != null) {
                mVideoRoomManagerListener.onScreenCaptureStopped();
            }
            TRtcDigSdkManagerV2.getInstance().onScreenCaptureStopped();
        }

        @Override
        public void onSendFirstLocalAudioFrame() {
            super.onSendFirstLocalAudioFrame();
            TRtcDigSdkManagerV2.getInstance().onSendFirstLocalAudioFrame();
        }

        @Override
        public void onSendFirstLocalVideoFrame(int streamType) {
            super.onSendFirstLocalVideoFrame(streamType);
            TRtcDigSdkManagerV2.getInstance().onSendFirstLocalVideoFrame(streamType);
        }

        @Override
        public void onStatistics(TRTCStatistics statistics) {
            super.onStatistics(statistics);
            if (mVideoRoomManagerListener != null) {
                mVideoRoomManagerListener.onStatistics(statistics);
            }
            TRtcDigSdkManagerV2.getInstance().onStatistics(statistics);
        }

        @Override
        public void onSwitchRole(int errCode, String errMsg) {
            super.onSwitchRole(errCode, errMsg);
            TRtcDigSdkManagerV2.getInstance().onSwitchRole(errCode, errMsg);
        }

        @Override
        public void onTryToReconnect() {
            super.onTryToReconnect();
            if (mVideoRoomManagerListener != null) {
                mVideoRoomManagerListener.onTryToReconnect();
            }
            TRtcDigSdkManagerV2.getInstance().onTryToReconnect();
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            super.onUserAudioAvailable(userId, available);
            if (mVideoRoomManagerListener != null) {
                mVideoRoomManagerListener.onUserAudioAvailable(userId, available);
            }
            TRtcDigSdkManagerV2.getInstance().onUserAudioAvailable(userId, available);
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            super.onUserSubStreamAvailable(userId, available);
            TRtcDigSdkManagerV2.getInstance().onUserSubStreamAvailable(userId, available);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            super.onUserVideoAvailable(userId, available);
            if (mVideoRoomManagerListener != null) {
                mVideoRoomManagerListener.onUserVideoAvailable(userId, available);
            }
            TRtcDigSdkManagerV2.getInstance().onUserVideoAvailable(userId, available);
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            super.onUserVoiceVolume(userVolumes, totalVolume);
            if (mVideoRoomManagerListener != null) {
                mVideoRoomManagerListener.onUserVoiceVolume(userVolumes, totalVolume);
            }
            TRtcDigSdkManagerV2.getInstance().onUserVoiceVolume(userVolumes, totalVolume);
        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
            super.onWarning(warningCode, warningMsg, extraInfo);
            TRtcDigSdkManagerV2.getInstance().onWarning(warningCode, warningMsg, extraInfo);
        }
    }


    /**
     * Wraps the shared TRTCCloud. It is created only in initTRTCManager after a successful config
     * response and set to null in onDestroy, which is why every method outside initTRTCManager
     * checks it for null before use.
     */
    private TRTCCloudManager mTRTCCloudManager;
    /**
     * Created alongside the cloud manager on the same TRTCCloud instance. It handles remote users'
     * views and fill modes and is nulled in onDestroy.
     */
    private TRTCRemoteUserManager mTRTCRemoteUserManager;

    /**
     * Set by init, then handed to the network callbacks and to initTRTCManager.
     */
    private Context mContext;
    /**
     * Used by permission loading, the heartbeat, the leave request and the local-preview view
     * lookup. Set by init or setUserId.
     */
    private String mUserId;
    /**
     * Kept as an int and turned into a string only for the permission request.
     */
    private int mRoomId;
    /**
     * Copied into the cloud manager only when initTRTCManager runs, as is the biz data below.
     */
    private String mAppKey;
    private DigBizData mDigDizData;

    /**
     * Required by init. requestEnterRoomConfig reports to it through onInitSuccess, onInitFailed
     * or onInitError without a null check.
     */
    private VideoRoomInitLstener mVideoRoomInitListener;
    private VideoRoomManagerListener mVideoRoomManagerListener;
    /**
     * Supplies the local preview view. startLocalPreview calls it without a null check and relies
     * on init having verified it.
     */
    private CloudVideoViewListener mCloudVideoViewListener;
    /**
     * Optional; when it is null, the start-live flow runs without notifications.
     */
    private StartLiveListener mStartLiveListener;


    /**
     * Called only from loadUserPermissionSuccess when the user holds start-live permission.
     * onBeforeStartLive fires before the request is sent; a good response leads into enterRoom
     * with the returned stream id.
     */
    private void doStartLive(final String userId, final int roomId) {
        if (mStartLiveListener != null) {
            mStartLiveListener.onBeforeStartLive(roomId);
        }
        LiveServiceGenerator.createService(LiveVideoAPI.class)
                .startLive(userId, roomId, 2)
                .enqueue(new LiveCallbackAdapter<Result<LiveInfo>>(mContext) {
                    @Override
                    public void onError(Throwable e, HttpCall<?> call) {
                        super.onError(e, call);
                        LogUtil.e(TAG, "onError", e);
                        if (mStartLiveListener != null) {
                            // A null throwable is reported to the listener as an empty message.
                            mStartLiveListener.onStartLiveError(e == null ? "" : e.getMessage());
                        }
                        // The upload happens whether or not a start-live listener is set.
                        CustomerErrorUtil.simpleUpload("startLiveError", "userID=" + userId + ", roomId=" + roomId, "", e);
                    }

                    @Override
                    public void onResponse(Result<LiveInfo> result, Response<?> response, Throwable throwable) {
                        super.onResponse(result, response, throwable);
                        // Success needs the adapter's dataCorrect flag, read after
                        // super.onResponse, plus a non-null result and data. Anything else takes
                        // the failure branch.
                        if (dataCorrect && result != null && result.data != null) {
                            if (mStartLiveListener != null) {
                                mStartLiveListener.onStartLiveBeforeEnterRoom(result.data);
                            }
                            if (mTRTCCloudManager != null) {
                                // The stream id from the start-live response replaces the one set
                                // from the room-config response, so the manager already holds it
                                // when enterRoom runs just below.
                                mTRTCCloudManager.setStreamId(result.data.streamId);
                            }

                            enterRoom();
                        } else {
                            LogUtil.e(TAG, GsonUtils.toJson(result), throwable);
                            // With a null result the listener hears nothing; only the upload below
                            // records the failure.
                            if (result != null && mStartLiveListener != null) {
                                mStartLiveListener.onStartLiveFailed(result.errno, result.error);
                            }
                            CustomerErrorUtil.simpleUpload("startLiveError", "userID=" + userId + ", roomId=" + roomId, GsonUtils.toJson(result), throwable);
                        }
                    }
                });
    }

    /**
     * The instance is created lazily when SingletonHolder is first loaded, and class
     * initialization guarantees that happens once even across threads.
     */
    public static VideoRoomManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private VideoRoomManager() {
    }

    private static class SingletonHolder {
        private static VideoRoomManager instance = new VideoRoomManager();
    }


    /**
     * 初始化
     *
     * @param context
     * @param userId
     * @param roomId
     */
    public void init(Context context, String userId, int roomId) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED) {
            context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO);
        }
        // The fields are assigned before the checks below, so they stay set even when a check
        // throws.
        this.mContext = context;
        this.mUserId = userId;
        this.mRoomId = roomId;

        // Every required listener must be registered before init; each missing one throws
        // NullPointerException carrying its message. The token listener is read from
        // VideoRoomManagerConfig rather than from this class. No network work starts here;
        // requestEnterRoomConfig does that.
        Objects.requireNonNull(context, "Context can not be null.");
        Objects.requireNonNull(VideoRoomManagerConfig.getInstance().getTokenOutDateListener(), "TokenOutDateListener can not be null.");
        Objects.requireNonNull(this.mCloudVideoViewListener, "CloudVideoViewListener must be registered first.");
        Objects.requireNonNull(this.mVideoRoomInitListener, "VideoRoomInitLstener must be registered first.");
        Objects.requireNonNull(this.mVideoRoomManagerListener, "VideoRoomManagerListener must be registered first.");
    }

    //外部主动注册VideoRoomManagerListener
    public void registerVideoRoomManagerListener(VideoRoomManagerListener videoRoomManagerListener) {
        // onDestroy sets this back to null, so it has to be registered again before the next init.
        this.mVideoRoomManagerListener = videoRoomManagerListener;
    }

    public void registerCloudVideViewListener(CloudVideoViewListener cloudVideoViewListener) {
        this.mCloudVideoViewListener = cloudVideoViewListener;
    }

    public void registerVideRoomInitListener(VideoRoomInitLstener videoRoomInitListener) {
        this.mVideoRoomInitListener = videoRoomInitListener;
    }

    public void registerTokenOutDateListener(TokenOutDateListener tokenOutDateListener) {
        // Stored in VideoRoomManagerConfig, which is where init looks for it. After
        // unRegisterTokenOutDateListener sets it to null, a later init throws.
        VideoRoomManagerConfig.getInstance().setTokenOutDateListener(tokenOutDateListener);
    }

    public void unRegisterTokenOutDateListener() {
        VideoRoomManagerConfig.getInstance().setTokenOutDateListener(null);
    }

    /**
     * 加入房间
     */
    public void enterRoom() {
        // Sets up local capture from the shared configs according to the role, then joins; nothing
        // happens until initTRTCManager has built the cloud manager. Because exitRoom leaves
        // enableAudio false, entering again after an exit starts without the microphone unless
        // audio is re-enabled first.
        VideoConfig videoConfig = VideoRoomManagerConfig.getInstance().getVideoConfig();
        AudioConfig audioConfig = VideoRoomManagerConfig.getInstance().getAudioConfig();
        if (mTRTCCloudManager != null) {
            if (VideoRoomManagerConfig.getInstance().getRole() == TRTCCloudDef.TRTCRoleAnchor) { // 如果是主播 推流
                if (VideoRoomManagerConfig.getInstance().getVideoConfig().isEnableVideo()) {
                    // The preview needs a view from CloudVideoViewListener, so that listener must
                    // be registered.
                    startLocalPreview();
                    videoConfig.setEnableVideo(true);
                    videoConfig.setPublishVideo(true);
                } else {
                    videoConfig.setEnableVideo(false);
                    videoConfig.setPublishVideo(false);
                }

                // 设置音频采集
                if (VideoRoomManagerConfig.getInstance().getAudioConfig().isEnableAudio()) {
                    mTRTCCloudManager.startLocalAudio();
                    audioConfig.setEnableAudio(true);
                } else {
                    mTRTCCloudManager.stopLocalAudio();
                    audioConfig.setEnableAudio(false);
                }
            } else { //如果是观众 拉流
                if (audioConfig.isEnableAudio()) {
                    audioConfig.setEnableAudio(true);
                    mTRTCCloudManager.startLocalAudio();
                    // After this switch an audience member with audio enabled sends microphone
                    // audio, while video stays off for audiences below.
                    mTRTCCloudManager.setRole(TRTCCloudDef.TRTCRoleAnchor);
                } else {
                    audioConfig.setEnableAudio(false);
                    mTRTCCloudManager.stopLocalAudio();
                }

                videoConfig.setEnableVideo(false);
                videoConfig.setPublishVideo(false);
            }

            // Ear monitoring is applied from AudioConfig for both roles just before joining.
            mTRTCCloudManager.enableEarMonitoring(audioConfig.isEnableEarMonitoring());  // 耳返设置
            mTRTCCloudManager.enterRoom();
        }
    }

    /**
     * 退出房间
     */
    public void exitRoom() {
        // Stops preview and mutes the microphone before leaving; muting also writes enableAudio
        // false into AudioConfig, and recording is cleared. The cloud manager is kept, so
        // enterRoom can be called again. VideoTRTCDigListener.onError also reaches this method.
        stopLocalPreview();
        muteLocalAudio(true);
        VideoRoomManagerConfig.getInstance().getAudioConfig().setRecording(false);
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.exitRoom();
        }
    }

    public void onDestroy() {
        // Resets the retry budget so the next session again gets five permission retries.
        retryPermissionCount = 0;
        exitRoom();
        HeartBeatManager.getInstance().stopHeartBeat();
        // The leave notice is sent only while the token is usable. It passes no context, returns
        // false from needAlertMessage and true from onOtherCustomError.
        if (LiveServiceGeneratorManager.getInstance().isTokenAvailable()) {
            LiveServiceGenerator.createService(LiveVideoAPI.class)
                    .leaveRoom(mUserId, mRoomId)
                    .enqueue(new LiveCallbackAdapter<Result>(null) {
                        @Override
                        public boolean onOtherCustomError(Result result) {
                            return true;
                        }

                        @Override
                        protected boolean needAlertMessage() {
                            return false;
                        }
                    });
        }


        // Audio, preview and publishing are stopped before destroy. The manager is then nulled, so
        // every wrapper method does nothing until a new config response builds another one.
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.stopLocalAudio();
            mTRTCCloudManager.stopLocalPreview();
            mTRTCCloudManager.stopPublishing();
            mTRTCCloudManager.destroy();
            mTRTCCloudManager = null;
        }
        if (mTRTCRemoteUserManager != null) {
            mTRTCRemoteUserManager.destroy();
            mTRTCRemoteUserManager = null;
        }

        // initVideoRoomConfig always sets the live scene, so after any config response the shared
        // TRTCCloud is destroyed here. initTRTCManager later obtains it again through
        // sharedInstance.
        if (VideoRoomManagerConfig.getInstance().getVideoConfig().getAppScene() == TRTCCloudDef.TRTC_APP_SCENE_LIVE) {
            TRTCCloud.destroySharedInstance();
        }
        // Cleared last. SDK events arriving afterwards skip it through the null checks in
        // VideoTRTCDigListener, and it must be registered again before the next init.
        this.mVideoRoomManagerListener = null;
    }

    public void muteLocalAudio(boolean mute) {
        // The flag is written even when no cloud manager exists, so muting before the room is
        // built still makes enterRoom leave the microphone off.
        VideoRoomManagerConfig.getInstance().getAudioConfig().setEnableAudio(!mute);
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.muteLocalAudio(mute);
        }
    }

    public void swtichLocalAudio() {
        AudioConfig audioConfig = VideoRoomManagerConfig.getInstance().getAudioConfig();
        // Flips the stored flag and then mutes with its inverse. For example, enableAudio true
        // becomes false and muteLocalAudio(true) is sent; a second call restores audio.
        audioConfig.setEnableAudio(!audioConfig.isEnableAudio());
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.muteLocalAudio(!audioConfig.isEnableAudio());
        }
    }

    /**
     * @param userId
     * @param streamType
     * @param view
     */
    public void remoteUserVideoAvailable(String userId, int streamType, TXCloudVideoView view) {
        if (mTRTCRemoteUserManager != null) {
            // The fill mode comes from VideoConfig, which initVideoRoomConfig fills from the
            // server's videoFillMode. It is passed when attaching the view and then set again
            // explicitly for the same user and stream.
            mTRTCRemoteUserManager.remoteUserVideoAvailable(userId, streamType, VideoRoomManagerConfig.getInstance().getVideoConfig().getFillMode(), view);
            mTRTCRemoteUserManager.setRemoteFillMode(userId, streamType, VideoRoomManagerConfig.getInstance().getVideoConfig().getFillMode());
        }
    }

    public void remoteUserVideoUnavailable(String userId, int streamType) {
        if (mTRTCRemoteUserManager != null) {
            mTRTCRemoteUserManager.remoteUserVideoUnavailable(userId, streamType);
        }
    }

    public void requestEnterRoomConfig(final String userId, final int roomId, final int platform, final HashMap<String, Object> map) {
        // Entry point of the join flow; it must follow init, whose checks guarantee the init
        // listener that every path here calls. On success the steps run in a fixed order: the
        // config is stored, the managers are built from the SDK app id and signature just stored,
        // the stream id is set, the init listener is told, and then permissions are loaded, which
        // may lead into the room.
        LiveServiceGenerator.createService(LiveVideoAPI.class)
                .enterRoom(new EnterRoomRequestBody(userId, roomId, platform, map))
                .enqueue(new LiveCallbackAdapter<Result<VideoRoomConfigBean>>(mContext) {
                    @Override
                    public void onError(Throwable e, HttpCall<?> call) {
                        super.onError(e, call);
                        LogUtil.e(TAG, "", e);
                        CustomerErrorUtil.simpleUpload("requestEnterRoomConfig", "userID=" + userId + ", roomId=" + roomId, "", e);
                        // Network failures are logged and uploaded before onInitError is called.
                        mVideoRoomInitListener.onInitError(e);
                    }

                    @Override
                    public void onResponse(Result<VideoRoomConfigBean> result, Response<?> response, Throwable throwable) {
                        super.onResponse(result, response, throwable);
                        if (dataCorrect && result != null && result.data != null) {
                            initVideoRoomConfig(result.data);
                            // initTRTCManager reads sdkAppId and userSig from VideoConfig, so it
                            // must run after initVideoRoomConfig has copied them.
                            initTRTCManager(mContext, VideoRoomManagerConfig.getInstance().getVideoConfig().getSDKAppId(),
                                    userId, VideoRoomManagerConfig.getInstance().getVideoConfig().getUserSig(), roomId);
                            if (mTRTCCloudManager != null && result.data.videoInfo != null) {
                                // Like the null checks in initVideoRoomConfig, the stream id is set
                                // only when videoInfo is present in the response.
                                mTRTCCloudManager.setStreamId(result.data.videoInfo.streamId);
                            }
                            // The init listener runs with both managers built but before any room
                            // entry, which waits for the permission load.
                            mVideoRoomInitListener.onInitSuccess(result.data);
                            loadUserPermission();
                        } else {
                            LogUtil.e(TAG, GsonUtils.toJson(result), throwable);
                            // With a result, the init listener gets errno and error. A null result
                            // is only uploaded, and the listener hears nothing.
                            if (result != null) {
                                mVideoRoomInitListener.onInitFailed(result.errno, result.error, throwable);
                            } else {
                                CustomerErrorUtil.simpleUpload("requestEnterRoomConfig", "userID=" + userId + ", roomId=" + roomId, GsonUtils.toJson(result), throwable);
                            }
                        }
                    }
                });
    }

    private void loadUserPermission() {
        // The room id is sent as a string, for example 1234 becomes "1234". Retries are issued
        // immediately, with no delay.
        UserPermissionManager.getInstance().loadUserPermission(mRoomId + "",
                mUserId,
                new OnLoadUserPermissionResult() {
                    @Override
                    public void onError(int errCode) {
                        // With the counter at 0 the first failure retries and sets it to 1. The
                        // fifth failure sets it to 5, and the sixth stops retrying. Every failure
                        // is uploaded, including those that trigger a retry.
                        if (retryPermissionCount < 5) {
                            retryPermissionCount++;
                            loadUserPermission();
                        }
                        CustomerErrorUtil.simpleUpload("loadUserPermission onError",
                                "loadUserPermission",
                                "userID=" + mUserId + ", roomId=" + mRoomId + " errorCode = " + errCode, "");
                    }

                    @Override
                    public void onSuccess(UserPermission userPermission) {
                        // The callback's argument is not used; loadUserPermissionSuccess reads the
                        // permission held by UserPermissionManager instead.
                        loadUserPermissionSuccess();
                    }
                });
    }

    private void loadUserPermissionSuccess() {
        // The heartbeat starts once permissions are loaded, for every user regardless of
        // start-live permission, and runs until onDestroy stops it.
        HeartBeatManager.getInstance().init(mUserId, mRoomId, 0);
        HeartBeatManager.getInstance().startHeartBeat();
        UserPermission curUserPermission = UserPermissionManager.getInstance().userPermission;
        // With start-live permission the room is entered only after the server's start-live call
        // succeeds. Without it, the room is entered directly only when bypassStatus is 0; any
        // other value means nothing here enters the room.
        if (curUserPermission != null && curUserPermission.hasStartLivePermission()) {
            doStartLive(mUserId, mRoomId);
        } else {
            // 没有开播权限时会进入这里。
            if (VideoRoomManagerConfig.getInstance().getVideoConfig().getBypassStatus() == 0) {
                enterRoom();
            }
        }
    }

    /**
     * Despite the name, this only stores the listener, exactly as setStartLiveListener does.
     * Starting happens in doStartLive through the permission flow.
     */
    @Deprecated
    public void startLive(StartLiveListener startLiveListener) {
        this.mStartLiveListener = startLiveListener;
    }

    public void setStartLiveListener(StartLiveListener startLiveListener) {
        this.mStartLiveListener = startLiveListener;
    }

    public void stopLive(final String userId, final int roomId) {
        // No listener is notified of the outcome. A response counts as failed only through the
        // adapter's dataCorrect flag, and failures are just uploaded.
        LiveServiceGenerator.createService(LiveVideoAPI.class)
                .stopLive(userId, roomId)
                .enqueue(new LiveCallbackAdapter<Result<LiveInfo>>(mContext) {
                    @Override
                    public void onError(Throwable e, HttpCall<?> call) {
                        super.onError(e, call);
                        LogUtil.e(TAG, "onError", e);
                        CustomerErrorUtil.simpleUpload("stopLiveError", "userId=" + userId + ", roomID=" + roomId, "", e);
                    }

                    @Override
                    public void onResponse(Result<LiveInfo> result, Response<?> response, Throwable throwable) {
                        super.onResponse(result, response, throwable);
                        if (!dataCorrect) {
                            CustomerErrorUtil.simpleUpload("stopLiveError", "userId=" + userId + ", roomID=" + roomId, GsonUtils.toJson(result), throwable);
                        }
                    }
                });

    }

    public void muteLocalVideo(boolean mute) {
        // As in muteLocalAudio, the flag is stored first, so it holds even before a cloud manager
        // exists.
        VideoRoomManagerConfig.getInstance().getVideoConfig().setEnableVideo(!mute);
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.muteLocalVideo(mute);
        }
    }

    public void switchCamera() {
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.switchCamera();
        }
    }

    public boolean switchFlash() {
        // Returns false when there is no cloud manager; otherwise it returns what openFlashlight
        // reports.
        boolean isFlashOn = false;
        if (mTRTCCloudManager != null) {
            isFlashOn = mTRTCCloudManager.openFlashlight();
        }
        return isFlashOn;
    }

    public void startLinkMic(String roomId, String userId) {
        // Toggles a cross-room link based on PkConfig's connected flag, which only
        // VideoTRTCDigListener updates from SDK results. A second call made before
        // onConnectOtherRoom arrives therefore starts the link again instead of stopping it. The
        // stop branch calls the cloud manager's stopLinkMic, not this class's.
        PkConfig pkConfig = VideoRoomManagerConfig.getInstance().getPkConfig();
        if (mTRTCCloudManager != null) {
            if (!pkConfig.isConnected()) {
                mTRTCCloudManager.startLinkMic(roomId, userId);
            } else {
                mTRTCCloudManager.stopLinkMic();
            }
        }
    }

    public void stopLinkMic() {
        // Stops the microphone and makes the cloud manager leave the room. Unlike exitRoom, it
        // leaves the preview running and AudioConfig untouched.
        stopLocalAudio();
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.exitRoom();
        }
    }

    public void setAudioRoute(int audioRoute) {
        //设置音频路由（听筒/扬声器）
        VideoRoomManagerConfig.getInstance().getAudioConfig().setAudioRoute(audioRoute);
        // initTRTCManager applies the stored route when it builds a manager. However,
        // initVideoRoomConfig overwrites it with the server's audioRoute whenever the response
        // carries a video config, so a route set before joining may be replaced.
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.setAudioRoute(audioRoute);
        }
    }

    /**
     * 启动屏幕共享
     */
    public void startScreenCapture(View preView) {
        if (mTRTCCloudManager != null) {
            // Encoding settings come from ScreenVideoConfig, which queryScreenVideoEnc fills from
            // the server. Unless that response has arrived first, whatever ScreenVideoConfig
            // already holds is used. The share params are left at their defaults.
            TRTCCloudDef.TRTCVideoEncParam trtcVideoEncParam = new TRTCCloudDef.TRTCVideoEncParam();
            ScreenVideoConfig screenVideoConfig = VideoRoomManagerConfig.getInstance().getSceenVideoConfig();
            trtcVideoEncParam.enableAdjustRes = screenVideoConfig.isEnableAdjustRes();
            trtcVideoEncParam.videoResolution = screenVideoConfig.getVideoResolution();
            trtcVideoEncParam.videoResolutionMode = screenVideoConfig.getVideoResolutionMode();
            trtcVideoEncParam.videoBitrate = screenVideoConfig.getVideoBitrate();
            trtcVideoEncParam.videoFps = screenVideoConfig.getVideoFps();

            TRTCCloudDef.TRTCScreenShareParams trtcScreenShareParams = new TRTCCloudDef.TRTCScreenShareParams();

            mTRTCCloudManager.startScreenCapture(trtcVideoEncParam, trtcScreenShareParams);
        }
    }

    /**
     * 停止屏幕共享
     */
    public void stopScreenCapture() {
        if (mTRTCCloudManager != null) {
            // After capture stops, setTRTCCloudParam is called on the manager, the same call the
            // public setTRTCCloudParam wrapper makes.
            mTRTCCloudManager.stopScreenCapture();
            mTRTCCloudManager.setTRTCCloudParam();
        }
    }


    /**
     * 获取屏幕视频相关参数
     */
    public void queryScreenVideoEnc(int roomId) {
        // Only a good response with data changes the config. Failures leave ScreenVideoConfig as
        // it was and report nothing here.
        QueryScreenVideoEncBody encBody = new QueryScreenVideoEncBody();
        encBody.roomId = String.valueOf(roomId);
        encBody.platformType = 2;
        LiveServiceGenerator.createService(LiveVideoAPI.class).queryScreenVideoEncParam(encBody)
                .enqueue(new LiveCallbackAdapter<Result<ScreenVideoEncParam>>(mContext) {
                    @Override
                    public void onResponse(Result<ScreenVideoEncParam> result, Response<?> response, Throwable throwable) {
                        super.onResponse(result, response, throwable);
                        if (dataCorrect && result != null && result.data != null) {
                            initScreenVideoConfig(result.data);
                        }
                    }
                });
    }

    private void initScreenVideoConfig(ScreenVideoEncParam screenVideoEncParam) {
        ScreenVideoConfig screenVideoConfig = VideoRoomManagerConfig.getInstance().getSceenVideoConfig();
        // If the shared screen config object is absent, the server values are dropped.
        if (screenVideoConfig != null) {
            screenVideoConfig.setVideoResolution(screenVideoEncParam.videoResolution);
            screenVideoConfig.setVideoResolutionMode(screenVideoEncParam.videoResolutionMode);
            screenVideoConfig.setVideoBitrate(screenVideoEncParam.videoBitrate);
            screenVideoConfig.setMinVideoBitrate(screenVideoEncParam.minVideoBitrate);
            screenVideoConfig.setEnableAdjustRes(screenVideoEncParam.enableAdjustRes);
            screenVideoConfig.setVideoFps(screenVideoEncParam.videoFps);
        }
    }

    public void startScreenService() {
        // Only forwards to the listener, so nothing happens before registration or after
        // onDestroy.
        if (mVideoRoomManagerListener != null) {
            LogUtil.d(TAG, "VideoRoomManager startScreenService");
            mVideoRoomManagerListener.onStartScreenService();
        }
    }

    public void setTradLocalVideoRotation(int rotation) {
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.setLocalVideoRotation(rotation);
        }
    }

    public void setTradViewFillMode(String userId, int streamType) {
        if (mTRTCRemoteUserManager != null) {
            mTRTCRemoteUserManager.setTradRemoteFillMode(userId, streamType);
        }
    }

    public void sendCustomVideoData(TRTCCloudDef.TRTCVideoFrame trtcVideoFrame) {
        // Frames are dropped when no cloud manager exists.
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.sendCustomVideoData(trtcVideoFrame);
        }
    }

    public void enableCustomVideoCapture(boolean enable) {
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.enableCustomVideoCapture(enable);
        }
    }

    public void setTRTCAppKey(String appkey) {
        // Read only by initTRTCManager, so it must be set before the config response builds the
        // manager; later changes do not reach the current manager.
        this.mAppKey = appkey;
    }

    public void setTRTCBizData(DigBizData digDizData) {
        this.mDigDizData = digDizData;
    }

    public void setUserId(String userId) {
        // Changes the id used for permissions, the heartbeat, leaveRoom and the preview lookup,
        // but not the TRTC identity. initTRTCManager takes that identity from
        // requestEnterRoomConfig's userId argument.
        this.mUserId = userId;
    }

    private void initTRTCManager(Context context, int sdkAppId, String userId, String userSig, int roomId) {
        // Builds the join parameters from the stored server config, with the role chosen in
        // initVideoRoomConfig and both trailing strings empty. Both managers share
        // TRTCCloud.sharedInstance. The SDK listener is attached before initTRTCManager(false,
        // true, true) runs. Volume type, audio route, app key and biz data from earlier setters
        // are then applied.
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams(sdkAppId, userId, userSig, roomId, "", "");
        trtcParams.role = VideoRoomManagerConfig.getInstance().getRole();
        TRTCCloud mTRTCCloud = TRTCCloud.sharedInstance(context);
        mTRTCCloudManager = new TRTCCloudManager(context, mTRTCCloud, trtcParams, VideoRoomManagerConfig.getInstance()
                .getVideoConfig().getAppScene());
        mTRTCCloudManager.setTRTCListener(new VideoTRTCDigListener());
        mTRTCCloudManager.initTRTCManager(false, true, true);
        mTRTCCloudManager.setSystemVolumeType(VideoRoomManagerConfig.getInstance().getAudioConfig().getSystemVolumeType());
        mTRTCCloudManager.setAudioRoute(VideoRoomManagerConfig.getInstance().getAudioConfig().getAudioRoute());
        mTRTCCloudManager.setAppKey(mAppKey);
        mTRTCCloudManager.setBizData(mDigDizData);

        // The remote-user manager receives the local user id as its mix user id.
        this.mTRTCRemoteUserManager = new TRTCRemoteUserManager(mTRTCCloud, false);
        this.mTRTCRemoteUserManager.setMixUserId(userId);
    }

    public void setTRTCCloudParam() {
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.setTRTCCloudParam();
        }
    }

    private void initVideoRoomConfig(VideoRoomConfigBean videoRoomConfigBean) {
        // The live scene is set even when the bean is null, and that later makes onDestroy destroy
        // the shared cloud. A userPermission of 1 or 10 maps to the anchor role; any other value,
        // for example 5, maps to audience. Each nested block is skipped when its object is null,
        // leaving earlier values in the shared configs, including the audio settings when
        // videoConfig is absent.
        VideoConfig videoConfig = VideoRoomManagerConfig.getInstance().getVideoConfig();
        videoConfig.setAppScene(TRTCCloudDef.TRTC_APP_SCENE_LIVE);
        if (videoRoomConfigBean != null) {
            int role = (videoRoomConfigBean.userPermission == 1 || videoRoomConfigBean.userPermission == 10) ?
                    TRTCCloudDef.TRTCRoleAnchor : TRTCCloudDef.TRTCRoleAudience;
            VideoRoomManagerConfig.getInstance().setRole(role);
            VideoRoomManagerConfig.getInstance().setCurrentUserId(videoRoomConfigBean.userId);
            if (videoRoomConfigBean.anchorInfo != null) {
                VideoRoomManagerConfig.getInstance().setAnchorId(videoRoomConfigBean.anchorInfo.anchorId);
            }

            if (videoRoomConfigBean.videoInfo != null) {
                videoConfig.setSDKAppId(videoRoomConfigBean.videoInfo.sdkAppId);
                videoConfig.setUserSig(videoRoomConfigBean.videoInfo.userSig);
                videoConfig.setLiveId(videoRoomConfigBean.videoInfo.liveId);
                videoConfig.setRoomLiveStatus(videoRoomConfigBean.videoInfo.roomLiveStatus);
                videoConfig.setBypassStatus(videoRoomConfigBean.videoInfo.bypassStatus);
                if (videoRoomConfigBean.videoInfo.videoConfig != null) {
                    videoConfig.setVideoResolution(videoRoomConfigBean.videoInfo.videoConfig.videoResolution);
                    videoConfig.setVideoResolutionMode(videoRoomConfigBean.videoInfo.videoConfig.videoResolutionMode);
                    videoConfig.setVideoStreamType(videoRoomConfigBean.videoInfo.videoConfig.videoStreamType);
                    videoConfig.setFillMode(videoRoomConfigBean.videoInfo.videoConfig.videoFillMode);
                    videoConfig.setVideoRotation(videoRoomConfigBean.videoInfo.videoConfig.videoRotation);
                    videoConfig.setVideoMirrorType(videoRoomConfigBean.videoInfo.videoConfig.videoMirrorType);
                    videoConfig.setVideoFps(videoRoomConfigBean.videoInfo.videoConfig.videoFps);
                    videoConfig.setVideoBitrate(videoRoomConfigBean.videoInfo.videoConfig.videoBitrate);
                    videoConfig.setQosPreference(videoRoomConfigBean.videoInfo.videoConfig.videoQosPreference);
                    videoConfig.setQosMode(videoRoomConfigBean.videoInfo.videoConfig.videoQosControl);
                    videoConfig.setEnableAdjustRes(videoRoomConfigBean.videoInfo.videoConfig.enableAdjustRes);
                    videoConfig.setTranscodingConfigMode(videoRoomConfigBean.videoInfo.videoConfig.transcodingConfigMode);

                    AudioConfig audioConfig = VideoRoomManagerConfig.getInstance().getAudioConfig();
                    audioConfig.setAEC(videoRoomConfigBean.videoInfo.videoConfig.enableAudioAEC);
                    audioConfig.setAGC(videoRoomConfigBean.videoInfo.videoConfig.enableAudioAGC);
                    audioConfig.setANS(videoRoomConfigBean.videoInfo.videoConfig.enableAudioANS);
                    audioConfig.setAudioSampleRate(videoRoomConfigBean.videoInfo.videoConfig.audioSampleRate);
                    audioConfig.setAudioRoute(videoRoomConfigBean.videoInfo.videoConfig.audioRoute);
                    audioConfig.setSystemVolumeType(videoRoomConfigBean.videoInfo.videoConfig.systemVolumeType);
                }
            }
        }
    }

    public void startLocalAudio() {
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.startLocalAudio();
        }
    }

    public void stopLocalAudio() {
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.stopLocalAudio();
        }
    }

    public void startLocalPreview() {
        // Asks the registered CloudVideoViewListener for a view with stream type 0, even when no
        // cloud manager exists. A null view is reported through an upload and is still handed to
        // the manager before preview starts.
        TXCloudVideoView txCloudVideoView = mCloudVideoViewListener.getCloudVideoViewForLocalPreview(mUserId, 0);
        if (txCloudVideoView == null) {
            CustomerErrorUtil.simpleUpload("startLocalPreviewError", "Tag:" + mUserId, "", "");
        }
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.setLocalPreviewView(txCloudVideoView);
            mTRTCCloudManager.startLocalPreview();
        }
    }


    /**
     * 启动本地摄像头预览，但不显示本地预览画面。
     */
    public void startLocalPreviewWithNoView() {
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.startLocalPreviewWithNoView();
        }
    }

    public void stopLocalPreview() {
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.stopLocalPreview();
        }
    }

    // 视频云相关接口回调
    public interface CloudVideoViewListener {

        /**
         * Implementations return the view that local preview renders into. startLocalPreview calls
         * this on each start with the current mUserId.
         */
        TXCloudVideoView getCloudVideoViewForLocalPreview(String userId, int streamType);

    }

}
