/*
 * Coordinates one live room on the client by building video, IM and gift controllers and driving
 * an enter-room chain: the room config request, an optional wait for the IM connection, a
 * user-permission load with retries, and then a broadcast start, a TRTC room entry or a CDN pull
 * through a live or VOD player. IM control messages (through mMessageListener) and TRTC callbacks
 * (through mCloudListenerImpl) then change that state at run time: joining or leaving the mic,
 * muting audio or video, swapping stream URLs, or going back to CDN after a TRTC exit. Per-room
 * stream settings live in a CloudConfig that VideoManager looks up by room id string. This class
 * changes that CloudConfig before calling VideoManager, so the flags it writes decide what later
 * calls do. Room lifecycle listeners sit in a static map keyed by the same room id and are always
 * notified from a copy.
 */
package com.ke.live.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ke.live.basic.CoreParameter;
import com.ke.live.basic.LiveInitializer;
import com.ke.live.basic.utils.ContextHolder;
import com.ke.live.utils.GsonUtils;
import com.ke.live.basic.utils.LogUtil;
import com.cydetec.zhidao.base.handler.MainThreadHandler;
import com.ke.live.basic.utils.UIUtils;
import com.ke.live.controller.board.BoardController;
import com.ke.live.controller.entity.DigLiveData;
import com.ke.live.controller.entity.RecordVideoQualityParam;
import com.ke.live.controller.gift.GiftController;
import com.ke.live.controller.heart.HeartBeatManager;
import com.ke.live.controller.helper.VideoViewInstanceHelper;
import com.ke.live.controller.im.IMController;
import com.ke.live.controller.im.MessageManager;
import com.ke.live.controller.im.OnMessageListener;
import com.ke.live.controller.im.SimpleMessageImpl;
import com.ke.live.im.entity.CdnMap;
import com.ke.live.im.entity.EnterRoom;
import com.ke.live.im.entity.LeaveForWhile;
import com.ke.live.im.entity.LianMai;
import com.ke.live.im.entity.LiveStopInfo;
import com.ke.live.im.entity.Message;
import com.ke.live.im.entity.OperateAudio;
import com.ke.live.im.entity.OperateVideo;
import com.ke.live.im.entity.ReceiveMessage;
import com.ke.live.im.entity.SubmitMicInfo;
import com.ke.live.im.entity.SwitchVideoCdnMap;
import com.ke.live.controller.internal.InternalParams;
import com.ke.live.controller.internal.preload.CDNPreloadInfoHolder;
import com.ke.live.controller.internal.preload.TRTCPreloadInfoHolder;
import com.ke.live.controller.permission.OnLoadUserPermissionResult;
import com.ke.live.controller.permission.UserPermission;
import com.ke.live.controller.permission.UserPermissionManager;
import com.ke.live.controller.quality.LivingQualityCheckCallback;
import com.ke.live.controller.quality.LivingQualityChecker;
import com.ke.live.controller.quality.PushStreamErrorCallback;
import com.ke.live.controller.statistics.LJCustomErrorUtils;
import com.ke.live.controller.statistics.LiveSdkLogUtils;
import com.ke.live.controller.video.ICloudView;
import com.ke.live.controller.video.VideoController;
import com.ke.live.controller.video.VideoPlayStrategy;
import com.ke.live.controller.video.entity.DefaultStream;
import com.ke.live.controller.video.entity.IRoomConfigHook;
import com.ke.live.video.core.entity.LiveInfo;
import com.ke.live.controller.video.entity.LivePrepareConfig;
import com.ke.live.video.core.entity.ReplayLiveInfo;
import com.ke.live.controller.video.entity.RoomConfig;
import com.ke.live.framework.core.DigParams;
import com.ke.live.framework.core.board.BoardParam;
import com.ke.live.framework.core.board.OnBoardStatusListener;
import com.ke.live.framework.core.board.SimpleBoardStatus;
import com.ke.live.framework.core.im.GroupConfig;
import com.ke.live.framework.core.im.IMManager;
import com.ke.live.framework.core.statistics.EventLogUtil;
import com.ke.live.framework.core.statistics.FirstFrameStatistics;
import com.ke.live.framework.core.statistics.LiveSDKTraceConfig;
import com.ke.live.framework.core.statistics.LiveSDKTraceUtil;
import com.ke.live.framework.core.utils.AudioUtil;
import com.ke.live.framework.core.utils.VideoUtil;
import com.ke.live.framework.core.video.CameraPushController;
import com.ke.live.framework.core.video.CloudConfig;
import com.ke.live.framework.core.video.OnCloudListener;
import com.ke.live.framework.core.video.SimpleCloudImpl;
import com.ke.live.framework.core.video.VideoManager;
import com.ke.live.framework.core.video.config.PusherConfig;
import com.ke.live.framework.core.video.config.VideoConfigs;
import com.ke.live.framework.core.video.player.LivePlayerController;
import com.ke.live.framework.core.video.player.VodPlayerController;
import com.cydetec.sdk.trtc.digv2.txplayerdig.TxPlayerDigSdkManagerV2;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Until requestEnterRoom succeeds or updateRoomConfig is called, mRoomConfig is null. In that
 * state isAnchor, isCDNPlayer, isTRTC, isTRTCRoom and isAnchorLandscapePushStream all return
 * false, so every branch that depends on the stream mode does nothing.
 */
public class LiveController {
    /**
     * 是否禁止 VideoShow SDK 自动渲染 videoView, 默认不禁止
     */
    private boolean mCloseAutoRenderCloudView = false;
    /**
     * A separate log tag for player start, stop and event messages, so they can be filtered apart
     * from the controller's own TAG output.
     */
    private static final String PLAYER_TAG = "Player";

    private static final String TAG = "LiveController";
    /**
     * Kept exactly as passed. The sub-controllers built in the constructor get the application
     * context, but the board controller, the players and the audio-permission check use this one.
     */
    private final Context mContext;
    /**
     * getRoomId and getUserId read this field on each call. Replacing it through
     * updateLiveCoreParams changes the key used for listeners and CloudConfig lookups from then
     * on.
     */
    private LiveCoreParams mCoreParams;
    private IMController mIMController;
    private GiftController mGiftController;
    private VideoController mVideoController;
    private BoardController mBoardController;
    /**
     * Set only when requestLivePusherConfig succeeds, and replaced on each later success. pause,
     * resume and onRelease skip it while it is null.
     */
    private CameraPushController mPushController;
    /**
     * Rebuilt on each startPlayByLivePlayer call; the previous instance is stopped first.
     */
    private LivePlayerController mLivePlayerController;
    /**
     * Rebuilt by startPlayByVodPlayer and loadReplayInfo; any previous instance is stopped before
     * it is replaced.
     */
    private VodPlayerController mVodPlayerController;
    /**
     * Set from the hooked result of requestEnterRoom or by updateRoomConfig. switchStream writes
     * its cdnMap through restoreLiveUrl.
     */
    private RoomConfig mRoomConfig;
    /**
     * This map is static, so listeners registered for a room outlive any one controller. Only the
     * synchronized static register and unregister methods guard it; instance code reads a copy
     * taken under the same lock.
     */
    private static Map<String, List<OnLiveNodeListener>> mNodeListeners = new HashMap<>();
    /**
     * Set by the caller. Each live-player event and net status is forwarded here before the SDK
     * dig reporting runs.
     */
    private ITXLivePlayListener mLivePlayListener;
    /**
     * Receives forwarded events only from players built by startPlayByVodPlayer; the player built
     * in loadReplayInfo gets no listener.
     */
    private ITXVodPlayListener mVodPlayListener;
    /**
     * Supplies the TXCloudVideoView for each user id. When it is null, getVideoView returns null,
     * and preview or playback start logs and returns without doing anything.
     */
    private ICloudView mCloudView;
    /**
     * Counts failed permission loads for the current attempt chain. It is reset to 0 only on
     * success; at 5 the next failure stops retrying.
     */
    private int mPermissionTryCount = 0;

    /**
     * Set true by onRelease and by the stop-live message, and false by the start-live message.
     * onExitRoom resumes CDN playback only while it is false.
     */
    private boolean isStopped = false;
    /**
     * Becomes true only through the onEnterRoom callback with a positive elapsed time, and false
     * on onExitRoom or onRelease. enterRoom uses it to do its first-entry work once.
     */
    private boolean isEnterRoom = false;
    /**
     * Created lazily by getLivingQualityChecker. onRelease destroys it and sets it to null.
     */
    private LivingQualityChecker mLivingQualityChecker;

    /**
     * Checks arguments in order: context, coreParams, then a negative userRole, which also throws
     * NullPointerException. The board controller is not built here; it waits for the first room
     * config in initBoard.
     */
    public LiveController(Context context, LiveCoreParams coreParams, ICloudView cloudView) {
        if (context == null) {
            throw new NullPointerException("The context is null");
        }
        if (coreParams == null) {
            throw new NullPointerException("The coreParams is null");
        }
        if (coreParams.userRole < 0) {
            throw new NullPointerException("The coreParams userRole is illegal");
        }
        EventLogUtil.printAndUploadLog(TAG,"[qmz] LiveController() constructor");
        mContext = context;
        mCoreParams = coreParams;
        mCloudView = cloudView;
        // Sub-controllers receive the same coreParams object. Later replacements reach them only
        // through updateLiveCoreParams.
        mVideoController = new VideoController(context.getApplicationContext(), coreParams);
        mIMController = new IMController(context.getApplicationContext(), coreParams);
        mGiftController = new GiftController(context.getApplicationContext(), coreParams);

        String roomId = getRoomId();
        // Registered before any room config exists, so IM control messages can reach
        // mMessageListener while mRoomConfig is still null. Several handlers check for that case.
        MessageManager.getInstance().registerMessageListener(roomId, mMessageListener);
        // 注册IM连接监听
        IMManager.getInstance().registerConnectionListener(mConnectListener);
        // Pushes user id, room id and message filter flags into shared static state right away, so
        // the IM layer filters with this user's ids before any network call.
        updateLiveCoreParamsInternal(coreParams);
    }

    /**
     * 获取 CDN 拉流地址
     */
    private String getCDNPlayerUrl() {
        // The room config decides which CDN URL is chosen. The H265-failure handler in
        // startPlayByLivePlayer makes the same call with true to get its fallback URL.
        return VideoPlayStrategy.getVideoPlayUrl(mRoomConfig, false);
    }

    /**
     * Always returns a non-null list. It holds four entries in the fixed order flv, flvH265,
     * flvSrt, flvSrtH265, any of which may be null, and it is empty when there is no videoInfo or
     * cdnMap. It reads mRoomConfig, not an argument.
     */
    private List<String> getCDNPlayerUrls() {
        List<String> urls = new ArrayList<>();
        RoomConfig.VideoInfo videoInfo = mRoomConfig != null ? mRoomConfig.videoInfo : null;
        if (videoInfo != null && videoInfo.cdnMap != null) {
            urls.add(videoInfo.cdnMap.flv);
            urls.add(videoInfo.cdnMap.flvH265);
            urls.add(videoInfo.cdnMap.flvSrt);
            urls.add(videoInfo.cdnMap.flvSrtH265);
        }
        return urls;
    }

    private ICloudView getCloudView() {
        return mCloudView;
    }

    /**
     * Lazy creation means a callback or setter that arrives after onRelease builds a new checker
     * instead of throwing.
     */
    private LivingQualityChecker getLivingQualityChecker() {
        if (mLivingQualityChecker == null) {
            mLivingQualityChecker = new LivingQualityChecker();
        }
        return mLivingQualityChecker;
    }

    /**
     * Takes the same class lock as the static register and unregister methods and returns a copy.
     * A listener that registers or unregisters while being notified then changes the map, not the
     * list being looped over. It returns null when no list exists for the room, so callers check
     * for null.
     */
    private List<OnLiveNodeListener> getNodeListeners(String roomId) {
        synchronized (LiveController.class) {
            List<OnLiveNodeListener> listeners = mNodeListeners.get(roomId);
            return listeners == null ? null : new ArrayList<>(listeners);
        }
    }

    /**
     * Gives "0" when mCoreParams is null, while getUserId gives an empty string in the same case.
     */
    private String getRoomId() {
        return "" + getRoomIdInt();
    }

    private int getRoomIdInt() {
        return mCoreParams != null ? mCoreParams.roomId : 0;
    }

    private String getUserId() {
        return mCoreParams != null ? ""+mCoreParams.userId : "";
    }

    /**
     * Returns null when no cloud view was supplied or it has no view for this user id.
     */
    private TXCloudVideoView getVideoView(String userId) {
        ICloudView cloudView = getCloudView();
        return cloudView != null ? cloudView.getCloudVideoView(userId) : null;
    }

    /**
     * 处理本地音频
     * isDefault enterRoom 接口初始化的时候传入 true，在获取用户权限后回调传入 false
     */
    private void handleLocalAudio(boolean isDefault, boolean ignorePermission) {
        EventLogUtil.printAndUploadLog(TAG,"[qmz] handleLocalAudio() isDefault: " + isDefault + ", ignorePermission: " + ignorePermission);
        if (isDefault) {
            UserPermission userPermission = UserPermissionManager.getInstance().userPermission;
            if (userPermission == null) {
                EventLogUtil.printAndUploadWarnLog(TAG,"[qmz] handleLocalAudio() userPermission is null");
                return;
            }
            // If the operate is missing, its ext is empty or it does not parse to a DefaultStream,
            // the code falls through and tries to start audio.
            UserPermission.Operate pushAudioPermission = userPermission.getOperateByOperateId("PUSH_VOICE_STREAM");
            if (pushAudioPermission != null && !TextUtils.isEmpty(pushAudioPermission.ext)) {
                DefaultStream defaultStream = GsonUtils.getData(pushAudioPermission.ext, DefaultStream.class);
                if (defaultStream != null) {
                    if (defaultStream.defaultState == 0) {
                        EventLogUtil.printAndUploadWarnLog(TAG,"[qmz] handleLocalAudio() defaultState = 0");
                        return;
                    }
                }
            }
        }
        startLocalAudio(ignorePermission);
    }

    /**
     * 处理本地视频预览
     * isDefault enterRoom 接口初始化的时候传入 true，在获取用户权限后回调传入 false
     */
    private void handleLocalPreview(boolean isDefault, boolean ignorePermission) {
        EventLogUtil.printAndUploadLog(TAG,"[qmz] handleLocalPreview() isDefault: " + isDefault + ", ignorePermission: " + ignorePermission);
        if (isDefault) {
            UserPermission userPermission = UserPermissionManager.getInstance().userPermission;
            if (userPermission == null) {
                EventLogUtil.printAndUploadWarnLog(TAG,"[qmz] handleLocalPreview() userPermission is null");
                return;
            }
            UserPermission.Operate pushVideoPermission = userPermission.getOperateByOperateId("PUSH_VIDEO_STREAM");
            if (pushVideoPermission != null && !TextUtils.isEmpty(pushVideoPermission.ext)) {
                DefaultStream defaultStream = GsonUtils.getData(pushVideoPermission.ext, DefaultStream.class);
                if (defaultStream != null) {
                    if (defaultStream.defaultState == 0) {
                        EventLogUtil.printAndUploadWarnLog(TAG,"[qmz] handleLocalPreview() defaultState = 0");
                        return;
                    }
                }
            }
        }
        startLocalPreview(ignorePermission);
    }

    /**
     * Checks a CDN preload made before the room config arrived against the loaded config. The URL
     * must be one of the room's four CDN URLs, the landscape flag must match, and the room must
     * not be a TRTC room. getCDNPlayerUrls and isTRTCRoom read mRoomConfig, so requestEnterRoom
     * assigns mRoomConfig before it calls this.
     */
    private void handlePreload(RoomConfig roomConfig) {
        if (roomConfig == null) {
            return;
        }
        if (CDNPreloadInfoHolder.getInstance().isPreloadValid()) {
            boolean isValid = true;
            List<String> cdnUrlList = getCDNPlayerUrls();
            // contains uses equals, so a preloaded URL that differs only in query parameters
            // counts as inconsistent.
            if (!cdnUrlList.contains(CDNPreloadInfoHolder.getInstance().getCdnUrl())) {
                LogUtil.e(TAG, "[qmz] handlePreload() cdnUrl is not consistent");
                isValid = false;
            }
            if (roomConfig.isAnchorLandscapePushStream() != CDNPreloadInfoHolder.getInstance().isAnchorLandscapePushStream()) {
                LogUtil.e(TAG, "[qmz] handlePreload() videoResolutionMode is not consistent");
                isValid = false;
            }
            if (isTRTCRoom()) {
                LogUtil.e(TAG, "[qmz] handlePreload() is TRTC room");
                isValid = false;
            }
            // Once the preload is marked invalid, startLive and realStartLive start the CDN player
            // themselves, because they start it only when isPreloadValid is false. Only the
            // TRTC-room case stops the preloaded player here.
            if (!isValid) {
                CDNPreloadInfoHolder.getInstance().setPreloadValid(false);
                if (isTRTCRoom()) {
                    stopCdnPlayer(true);
                }
            }
        }
    }

    /**
     * Runs its body only while mBoardController is null, so only the first successful room config
     * builds the board. hasPermission comes from whiteBoardStatus == 1. The BoardParam is set only
     * when the board's room config has whiteBoardInfo; without it, the apply-join callback never
     * calls init because getBoardParam stays unset.
     */
    private void initBoard(Boolean hasPermission) {
        if (mBoardController == null) {
            mBoardController = new BoardController(mContext, mCoreParams);
            mBoardController.onInit();
            // The board controller gets mRoomConfig and is then asked for its own room config, and
            // whiteBoardInfo is read from that returned object.
            mBoardController.onFetchRoomConfigSuccess(mRoomConfig);

            RoomConfig roomConfig = mBoardController.getRoomConfig();
            if (roomConfig != null && roomConfig.whiteBoardInfo != null) {
                BoardParam boardParam = new BoardParam();
                boardParam.sdkAppId = roomConfig.whiteBoardInfo.sdkAppId;
                boardParam.userId = mBoardController.getCurrentUserId();
                boardParam.roomId = roomConfig.whiteBoardInfo.roomId;
                boardParam.userSig = roomConfig.whiteBoardInfo.userSig;
                boardParam.assembleAuthParam();
                boardParam.assembleInitParam();
                boardParam.hasPermission = hasPermission;
                // 内部初始化白板的参数
                mBoardController.setUpInitParam(boardParam);
            }

            // Keyed by the board controller's room id as a string. onRelease unregisters with
            // getRoomId().
            BoardController.registerBoardListener(""+mBoardController.getRoomId(), mBoardListener);

            GroupConfig groupConfig = new GroupConfig();
            // IM reports the group apply and login results through these callbacks. They fan out
            // to the node listeners of mCoreParams.roomId as read when the callback fires.
            groupConfig.setApplyJoinGroupListener(new TIMCallBack() {
                @Override
                public void onError(int code, String msg) {
                    List<OnLiveNodeListener> listenerList = getNodeListeners(""+mCoreParams.roomId);
                    if (listenerList != null) {
                        for (OnLiveNodeListener listener : listenerList) {
                            listener.onApplyJoinGroupFail(code, msg);
                        }
                    }
                }

                @Override
                public void onSuccess() {
                    List<OnLiveNodeListener> listenerList = getNodeListeners(""+mCoreParams.roomId);
                    if (listenerList != null) {
                        for (OnLiveNodeListener listener : listenerList) {
                            listener.onApplyJoinGroupSucc();
                        }
                    }

                    // Board init waits for a successful group join and requires both the
                    // autoInitWriteBoard flag and a BoardParam set above. getCoreParams() is read
                    // at callback time, so updated params count.
                    if (getCoreParams().autoInitWriteBoard && mBoardController.getBoardParam() != null) {
                        mBoardController.init();
                    }
                }
            });
            groupConfig.setLoginGroupListener(new TIMCallBack() {
                @Override
                public void onError(int code, String msg) {
                    List<OnLiveNodeListener> listenerList = getNodeListeners(""+mCoreParams.roomId);
                    if (listenerList != null) {
                        for (OnLiveNodeListener listener : listenerList) {
                            listener.onLoginGroupError(code, msg);
                        }
                    }
                }

                @Override
                public void onSuccess() {
                    List<OnLiveNodeListener> listenerList = getNodeListeners(""+mCoreParams.roomId);
                    if (listenerList != null) {
                        for (OnLiveNodeListener listener : listenerList) {
                            listener.onLoginGroupSuccess();
                        }
                    }
                }
            });
            IMManager.getInstance().registerGroupConfig(""+mBoardController.getRoomId(), groupConfig);
        }
    }

    /**
     * Also reached after the fifth retry fails, in which case the permission handed to listeners
     * may be null. The heartbeat still starts, and startLive(true) then reports
     * onLoadPermissionError and returns.
     */
    private void loadPermissionSuccess() {
        List<OnLiveNodeListener> listenerList = getNodeListeners(getRoomId());
        if (listenerList != null) {
            for (OnLiveNodeListener listener : listenerList) {
                listener.onLoadPermissionSuccess(UserPermissionManager.getInstance().userPermission);
            }
        }

        HeartBeatManager.getInstance().init(mVideoController.getCurrentUserId(), mVideoController.getRoomId());
        HeartBeatManager.getInstance().startHeartBeat();

        // isDefault true means a direct TRTC entry from here applies the PUSH_VOICE_STREAM and
        // PUSH_VIDEO_STREAM default-state checks.
        startLive(true);
    }

    /**
     * 真正去开播
     */
    private void realStartLive() {
        EventLogUtil.printAndUploadLog(TAG,"[qmz] realStartLive()");
        UserPermission userPermission = UserPermissionManager.getInstance().userPermission;
        if (userPermission == null) {
            LogUtil.e(TAG,"[qmz] realStartLive() userPermission is null");
            List<OnLiveNodeListener> listenerList = getNodeListeners(getRoomId());
            if (listenerList != null) {
                for (OnLiveNodeListener listener : listenerList) {
                    listener.onLoadPermissionError();
                }
            }
            return;
        }
        if (!userPermission.hasStartLivePermission()) {
            EventLogUtil.printAndUploadWarnLog(TAG,"[qmz] realStartLive() no permission");
            List<OnLiveNodeListener> listenerList = getNodeListeners(getRoomId());
            if (listenerList != null) {
                for (OnLiveNodeListener listener : listenerList) {
                    // -1 is the local code for a missing start-live permission, as opposed to the
                    // codes from the server call below.
                    listener.onStartLiveError(-1, "Don't have live permission");
                }
            }
            return;
        }

        // 调用成功后,应该是拿到推流信息后,主播此时可以进入房间了
        String roomId = getRoomId();
        CloudConfig cloudConfig = VideoManager.getInstance().findCloudConfig(roomId);
        // The video orientation comes from the room's CloudConfig. That same CloudConfig object is
        // captured and updated in the success callback.
        mVideoController.startLive(cloudConfig.videoConfig.videoVertical, new OnCommonCallback<LiveInfo>() {
            @Override
            public void onError(int code, String error) {
                EventLogUtil.printAndUploadErrorLog(TAG,"[qmz] realStartLive() onError() code: " + code + ", error: " + error);
                LJCustomErrorUtils.enterRoomFailedUpload(null, code, error, getRoomId(), getUserId(), isAnchor(), "/live/startLive");
                List<OnLiveNodeListener> listenerList = getNodeListeners(roomId);
                if (listenerList != null) {
                    for (OnLiveNodeListener listener : listenerList) {
                        listener.onStartLiveError(code, error);
                    }
                }
            }

            @Override
            public void onSuccess(LiveInfo liveInfo) {
                // A successful call with no body is reported as start-live error -1000, and no
                // stream setup follows.
                if (liveInfo == null) {
                    List<OnLiveNodeListener> listenerList = getNodeListeners(roomId);
                    if (listenerList != null) {
                        for (OnLiveNodeListener listener : listenerList) {
                            listener.onStartLiveError(-1000, "liveInfo is null");
                        }
                    }
                    return;
                }
                // The video controller is updated before listeners hear onStartLiveSuccess, so a
                // listener that reads controller state sees the new live info.
                mVideoController.onStartLiveSuccess(liveInfo);
                if (cloudConfig.params != null) {
                    cloudConfig.params.streamId = liveInfo.streamId;
                }
                List<OnLiveNodeListener> listenerList = getNodeListeners(roomId);
                if (listenerList != null) {
                    for (OnLiveNodeListener listener : listenerList) {
                        listener.onStartLiveSuccess(liveInfo);
                    }
                }
                // A valid CDN preload means this path fires onCDNBefore but leaves the player
                // alone; only an invalid or absent preload starts the CDN player.
                if (isCDNPlayer()) {
                    startCDNPlayerBefore();
                    if (!CDNPreloadInfoHolder.getInstance().isPreloadValid()) {
                        EventLogUtil.printAndUploadLog(TAG,"[qmz] realStartLive() onSuccess() isCDNPlayer");
                        startCdnPlayer();
                    } else {
                        EventLogUtil.printAndUploadLog(TAG,"[qmz] realStartLive() onSuccess() isPreloadValid");
                    }
                } else if (isTRTC()) {
                    // 直接 TRTC 推拉流需要主动进房
                    EventLogUtil.printAndUploadLog(TAG,"[qmz] realStartLive() onSuccess() isTRTC");
                    // enterRoom(true) becomes isDefault true and ignorePermission false in the
                    // local audio and preview handlers, so default states and push permissions
                    // both apply.
                    enterRoom(true/* 是否需要判断权限 */);
                }
            }
        });
    }

    /**
     * 真正去打开麦克风，互动的角色：房主、观众、上麦用户
     */
    private void realStartLocalAudio() {
        CloudConfig cloudConfig = VideoManager.getInstance().findCloudConfig(""+mVideoController.getRoomId());
        if (cloudConfig.audioConfig.enableAudio) {
            boolean isAudioPermissionGranted = AudioUtil.isAudioPermissionGranted(mContext);
            boolean startWithoutPermission = mCoreParams != null && mCoreParams.startLocalAudioWithoutAudioPermission;

            if (isAudioPermissionGranted || startWithoutPermission) {
                EventLogUtil.printAndUploadLog(TAG,"[qmz] realStartLocalAudio() startLocalAudio");
                VideoManager.getInstance().startLocalAudio();
                if (cloudConfig.micConfig.isConnected) {
                    // 打开本地音频采集，如果是上麦用户，需要切成主播角色
                    cloudConfig.params.role = TRTCCloudDef.TRTCRoleAnchor;
                }
            } else {
                EventLogUtil.printAndUploadWarnLog(TAG,"[qmz] realStartLocalAudio() none");
            }
        } else {
            EventLogUtil.printAndUploadWarnLog(TAG,"[qmz] realStartLocalAudio() stopLocalAudio");
            VideoManager.getInstance().stopLocalAudio();
            // Trace reason 2 marks a stop caused by disabled audio; stopConnectMic reports 1 for
            // the same call.
            LiveSDKTraceUtil.uploadStopLocalAudio(2);
        }
    }

    /**
     * Ignores an empty room id or a null listener, and adds a listener that is already present (by
     * equals) only once. For example, registering A twice for room "100" leaves one entry. It
     * locks the same class monitor as getNodeListeners.
     */
    public static synchronized void registerLiveNodeListener(String roomId, OnLiveNodeListener listener) {
        if (TextUtils.isEmpty(roomId) || listener == null) {
            return;
        }
        List<OnLiveNodeListener> listeners = mNodeListeners.get(roomId);
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        mNodeListeners.put(roomId, listeners);
    }

    /**
     * Called only after switchStream succeeds, so later reads of mRoomConfig.videoInfo.cdnMap,
     * such as getCDNPlayerUrls, see the stream now playing. It does nothing without a room config
     * or videoInfo.
     */
    private void restoreLiveUrl(RoomConfig.VideoInfo.CdnMap cdnMap) {
        if (cdnMap != null && mRoomConfig != null && mRoomConfig.videoInfo != null) {
            mRoomConfig.videoInfo.cdnMap = cdnMap;
        }
    }

    /**
     * The environment flag is set even when coreParams is null. Room id, user id and role are
     * written as strings into the static trace config shared by all trace uploads.
     */
    private void setLiveTraceConfig(LiveCoreParams coreParams) {
        if (coreParams != null) {
            LiveSDKTraceConfig.setRoomId("" + coreParams.roomId);
            LiveSDKTraceConfig.setUserId("" + coreParams.userId);
            LiveSDKTraceConfig.setUserType("" + coreParams.userRole);
        }
        LiveSDKTraceConfig.setEnv(LiveInitializer.getInstance().isDebug());
    }

    /**
     * CDN 拉流前
     */
    private void startCDNPlayerBefore() {
        List<OnLiveNodeListener> listeners = getNodeListeners("" + mCoreParams.roomId);
        if (listeners != null) {
            for (OnLiveNodeListener listener : listeners) {
                listener.onCDNBefore();
            }
        }
    }

    /**
     * Removes every listener for the room at once. The map is static, so this is the only way a
     * room's entry is dropped.
     */
    public static synchronized void unregisterLiveNodeListener(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }

        mNodeListeners.remove(roomId);
    }

    /**
     * Removes one listener but leaves the list in the map even when it becomes empty.
     * getNodeListeners then returns an empty copy instead of null.
     */
    public static synchronized void unregisterLiveNodeListener(String roomId, OnLiveNodeListener listener) {
        if (TextUtils.isEmpty(roomId) || listener == null) {
            return;
        }
        List<OnLiveNodeListener> listeners = mNodeListeners.get(roomId);
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Writes into static CoreParameter and the MessageManager singleton, so these values are
     * shared across the process rather than held per controller.
     */
    private void updateLiveCoreParamsInternal(LiveCoreParams coreParams) {
        if (coreParams != null) {
            CoreParameter.setUserId(coreParams.userId);
            CoreParameter.setRoomId(coreParams.roomId);
            CoreParameter.setFilterMessageExcludeMe(coreParams.filterMessageExcludeMe);
            MessageManager.getInstance().setReceiveSelfMsg(coreParams.isReceiveSelfMsg);
            setLiveTraceConfig(coreParams);
        } else {
            LogUtil.e(TAG, "[qmz] updateLiveCoreParamsInternal() coreParams is null");
        }
    }

    /**
     * Applies only to an anchor pushing landscape. It builds a fresh TRTC encoder parameter from
     * the resolution, fps, bitrate and adjust-res values in VideoConfigs, sets the resolution mode
     * to 0, and hands it to VideoManager. toStartConnectMic calls it after entering the room.
     */
    private void updateVideoResolutionMode(VideoConfigs videoConfig) {
        if (videoConfig == null || !isAnchorLandscapePushStream()) {
            return;
        }
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = videoConfig.videoResolution;
        encParam.videoFps = videoConfig.videoFps;
        encParam.videoBitrate = videoConfig.videoBitrate;
        encParam.enableAdjustRes = videoConfig.enableAdjustRes;
        encParam.videoResolutionMode = 0;// 切成横屏画面方向
        VideoManager.getInstance().setVideoEncoderParam(encParam);
    }

    public void cancelConnectMic(String liveId, String applyId, OnCommonCallback<Object> onCommonCallback) {
        mVideoController.cancelConnectMic(liveId, applyId, onCommonCallback);
    }

    /**
     * These delegating methods do nothing when mVideoController is null. The callback is then
     * never invoked.
     */
    public void digLiveData(DigLiveData digLiveData, OnCommonCallback<String> callback) {
        if (mVideoController != null) {
            mVideoController.digLiveData(digLiveData, callback);
        }
    }

    /**
     * 结束带房
     */
    public void endGuideHouse(int guideType, String guideId, String liveId, String liveUserId, String userId, String userType, OnCommonCallback<Object> callback) {
        if (mVideoController != null) {
            mVideoController.endGuideHouse(guideType, guideId, liveId, liveUserId, userId, userType, callback);
        }
    }

    /**
     * 关闭上墙请求
     */
    public void endMic(long liveId, OnCommonCallback<Object> callback) {
        mVideoController.endMic(liveId, callback);
    }

    /**
     * enterRoom(false, false): no default-state checks, and audio and preview start only with the
     * push permissions.
     */
    public void enterRoom() {
        enterRoom(false);
    }

    /**
     * 进房，用来加载 TRTC 的房间，主播建立 TRTC 房间
     */
    public void enterTRTCRoom() {
        LogUtil.d(TAG, "[qmz] enterTRTCRoom()");
        CloudConfig cloudConfig = VideoManager.getInstance().findCloudConfig(getRoomId());
        cloudConfig.videoConfig.enableVideo = false;
        cloudConfig.audioConfig.enableAudio = false;
        mVideoController.initVideoConfig(mRoomConfig.videoInfo.videoConfig);
        if (cloudConfig.params != null) {
            if (!isAnchor() && !cloudConfig.micConfig.isConnected) {
                cloudConfig.params.role = TRTCCloudDef.TRTCRoleAudience;
            } else {
                cloudConfig.params.role = TRTCCloudDef.TRTCRoleAnchor;
            }
        }
        enterRoom(false, true);

        // The TRTC first-frame timer starts only for a TRTC room or a valid TRTC preload, after
        // the entry request has been issued.
        if (isTRTCRoom() || TRTCPreloadInfoHolder.getInstance().isPreloadValid()) {
            FirstFrameStatistics.startRecord("TRTCPull");
        }
    }

    public BoardController getBoardController() {
        return mBoardController;
    }

    public CameraPushController getCameraPushController() {
        return mPushController;
    }

    public LiveCoreParams getCoreParams() {
        return mCoreParams;
    }

    public GiftController getGiftController() {
        return mGiftController;
    }

    public IMController getIMController() {
        return mIMController;
    }

    /**
     * 获取直播播放控制器
     *
     * @return {@link LivePlayerController}
     */
    public LivePlayerController getLivePlayer() {
        return mLivePlayerController;
    }

    /**
     * 获取 RoomConfig 数据
     */
    public RoomConfig getRoomConfig() {
        return mRoomConfig;
    }

    public VideoController getVideoController() {
        return mVideoController;
    }

    public VodPlayerController getVodPlayerController() {
        return mVodPlayerController;
    }

    /**
     * 是否是主播
     */
    public boolean isAnchor() {
        return mRoomConfig != null && mRoomConfig.isAnchor();
    }

    /**
     * 是否是主播横向推流
     *
     * @return true 横向推流
     */
    public boolean isAnchorLandscapePushStream() {
        return mRoomConfig != null && mRoomConfig.isAnchorLandscapePushStream();
    }

    /**
     * 是否是 CDN 拉流
     */
    public boolean isCDNPlayer() {
        // bypassStatus 1 selects CDN pulling and 0 selects direct TRTC, as isTRTC shows. Any other
        // value makes both return false.
        return mRoomConfig != null && mRoomConfig.videoInfo != null && mRoomConfig.videoInfo.bypassStatus == 1;
    }

    public boolean isEnterRoom() {
        return isEnterRoom;
    }

    /**
     * 是否是 TRTC 推拉流
     */
    public boolean isTRTC() {
        return mRoomConfig != null && mRoomConfig.videoInfo != null && mRoomConfig.videoInfo.bypassStatus == 0;
    }

    /**
     * A flag on RoomConfig itself, separate from bypassStatus. startLive checks it only after the
     * start-live and isTRTC branches fail.
     */
    public boolean isTRTCRoom() {
        return mRoomConfig != null && mRoomConfig.isTRTCRoom();
    }

    /**
     * 暂离
     */
    public void leaveForWhile(OnCommonCallback<Object> callback) {
        if (mVideoController != null) {
            mVideoController.leaveForWhile(callback);
        }
    }

    /**
     * The prepare config is only passed on to node listeners and is not stored here.
     */
    public void loadLivePrepareConfig(String basePath) {
        LogUtil.i(TAG, "[qmz] loadLivePrepareConfig()");
        mVideoController.loadLivePrepareConfig(basePath, new OnCommonCallback<LivePrepareConfig>() {
            @Override
            public void onError(int code, String error) {
                LogUtil.e(TAG, "[qmz] loadLivePrepareConfig() onError() code:" + code + ", error:" + error);
                List<OnLiveNodeListener> listenerList = getNodeListeners("" + mCoreParams.roomId);
                if (listenerList != null) {
                    for (OnLiveNodeListener listener : listenerList) {
                        listener.loadPrepareConfigError(code, error);
                    }
                }
            }

            @Override
            public void onSuccess(LivePrepareConfig livePreparedConfig) {
                LogUtil.i(TAG, "[qmz] loadLivePrepareConfig() onSuccess()");
                List<OnLiveNodeListener> listenerList = getNodeListeners("" + mCoreParams.roomId);
                if (listenerList != null) {
                    for (OnLiveNodeListener listener : listenerList) {
                        listener.loadPrepareConfigSuccess(livePreparedConfig);
                    }
                }
            }
        });
    }

    /**
     * On success, a null replayInfo or a missing anchor view ends the call silently, and the
     * caller's callback is never invoked. The replay player is built without a VOD listener, so
     * mVodPlayListener and dig reporting get no events from it.
     */
    public void loadReplayInfo(int param, OnCommonCallback<ReplayLiveInfo> callback) {
        mVideoController.getReplayInfo(param, new OnCommonCallback<ReplayLiveInfo>() {
            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onSuccess(ReplayLiveInfo replayInfo) {
                if (replayInfo == null) {
                    return;
                }
                // 组装视图层VideoView
                String anchorId = "" + replayInfo.getAnchorId();
                TXCloudVideoView videoView = getVideoView(anchorId);
                if (videoView == null) {
                    return;
                }
                if (mVodPlayerController != null) {
                    mVodPlayerController.stopPlay(true);
                }
                mVodPlayerController = VodPlayerController.build(mContext);
                mVodPlayerController.setPlayerView(videoView);
                mVodPlayerController.startPlay(replayInfo.getVideoUrl());
                if (callback != null) {
                    callback.onSuccess(replayInfo);
                }
            }
        });
    }

    /**
     * 获取用户权限
     */
    public void loadUserPermission() {
        if (mWaitIMConnectedEnable && !IMManager.getInstance().isIMConnected()) {
            LogUtil.e(TAG, "[qmz] loadUserPermission() Need wait IM connected!");
            return;
        }
        mWaitIMConnectedEnable = false;
        MainThreadHandler.cancelAllRunnables(TAG_WAIT_IM_CONNECTED);

        LogUtil.i(TAG, "[qmz] loadUserPermission()");
        FirstFrameStatistics.startRecord("permission/getUserPermission");
        String roomId = getRoomId();
        UserPermissionManager.getInstance().registerLoadPermissionResult(roomId, new OnLoadUserPermissionResult() {
            @Override
            public void onError(int code) {
                LJCustomErrorUtils.enterRoomFailedUpload(null, code, "loadUserPermission error", getRoomId(), getUserId(), isAnchor(), "/permission/getUserPermission");
                // Retries happen while the count is 0 through 4: five retries, six attempts in
                // all. The sixth failure leaves the count at 5 and goes on through
                // loadPermissionSuccess.
                if (mPermissionTryCount < 5) {
                    mPermissionTryCount++;
                    LogUtil.e(TAG, "[qmz] loadUserPermission() retry:" + mPermissionTryCount);
                    loadUserPermission();
                } else {
                    // 重试 5 次仍失败时按成功流程继续
                    loadPermissionSuccess();
                }
            }

            @Override
            public void onSuccess(UserPermission userPermission) {
                FirstFrameStatistics.stopRecord("permission/getUserPermission");
                mPermissionTryCount = 0;
                LogUtil.i(TAG, "[qmz] loadUserPermission() onSuccess()");
                loadPermissionSuccess();
            }
        });
        String currentUserId = mVideoController.getCurrentUserId();
        UserPermissionManager.getInstance().loadUserPermission(roomId, currentUserId);
    }

    /**
     * 资源释放
     */
    public void onRelease() {
        try {
            EventLogUtil.printAndUploadLog(TAG,"[qmz] onRelease()");
            isStopped = true;
            isEnterRoom = false;
            mWaitIMConnectedEnable = false;
            MainThreadHandler.cancelAllRunnables(TAG_WAIT_IM_CONNECTED);

            String roomId = getRoomId();
            MessageManager.getInstance().unRegisterMessageListener(roomId, mMessageListener);
            VideoManager.getInstance().unRegisterCloudListener(roomId);
            IMManager.getInstance().unregisterGroupConfig(roomId);
            IMManager.getInstance().unRegisterConnectionListener(mConnectListener);
            // IMManager.onRelease is called on the shared singleton, not on a per-room object.
            IMManager.getInstance().onRelease();
            BoardController.unregisterBoardListener(roomId, mBoardListener);
            FirstFrameStatistics.unInit();
            if (mVideoController != null) {
                mVideoController.onRelease();
            }
            if (mIMController != null) {
                mIMController.onRelease();
            }
            if (mBoardController != null) {
                mBoardController.onRelease();
            }
            if (mPushController != null) {
                mPushController.onRelease();
            }

            // 直播流播放
            if (mLivePlayerController != null) {
                int tryCount = 0;
                // The live player is stopped again while it still reports playing, at most five
                // times, so release never loops forever.
                while (mLivePlayerController.isPlaying() && tryCount < 5) {
                    mLivePlayerController.stopPlay(true);
                    tryCount++;
                }
            }
            // 点播流播放
            if (mVodPlayerController != null) {
                // The VOD stop is tried a second time only when the first returns a non-zero code.
                int code = mVodPlayerController.stopPlay(true);
                if (code != 0) {
                    mVodPlayerController.stopPlay(true);
                }
            }

            if (null != mLivingQualityChecker) {
                mLivingQualityChecker.destroy();
                mLivingQualityChecker = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "[wkr] onRelease error: " + e.getMessage());
        }
    }

    /**
     * A push controller with background push enabled keeps running when the host pauses; the
     * players always pause.
     */
    public void pause() {
        if (mVodPlayerController != null) {
            mVodPlayerController.pause();
        }
        if (mLivePlayerController != null) {
            mLivePlayerController.pause();
        }
        if (mPushController != null && !mPushController.getIsEnableBackPush()) {
            mPushController.pause();
        }
    }

    /**
     * 真正去想打开本地视频预览，互动的角色：房主、观众、上麦用户
     */
    public void realStartLocalPreview() {
        String userId = mVideoController.getCurrentUserId();
        TXCloudVideoView videoView = getVideoView(userId);
        if (videoView == null) {
            EventLogUtil.printAndUploadErrorLog(TAG,"[qmz] realStartLocalPreview() videoView is null");
            return;
        }
        CloudConfig cloudConfig = VideoManager.getInstance().findCloudConfig(""+mVideoController.getRoomId());
        boolean useFrontCamera = true;
        VideoConfigs videoConfig = cloudConfig.videoConfig;
        if (videoConfig != null) {
            useFrontCamera = videoConfig.frontCamera;
        }

        if (videoConfig == null || !videoConfig.enableVideo) {
            EventLogUtil.printAndUploadWarnLog(TAG,"[qmz] realStartLocalPreview() stopLocalPreview");
            stopLocalPreview();
        } else {
            EventLogUtil.printAndUploadLog(TAG,"[qmz] realStartLocalPreview() startLocalPreview userId: " + userId);
            // 用户进房成功后就可以打开本地视频预览
            mVideoController.startLocalPreview(useFrontCamera, videoView);
        }
    }

    public void recordSwitchVideoQuality(RecordVideoQualityParam param, OnCommonCallback<Object> callback) {
        if (mVideoController != null) {
            mVideoController.recordSwitchVideoQuality(param, callback);
        }
    }

    /**
     * Starts the chain without a hook, so the server room config is used unchanged.
     */
    public void requestEnterRoom() {
        requestEnterRoom(null);
    }

    /**
     * Volatile because it is read in IM and network callbacks as well as on the caller's thread.
     * requestEnterRoomUntilIMConnected sets it; the permission load, the timeout and onRelease
     * clear it.
     */
    private volatile boolean mWaitIMConnectedEnable = false;

    /**
     * Set when a player starts and reset to 0 once a first frame is logged, so each start logs at
     * most one first-frame time.
     */
    private long mStartMillisTime = 0;// 用来计算首帧用时

    /**
     * Token under which the IM-wait timeout is posted, so loadUserPermission and onRelease can
     * cancel it by name.
     */
    private final String TAG_WAIT_IM_CONNECTED = "TAG_WAIT_IM_CONNECTED";
    /**
     * 在进入房间之前需要连接 IM 服务器
     * @param timeoutMillis 超时时间
     */
    public void requestEnterRoomUntilIMConnected(final long timeoutMillis) {
        EventLogUtil.printAndUploadLog(TAG,"[qmz] requestEnterRoomUntilIMConnected() timeoutMillis: " + timeoutMillis + "ms");
        mWaitIMConnectedEnable = true;
        MainThreadHandler.postDelayed(TAG_WAIT_IM_CONNECTED, new Runnable() {
            @Override
            public void run() {
                EventLogUtil.printAndUploadErrorLog(TAG,"[qmz] Wait IM connected timeout: " + timeoutMillis + "ms");
                List<OnLiveNodeListener> listenerList = getNodeListeners(getRoomId());
                if (listenerList != null) {
                    for (OnLiveNodeListener listener : listenerList) {
                        listener.onEnterRoomError(-10000, "Wait IM connected timeout");
                    }
                }

                mWaitIMConnectedEnable = false;
                IMManager.getInstance().onRelease();
                MainThreadHandler.cancelAllRunnables(TAG_WAIT_IM_CONNECTED);
            }
        }, timeoutMillis);
        requestEnterRoom();
    }

    /**
     * Each success builds a new CameraPushController from the returned config and replaces any
     * earlier one, then notifies listeners. Errors are only passed on to listeners.
     */
    public void requestLivePusherConfig(int url, String basePath) {
        mVideoController.requestLivePusherConfig(
                url, basePath, new OnCommonCallback<PusherConfig>() {
                    @Override
                    public void onError(int code, String error) {
                        LogUtil.i(TAG, "requestLivePusherConfig...onError...code:" + code + "...String:" + error);
                        List<OnLiveNodeListener> listeners = getNodeListeners(getRoomId());
                        if (listeners != null) {
                            for (OnLiveNodeListener listener : listeners) {
                                listener.loadPusherConfigError(code, error);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(PusherConfig pusherConfig) {
                        LogUtil.i(TAG, "requestLivePusherConfig...onSuccess()");
                        mPushController = new CameraPushController(mContext, pusherConfig);
                        List<OnLiveNodeListener> listeners = getNodeListeners(getRoomId());
                        if (listeners != null) {
                            for (OnLiveNodeListener listener : listeners) {
                                listener.loadPusherConfigSuccess(pusherConfig);
                            }
                        }
                    }
                });
    }

    /**
     * Mirrors pause: a push controller with background push enabled was never paused, so it is not
     * resumed.
     */
    public void resume() {
        if (mVodPlayerController != null) {
            mVodPlayerController.resume();
        }
        if (mLivePlayerController != null) {
            mLivePlayerController.resume();
        }
        // 启动后台推流的时候，Activity 回到前台不进行 resume
        if (mPushController != null && !mPushController.getIsEnableBackPush()) {
            mPushController.resume();
        }
    }

    public void setCloseAutoRenderVideoView(boolean close) {
        mCloseAutoRenderCloudView = close;
    }

    /**
     * Same as updateLiveCoreParams, including the null check and the update of each controller.
     */
    public void setCoreParams(LiveCoreParams coreParams) {
        updateLiveCoreParams(coreParams);
    }

    public void setHomeScreen(long lanId, OnCommonCallback<Object> callback) {
        mVideoController.setHomeScreen(lanId, callback);
    }

    public void setLivePlayListener(ITXLivePlayListener listener) {
        mLivePlayListener = listener;
    }

    public void setLivingQualityCheckCallback(LivingQualityCheckCallback callback) {
        getLivingQualityChecker().setLivingQualityCheckCallback(callback);
    }

    public void setPushStreamErrorCallback(PushStreamErrorCallback callback) {
        getLivingQualityChecker().setPushStreamErrorCallback(callback);
    }

    public void setVodPlayListener(ITXVodPlayListener listener) {
        mVodPlayListener = listener;
    }

    /**
     * Uses the strategy URL for the current room config, with play type 1 and the VOD or live
     * player chosen by enableVodPlayer.
     */
    public boolean startCdnPlayer() {
        return startCdnPlayer(getCDNPlayerUrl());
    }

    /**
     * 开始上麦请求
     */
    public void startConnectMic(OnCommonCallback<SubmitMicInfo> onCommonCallback) {
        mVideoController.connectMic(onCommonCallback);
    }

    public void startGuideHouse(int guideType, String guideId, String liveId, String liveUserId, String userId, String userType, OnCommonCallback<Object> callback) {
        if (mVideoController != null) {
            mVideoController.startGuideHouse(guideType, guideId, liveId, liveUserId, userId, userType, callback);
        }
    }

    /**
     * 开始直播，设置视频配置，音频配置，摕像头等配置信息
     */
    public void startLive(boolean isDefault) {
        LogUtil.i(TAG, "[qmz] startLive()");
        UserPermission userPermission = UserPermissionManager.getInstance().userPermission;
        if (userPermission == null) {
            LogUtil.e(TAG, "[qmz] startLive() userPermission is null");
            List<OnLiveNodeListener> listenerList = getNodeListeners(getRoomId());
            if (listenerList != null) {
                for (OnLiveNodeListener listener : listenerList) {
                    listener.onLoadPermissionError();
                }
            }
            return;
        }
        CloudConfig cloudConfig = VideoManager.getInstance().findCloudConfig(getRoomId());
        // Audio is enabled when the params allow it (or are null) and the user has push-voice
        // permission or is on the mic. For example, enableAudio true, no voice permission and not
        // connected gives false.
        cloudConfig.audioConfig.enableAudio = (mCoreParams == null || mCoreParams.enableAudio) && (userPermission.hasPushVoicePermission() || cloudConfig.micConfig.isConnected);
        // Video is enabled when the params allow it and the user has either the push-video or the
        // video-microphone permission.
        cloudConfig.videoConfig.enableVideo = (mCoreParams == null || mCoreParams.enableVideo) && (userPermission.hasPushVideoPermission() || userPermission.hasVideoMicrophonePermission());

        if (userPermission.hasStartLivePermission()) {
            realStartLive();
        } else if (isTRTC()) {
            // 直接 TRTC 推拉流需要主动进房
            enterRoom(isDefault);
        } else if (!isAnchor() && isTRTCRoom()) {
            // 主播建立 TRTC 房间
            enterTRTCRoom();
        } else if (isCDNPlayer()) {
            // CDN 拉流
            startCDNPlayerBefore();
            if (!CDNPreloadInfoHolder.getInstance().isPreloadValid()) {
                startCdnPlayer();
            }
        }
    }

    /**
     * Bypassing permission only skips the user-permission check. realStartLocalAudio still honours
     * the CloudConfig flag and the OS record permission.
     */
    public void startLocalAudio(boolean ignorePermission) {
        EventLogUtil.printAndUploadLog(TAG,"[qmz] startLocalAudio() ignorePermission: " + ignorePermission);
        if (ignorePermission) {
            realStartLocalAudio();
            return;
        }
        UserPermission userPermission = UserPermissionManager.getInstance().userPermission;
        if (userPermission != null && userPermission.hasPushVoicePermission()) {
            realStartLocalAudio();
            return;
        }
        EventLogUtil.printAndUploadWarnLog(TAG,"[qmz] startLocalAudio() no permission");
    }

    /**
     * 打开本地视频预览，互动的角色：房主、观众、上麦用户
     */
    public void startLocalPreview() {
        startLocalPreview(false);
    }

    /**
     * 使用 LivePlayer 开始拉流
     * @param playUrl 播放地址
     * @param playType 播放类型
     * @param enableHardware 是否启动硬件加速
     * @param isSpecialDevice 是否是特定机型，决定播放器的构建类型
     */
    public boolean startPlayByLivePlayer(String playUrl, int playType, boolean enableHardware, boolean isSpecialDevice) {
        return startPlayByLivePlayer(playUrl, playType, enableHardware, isSpecialDevice, false);
    }

    /**
     * 使用 VodPlayer 开始拉流
     * @param playUrl 播放地址
     * @param enableHardware 是否启动硬件加速
     * @param userId 主播 ID
     */
    public boolean startPlayByVodPlayer(String playUrl, boolean enableHardware, String userId) {
        return startPlayByVodPlayer(playUrl, enableHardware, userId, false);
    }

    /**
     * 播放 VOD 回放流
     */
    public boolean startVodPlay(String playUrl) {
        if (mRoomConfig == null) {
            return false;
        }
        return startPlayByVodPlayer(playUrl, false, mRoomConfig.getAnchorId());
    }

    /**
     * 停止直播播放和点播播放
     */
    public void stop() {
        if (mVodPlayerController != null) {
            mVodPlayerController.stopPlay(true);
        }
        if (mLivePlayerController != null) {
            mLivePlayerController.stopPlay(true);
        }
    }

    /**
     * 停止 CDN 拉流
     * @param clearLastFrame 停止播放的时候是否清除最后一帧
     */
    public void stopCdnPlayer(boolean clearLastFrame) {
        LogUtil.d(TAG, "[qmz] stopCdnPlayer");
        stopLivePlayer(clearLastFrame);
        stopVodPlayer(clearLastFrame);
    }

    /**
     * Stops local audio (trace reason 1), all remote views and the preview, then exits the TRTC
     * room. The onExitRoom handler below is where a non-anchor CDN viewer resumes the CDN pull,
     * unless isStopped is set.
     */
    public void stopConnectMic() {
        LogUtil.i(TAG, "[qmz] stopConnectMic()");
        LiveSDKTraceUtil.uploadStopLocalAudio(1);
        VideoManager.getInstance().stopLocalAudio();
        VideoManager.getInstance().stopAllRemoteView();
        stopLocalPreview();
        VideoManager.getInstance().exitRoom();
    }

    /**
     * Stays in the TRTC room and keeps remote views. toStopConnectMic uses this for direct TRTC
     * and TRTC-room cases so that watching goes on.
     */
    public void stopConnectMicWithoutExitRoom() {
        LogUtil.i(TAG, "[qmz] stopConnectMicWithoutExitRoom()");
        LiveSDKTraceUtil.uploadStopLocalAudio(1);
        VideoManager.getInstance().stopLocalAudio();
        stopLocalPreview();
    }

    public void stopLive(final OnCommonCallback<LiveInfo> callback) {
        if (mVideoController != null) {
            mVideoController.stopLive(callback);
        }
    }

    public void stopLivePlayer(boolean clearLastFrame) {
        if (mLivePlayerController != null) {
            LogUtil.i(PLAYER_TAG, "[qmz] stopLivePlayer()");
            mLivePlayerController.stopPlay(clearLastFrame);
        }
    }

    public void stopLocalPreview() {
        if (mVideoController != null) {
            mVideoController.stopLocalPreview();
        }
    }

    public void stopVodPlayer(boolean clearLastFrame) {
        if (mVodPlayerController != null) {
            LogUtil.i(PLAYER_TAG, "[qmz] stopVodPlayer()");
            mVodPlayerController.stopPlay(clearLastFrame);
        }
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        CloudConfig cloudConfig = VideoManager.getInstance().findCloudConfig(""+mVideoController.getRoomId());
        cloudConfig.videoConfig.frontCamera = !cloudConfig.videoConfig.frontCamera;
        VideoManager.getInstance().switchCamera();
    }

    /**
     * 切换 SRT 拉流
     */
    public int switchSrc(boolean enableSrt) {
        LivePlayerController livePlayer = getLivePlayer();
        if (livePlayer == null) {
            LogUtil.e(PLAYER_TAG, "[qmz] switchSrc() livePlayer is null");
            return -1;
        }
        String playUrl = VideoPlayStrategy.getVideoPlayUrl(mRoomConfig, false, enableSrt);
        int result = livePlayer.startPlay(playUrl, 1);
        if (result == 0) {
            VideoPlayStrategy.isSrtEnabled = enableSrt;
        }
        LogUtil.d(TAG, "[qmz] switchSrc() enableSrt:" + enableSrt + ", playUrl:" + playUrl + ", result:" + result);
        return result;
    }

    /**
     * 切换拉流地址
     */
    public int switchStream(RoomConfig.VideoInfo.CdnMap cdnMap) {
        LivePlayerController livePlayer = getLivePlayer();
        if (livePlayer == null) {
            LogUtil.e(PLAYER_TAG, "[qmz] switchStream() livePlayer is null");
            return -1;
        }
        String playUrl = VideoPlayStrategy.getVideoPlayUrl(cdnMap, VideoPlayStrategy.isH265(mRoomConfig));
        int result = livePlayer.switchStream(playUrl);
        if (result == 0) {
            restoreLiveUrl(cdnMap);
        }
        LogUtil.d(TAG, "[qmz] switchStream() playUrl:" + playUrl + ", result:" + result);
        return result;
    }

    /**
     * Does nothing on the front camera. Otherwise it toggles the stored flag and applies it;
     * onCameraDidReady applies the stored flag again after each camera start.
     */
    public void switchTorch() {
        CloudConfig cloudConfig = VideoManager.getInstance().findCloudConfig(""+mVideoController.getRoomId());
        VideoConfigs videoConfig = cloudConfig.videoConfig;
        if (videoConfig.frontCamera == true) {
            return;
        }
        videoConfig.enableTorch = !videoConfig.enableTorch;
        VideoManager.getInstance().enableTorch(cloudConfig.videoConfig.enableTorch);
    }

    /**
     * The CDN pull stops first, then the CloudConfig gets the per-user audio and video flags, the
     * connected state, the stream id and the anchor role. This has to happen before
     * enterRoom(false, true), whose handlers read these flags and start capture while ignoring
     * user permission. The heartbeat starts only when the message asks for it, using the message's
     * interval.
     */
    public void toStartConnectMic(LianMai lianMai) {
        if (mVideoController == null) {
            LogUtil.e(TAG, "[qmz] toStartConnectMic() mVideoController is null");
            return;
        }

        if (lianMai == null || lianMai.startOrEnd != 1) {
            LogUtil.e(TAG, "[qmz] toStartConnectMic() lianMai is null or lianMai.startOrEnd != 1");
            return;
        }
        LogUtil.i(TAG, "[qmz] toStartConnectMic()");
        // 结束直播拉流
        stopCdnPlayer(true);

        CloudConfig cloudConfig = VideoManager.getInstance().findCloudConfig(getRoomId());
        cloudConfig.videoConfig.enableVideo = !lianMai.isVideoClosed(getUserId());
        cloudConfig.audioConfig.enableAudio = !lianMai.isAudioClosed(getUserId());
        cloudConfig.micConfig.isConnected = true;
        cloudConfig.params.streamId = lianMai.streamId;
        cloudConfig.params.role = TRTCCloudDef.TRTCRoleAnchor;
        mVideoController.initVideoConfig(lianMai.videoConfig);

        VideoManager.getInstance().switchRole(TRTCCloudDef.TRTCRoleAnchor);
        enterRoom(false, true);
        updateVideoResolutionMode(cloudConfig.videoConfig);
        if (lianMai.reportHeartBeat == 1) {
            HeartBeatManager.getInstance().init(getUserId(), getRoomIdInt());
            HeartBeatManager.getInstance().startHeartBeat(lianMai.reportHeartBeatTime);
        }
    }

    /**
     * The anchor keeps streaming and is left alone. For others, the enable flags are rebuilt from
     * permission before isConnected is cleared, so the mic term still sees true. For example, a
     * user without voice permission who was on the mic ends with enableAudio true. A null
     * permission disables both.
     */
    public void toStopConnectMic(LianMai lianMai) {
        if (mRoomConfig == null) {
            LogUtil.e(TAG, "[qmz] toStopConnectMic() mRoomConfig is null");
            return;
        }
        if (lianMai == null || lianMai.startOrEnd != 0) {
            LogUtil.e(TAG, "[qmz] toStopConnectMic() lianMai is null or lianMai.startOrEnd != 0");
            return;
        }
        LogUtil.i(TAG, "[qmz] toStopConnectMic()");
        boolean enableVideo = false;
        boolean enableAudio = false;
        if (TextUtils.equals(getUserId(), mRoomConfig.getAnchorId())) {
            // 主播不需要任何操作
            return;
        }
        CloudConfig cloudConfig = VideoManager.getInstance().findCloudConfig(getRoomId());
        UserPermission permission = UserPermissionManager.getInstance().userPermission;

        if (permission != null) {
            // 按用户权限恢复音视频配置
            enableAudio = permission.hasPushVoicePermission() || cloudConfig.micConfig.isConnected;
            enableVideo = permission.hasPushVideoPermission() || permission.hasVideoMicrophonePermission();
        }
        cloudConfig.audioConfig.enableAudio = enableAudio;
        cloudConfig.videoConfig.enableVideo = enableVideo;
        cloudConfig.micConfig.isConnected = false;
        if (cloudConfig.params != null) {
            cloudConfig.params.role = TRTCCloudDef.TRTCRoleAudience;
        }

        // 直接 TRTC 推拉流/TRTC 房间时只停止发流，不退房
        if (isTRTC() || isTRTCRoom()) {
            stopConnectMicWithoutExitRoom();
        } else {
            stopConnectMic();
        }
    }

    /**
     * 更新 LiveCoreParams
     */
    public void updateLiveCoreParams(LiveCoreParams coreParams) {
        if (coreParams == null) {
            LogUtil.e(TAG, "[qmz] updateLiveCoreParams() coreParams is null");
            return;
        }
        LogUtil.i(TAG, "[qmz] updateLiveCoreParams() coreParams userId: " + coreParams.userId);
        mCoreParams = coreParams;
        if (mVideoController != null) {
            mVideoController.updateLiveCoreParams(coreParams);
        }
        if (mIMController != null) {
            mIMController.updateLiveCoreParams(coreParams);
        }
        if (mGiftController != null) {
            mGiftController.updateLiveCoreParams(coreParams);
        }
        if (mBoardController != null) {
            mBoardController.updateLiveCoreParams(coreParams);
        }
        updateLiveCoreParamsInternal(coreParams);
    }

    /**
     * 更新 RoomConfig 数据
     */
    public void updateRoomConfig(RoomConfig roomConfig) {
        mRoomConfig = roomConfig;
    }

    /**
     * The flag becomes isDefault in the local audio and preview handlers; permission itself is
     * still checked because isTRTCRole is false.
     */
    public void enterRoom(boolean ignorePermission) {
        enterRoom(ignorePermission, false);
    }

    /**
     * 原生进入拉流配置接口
     */
    public void requestEnterRoom(IRoomConfigHook roomConfigHook) {
        EventLogUtil.printAndUploadLog(TAG,"[qmz] requestEnterRoom");
        // 缓存首帧埋点数据
        FirstFrameStatistics.startRecord("room/enterRoom");
        // 进入房间
        mVideoController.requestEnterRoom(new OnCommonCallback<RoomConfig>() {
            @Override
            public void onError(int code, String error) {
                EventLogUtil.printAndUploadErrorLog(TAG,"[qmz] requestEnterRoom() onError() code:" + code + ", error:" + error);
                LJCustomErrorUtils.enterRoomFailedUpload(null, code, error, getRoomId(), getUserId(), isAnchor(), "/room/enterRoom");
                List<OnLiveNodeListener> listenerList = getNodeListeners(getRoomId());
                if (listenerList != null) {
                    for (OnLiveNodeListener listener : listenerList) {
                        listener.onEnterRoomError(code, error);
                    }
                }
            }

            @Override
            public void onSuccess(RoomConfig roomConfig) {
                EventLogUtil.printAndUploadLog(TAG,"[qmz] requestEnterRoom() onSuccess()");
                FirstFrameStatistics.stopRecord("room/enterRoom");
                if (roomConfigHook != null) {
                    // The hook may return a different or null config, and everything below uses
                    // the returned value.
                    roomConfig = roomConfigHook.hook(roomConfig);
                }
                mRoomConfig = roomConfig;
                if (mRoomConfig != null) {
                    if (mRoomConfig.roomInfo != null) {
                        LiveSDKTraceConfig.setCityCode("" + mRoomConfig.roomInfo.cityCode);
                    }
                    // trace 统计信息
                    DigParams.getInstance().setAbTestInfo(mRoomConfig.abTestInfo);
                }
                // Must run after mRoomConfig is assigned, because the preload check reads it
                // through getCDNPlayerUrls and isTRTCRoom.
                handlePreload(roomConfig);
                // 把拉流的配置信息传递给一些需要的业务层
                mVideoController.onFetchRoomConfigSuccess(roomConfig);// RoomConfig
                mIMController.onFetchRoomConfigSuccess(roomConfig);// IMController
                if (roomConfig != null) {
                    // No board is built when the config is null, and because initBoard works only
                    // once, a later config with different board status does not rebuild it.
                    initBoard(roomConfig.whiteBoardStatus == 1);// 白板
                }
                // 添加消息监听
                mIMController.addMessageListener(mMessageListener);
                List<OnLiveNodeListener> listenerList = getNodeListeners(""+mCoreParams.roomId);
                if (listenerList != null) {
                    for (OnLiveNodeListener listener : listenerList) {
                        listener.onEnterRoomSuccess(roomConfig);
                    }
                }
                boolean isIMConnected = IMManager.getInstance().isIMConnected();
                EventLogUtil.printAndUploadLog(TAG,"[qmz] requestEnterRoom() onSuccess() mWaitIMConnectedEnable: " + mWaitIMConnectedEnable + ", isIMConnected: " + isIMConnected);
                if (mWaitIMConnectedEnable) {
                    if (isIMConnected) {
                        loadUserPermission();
                    }
                } else {
                    loadUserPermission();
                }
            }
        });
    }

    /**
     * Play type 1. The player kind comes from mCoreParams.enableVodPlayer and is false when params
     * are null.
     */
    public boolean startCdnPlayer(String playUrl) {
        boolean enableVodPlayer = mCoreParams != null && mCoreParams.enableVodPlayer;
        return startCdnPlayer(playUrl, 1, enableVodPlayer);
    }

    /**
     * 打开本地视频预览，互动的角色：房主、观众、上麦用户
     * @param ignorePermission 忽略视频权限
     */
    public void startLocalPreview(boolean ignorePermission) {
        EventLogUtil.printAndUploadLog(TAG,"[qmz] startLocalPreview() ignorePermission: " + ignorePermission);
        if (ignorePermission) {
            realStartLocalPreview();
            return;
        }
        UserPermission userPermission = UserPermissionManager.getInstance().userPermission;

        if (userPermission != null && userPermission.hasPushVideoPermission()) {
            realStartLocalPreview();
            return;
        }
        EventLogUtil.printAndUploadWarnLog(TAG,"[qmz] startLocalPreview() no permission");
    }

    /**
     * Returns false only for a missing room config, an empty URL or no anchor view. Once the
     * player is built it returns true whatever startPlay reports, and that result is only logged.
     */
    public boolean startPlayByLivePlayer(String playUrl, int playType, boolean enableHardware, boolean isSpecialDevice, boolean enableV2) {
        if (mRoomConfig == null || TextUtils.isEmpty(playUrl)) {
            LogUtil.e(PLAYER_TAG, "[qmz] mRoomConfig or playUrl is null");
            return false;
        }

        TXCloudVideoView videoView = getVideoView(mRoomConfig.getAnchorId());
        if (videoView == null) {
            LogUtil.e(PLAYER_TAG, "[qmz] videoView is null");
            return false;
        }
        LogUtil.i(PLAYER_TAG, "[qmz] playUrl:" + playUrl + ", playType:" + playType + ", enableHardware:" + enableHardware);
        mStartMillisTime = System.currentTimeMillis();
        if (mRoomConfig.videoInfo != null) {
            LiveSDKTraceUtil.uploadPlayUrlCodeType(mRoomConfig.videoInfo.playUrlCodecType);
        }
        FirstFrameStatistics.startRecord("player");
        boolean anchorLandscapePushStream = isAnchorLandscapePushStream();
        boolean isLandscape = UIUtils.isLandscape();
        // A special device builds player type 3 and others type 1. renderMode is 1 only when the
        // anchor pushes landscape and the device is currently landscape; a landscape push viewed
        // in portrait uses 0.
        int deviceType = isSpecialDevice ? 3 : 1;
        int renderMode = anchorLandscapePushStream && isLandscape ? 1 : 0;

        if (mLivePlayerController != null) {
            mLivePlayerController.stopPlay(true);
        }
        mLivePlayerController = LivePlayerController.buildLivePlayer(mContext, enableHardware, deviceType, 0, renderMode, enableV2);
        mLivePlayerController.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onNetStatus(Bundle bundle) {
                if (mLivePlayListener != null) {
                    mLivePlayListener.onNetStatus(bundle);
                }
                // Every net status is forwarded to the dig reporting manager after the external
                // listener.
                TxPlayerDigSdkManagerV2.getInstance().onNetStatus(bundle);
            }

            @Override
            public void onPlayEvent(int event, Bundle bundle) {
                // Every event except 2005 is logged.
                if (event != 2005) {
                    LogUtil.i(PLAYER_TAG, "[qmz] onPlayEvent() event:" + event);
                }
                if (mLivePlayListener != null) {
                    mLivePlayListener.onPlayEvent(event, bundle);
                }

                // Event 2007 sets up dig reporting for this player with the app key, business JSON
                // and debug flag from DigParams.
                if (event == 2007) {
                    TxPlayerDigSdkManagerV2.getInstance().initTxLivePlayer(ContextHolder.getContext(), DigParams.getInstance().getAppKey(), DigParams.getInstance().getBizDataJson(), DigParams.getInstance().isDebug());
                } else if (event == 2006) {
                    TxPlayerDigSdkManagerV2.getInstance().onPlayEnd(event, bundle);
                } else if (event == -2304) {
                    // 播放H265解码失败，切换到H264解码重新拉流
                    String videoPlayUrl = VideoPlayStrategy.getVideoPlayUrl(mRoomConfig, true);
                    int playResult = mLivePlayerController.startPlay(videoPlayUrl, 1);
                    LogUtil.d(PLAYER_TAG, "[qmz] onPlayEvent() startPlay() playResult:" + playResult);
                    LiveSDKTraceUtil.uploadH265Failed();
                    TxPlayerDigSdkManagerV2.getInstance().onPlayEvent(event, bundle);
                } else if (event == -2307) {
                    // 重新拉取 H264 地址
                    String videoPlayUrl = VideoPlayStrategy.getVideoPlayUrl(mRoomConfig, true);
                    int playResult = mLivePlayerController.startPlay(videoPlayUrl, 1);
                    LogUtil.d(PLAYER_TAG, "[qmz] onPlayEvent() startPlay() playResult:" + playResult);
                } else if (event == 2003) {
                    // Event 2003 is where the live player's first-frame time is measured from the
                    // start time, which is then reset so repeats are not logged.
                    if (mStartMillisTime != 0) {
                        long firstFrameMillis = System.currentTimeMillis() - mStartMillisTime;
                        LogUtil.i(PLAYER_TAG, "[qmz] onPlayEvent() onReceiveFirstFrame:" + firstFrameMillis + "ms");
                        mStartMillisTime = 0;
                    }
                    TxPlayerDigSdkManagerV2.getInstance().onPlayEvent(event, bundle);
                } else {
                    TxPlayerDigSdkManagerV2.getInstance().onPlayEvent(event, bundle);
                }
            }
        });
        mLivePlayerController.setPlayerView(videoView);
        // The caller's playType is used only for this first start; the fallback restarts above
        // always use type 1.
        int playResult = mLivePlayerController.startPlay(playUrl, playType);
        LogUtil.i(PLAYER_TAG, "[qmz] startPlay() playResult: " + playResult);

        return true;
    }

    /**
     * In a TRTC room coming from replay, the view comes from VideoViewInstanceHelper instead of
     * the cloud view. Like the live path, it returns true once the player is built, whatever
     * startPlay returns.
     */
    public boolean startPlayByVodPlayer(String playUrl, boolean enableHardware, String userId, final boolean fromReplay) {
        if (TextUtils.isEmpty(playUrl) || TextUtils.isEmpty(userId)) {
            LogUtil.e(PLAYER_TAG, "[qmz] url or userId is null");
            return false;
        }
        TXCloudVideoView videoView = null;
        if( isTRTCRoom()&& fromReplay){
            videoView = VideoViewInstanceHelper.getInstance().getLiveToReplayVideoView(userId);
        }else{
            videoView = getVideoView(userId);
        }
        if (videoView == null) {
            LogUtil.e(PLAYER_TAG, "[qmz] videoView is null");
            return false;
        }

        int playResult;
        LogUtil.i(PLAYER_TAG, "[qmz] url: " + playUrl);

        mStartMillisTime = System.currentTimeMillis();

        FirstFrameStatistics.startRecord("player");
        if (mVodPlayerController != null) {
            mVodPlayerController.stopPlay(true);
        }
        mVodPlayerController = VodPlayerController.build(mContext, enableHardware);
        mVodPlayerController.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onNetStatus(TXVodPlayer player, Bundle status) {
                if (null != mVodPlayListener) {
                    mVodPlayListener.onNetStatus(player, status);
                }
                TxPlayerDigSdkManagerV2.getInstance().onNetStatus(status);
            }

            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle bundle) {
                if (event != 2005) {
                    LogUtil.i(PLAYER_TAG, "[qmz] onPlayEvent() event: " + event);
                }
                if (null != mVodPlayListener) {
                    mVodPlayListener.onPlayEvent(player, event, bundle);
                }

                // Event 2007 also resets the start time, so the VOD first-frame time is measured
                // from this event, not from the call.
                if (event == 2007) {
                    TxPlayerDigSdkManagerV2.getInstance().initTxLivePlayer(ContextHolder.getContext(), DigParams.getInstance().getAppKey(), DigParams.getInstance().getBizDataJson(), DigParams.getInstance().isDebug());
                    mStartMillisTime = System.currentTimeMillis();
                } else if (event == 2006) {
                    TxPlayerDigSdkManagerV2.getInstance().onPlayEnd(event, bundle);
                } else if (event == 2003) {
                    TxPlayerDigSdkManagerV2.getInstance().onPlayEvent(event, bundle);
                } else if (event == 2004) {
                    if (mStartMillisTime != 0) {
                        long firstFrameMillis = System.currentTimeMillis() - mStartMillisTime;
                        LogUtil.i(PLAYER_TAG, "[qmz] onPlayEvent() onReceiveFirstFrame: " + firstFrameMillis + "ms");
                        mStartMillisTime = 0;
                    }
                    TxPlayerDigSdkManagerV2.getInstance().onPlayEvent(event, bundle);
                } else {
                    TxPlayerDigSdkManagerV2.getInstance().onPlayEvent(event, bundle);
                }
            }
        });
        mVodPlayerController.setPlayerView(videoView);
        playResult = mVodPlayerController.startPlay(playUrl);
        LogUtil.i(PLAYER_TAG, "[qmz] startPlay() playResult: " + playResult);
        return true;
    }

    /**
     * The onEnterRoomBefore notice and the cloud listener registration happen only while not yet
     * entered. The video controller is told whether this is a first entry. Local audio and preview
     * are skipped when mCoreParams is null or forceCloseMediaStreamUp is set. The arguments shift
     * position: ignorePermission becomes isDefault and isTRTCRole becomes ignorePermission.
     */
    public void enterRoom(boolean ignorePermission, boolean isTRTCRole) {
        EventLogUtil.printAndUploadLog(TAG,"[qmz] enterRoom() audioPermission: " + AudioUtil.isAudioPermissionGranted(mContext) + ", cameraPermission: " + VideoUtil.isCameraPermissionGranted(mContext));
        if (!isEnterRoom) {
            String roomId = getRoomId();
            List<OnLiveNodeListener> listeners = getNodeListeners(roomId);
            if (listeners != null) {
                for (OnLiveNodeListener listener : listeners) {
                    listener.onEnterRoomBefore();
                }
            }

            VideoManager.getInstance().registerCloudListener(roomId, mCloudListenerImpl);
        }
        // Runs on every call, so a repeat entry such as toStartConnectMic after a TRTC entry still
        // reaches the video controller, with false for the first-entry argument.
        mVideoController.enterRoom(!isEnterRoom);

        // 关闭媒体流上行情况下不进入。
        if (mCoreParams != null && !mCoreParams.forceCloseMediaStreamUp) {
            // 处理本地音频
            handleLocalAudio(ignorePermission, isTRTCRole);
            // 打开本地视频预览，互动的角色：房主、观众、上麦用户
            handleLocalPreview(ignorePermission, isTRTCRole);
        }
    }

    /**
     * Needs both the room config and params and a non-empty URL. The VOD path plays into the
     * anchor's view and ignores playType. The live path treats deviceType 257 as the special
     * device and uses the V2 flag from params.
     */
    public boolean startCdnPlayer(String playUrl, int playType, boolean isVodPlayer) {
        if (mRoomConfig == null || mCoreParams == null) {
            LogUtil.e(TAG, "[qmz] startCdnPlayer() mRoomConfig or mCoreParams is null");
            return false;
        }

        if (TextUtils.isEmpty(playUrl)) {
            LogUtil.e(TAG, "[qmz] startCdnPlayer() url is empty");
            return false;
        }
        LogUtil.d(TAG, "[qmz] startCdnPlayer() url" + playUrl);
        boolean result = false;
        if (isVodPlayer) {
            /* 回放流使用 VodPlayer 拉流 */
            result = startPlayByVodPlayer(playUrl, mCoreParams.enableHardware, mRoomConfig.getAnchorId());
        } else {
            boolean isSpecialDevice = mCoreParams.deviceType == 257;
            result = startPlayByLivePlayer(playUrl, playType, mCoreParams.enableHardware, isSpecialDevice, mCoreParams.enableV2LivePlayer);
        }

        return result;
    }

    /**
     * Hardware decoding off and fromReplay false, played into the given user's view.
     */
    public boolean startVodPlay(String userId, String playUrl) {
        return startPlayByVodPlayer(playUrl, false, userId);
    }

    /**
     * The boolean argument is passed on as fromReplay; hardware decoding comes from
     * mCoreParams.enableHardware. It returns false before any room config exists.
     */
    public boolean startPlayByVodPlayer(String playUrl, boolean enableHardware) {
        if (mRoomConfig == null) {
            return false;
        }

        return startPlayByVodPlayer(playUrl, mCoreParams != null && mCoreParams.enableHardware,
                mRoomConfig.getAnchorId(), enableHardware);
    }

    /**
     * 直播间互动监听
     */
    private final OnMessageListener mMessageListener = new SimpleMessageImpl() {
        /**
         * 观众进房，拉 CDN 直播流
         */
        @Override
        public void onMsgEnterRoom(ReceiveMessage imMessage, Message.ControlContent content, EnterRoom message) {
            // Acts only on the anchor's own enter message, and only for a non-anchor CDN viewer
            // who is not on the mic and not in a TRTC room. The live-to-replay leave flag skips
            // exactly one such message and is consumed. Playback starts only when neither player
            // is playing, so repeated enter messages do not restart a running stream.
            super.onMsgEnterRoom(imMessage, content, message);

            if (mRoomConfig != null && mRoomConfig.anchorInfo != null) {
                // Reads mCoreParams.roomId directly, so this handler needs params to be set.
                String roomId = "" + mCoreParams.roomId;
                CloudConfig cloudConfig = VideoManager.getInstance().findCloudConfig(roomId);
                String anchorId = mRoomConfig.getAnchorId();
                if (TextUtils.equals(imMessage.fromUserId, anchorId)) {
                    // 这里必须作 CDN 流和 TRTC 流的判断
                    if (isCDNPlayer() && !cloudConfig.micConfig.isConnected && !isTRTCRoom() && !isAnchor()) {
                        if (InternalParams.isLiveToReplay && InternalParams.sReceiveOnMsgLeaveForWhile) {
                            InternalParams.sReceiveOnMsgLeaveForWhile = false;
                            return;
                        }
                        // 未在播放时启动 CDN 拉流
                        if ((mLivePlayerController == null || !mLivePlayerController.isPlaying())
                                && (mVodPlayerController == null || !mVodPlayerController.isPlaying())) {
                            startCdnPlayer();
                        }
                    }
                }
            }
        }

        /**
         * PK 主播暂时离开
         */
        @Override
        public void onMsgLeaveForWhile(ReceiveMessage imMessage, Message.ControlContent content, LeaveForWhile message) {
            super.onMsgLeaveForWhile(imMessage, content, message);
            // Like onMsgEnterRoom, this ignores the message until mRoomConfig is loaded.
            if (mRoomConfig == null) {
                return;
            }
            String anchorId = mRoomConfig.getAnchorId();
            if (TextUtils.equals(imMessage.fromUserId, anchorId)) {
                // Stopping both players here is what lets a later anchor enter message restart the
                // CDN pull, since that handler starts only when neither player is playing.
                if (isCDNPlayer()) {
                    stopCdnPlayer(true);
                }
            }
        }

        /**
         * 上麦控制消息
         */
        @Override
        public void onMsgLianMai(ReceiveMessage imMessage, Message.ControlContent content, LianMai message) {
            // Only messages whose userIdList includes this user's id string are handled.
            // startOrEnd 1 joins and 0 leaves; any other value is ignored.
            super.onMsgLianMai(imMessage, content, message);
            LiveSdkLogUtils.onMsgLianMai(message);
            if (message == null || message.userIdList == null) {
                return;
            }

            // 自己的 userId 在 IM 通知列表里面，才处理
            if (message.userIdList.contains(getUserId())) {
                if (message.startOrEnd == 1) {
                    // 开始上麦请求
                    toStartConnectMic(message);
                } else if (message.startOrEnd == 0) {
                    // 关闭上麦请求
                    toStopConnectMic(message);
                }
            }
        }

        /**
         * 操作音频消息
         */
        @Override
        public void onMsgOperateAudio(ReceiveMessage imMessage, Message.ControlContent content, OperateAudio message) {
            // The mute trace is uploaded for every message before the switch. Types 1 to 3 apply
            // only when this user is listed, and type 4 applies to everyone. The CloudConfig flag
            // is updated along with the mute, so a later realStartLocalAudio follows the same
            // state.
            super.onMsgOperateAudio(imMessage, content, message);
            LiveSdkLogUtils.onMsgOperateAudio(message);
            if (message == null || message.userIds == null) {
                return;
            }

            LogUtil.i(TAG, "onMsgOperateAudio() switchType: " + message.switchType);
            CloudConfig cloudConfig = VideoManager.getInstance().findCloudConfig(""+mCoreParams.roomId);
            LiveSDKTraceUtil.uploadMuteLocalAudio(message.switchType, message.userIds);
            if (message.switchType == 1 && message.userIds.contains(mCoreParams.userId)) {
                // 关闭指定人员推流内容音频 - 自己符合时才处理
                cloudConfig.audioConfig.enableAudio = false;
                VideoManager.getInstance().muteLocalAudio(true);
            } else if (message.switchType == 2 && message.userIds.contains(mCoreParams.userId)) {
                // 关闭推流音频 - 自己符合时才处理
                cloudConfig.audioConfig.enableAudio = false;
                VideoManager.getInstance().muteLocalAudio(true);
            } else if (message.switchType == 3 && message.userIds.contains(mCoreParams.userId)) {
                // 开启指定人员推流内容音频 - 自己符合时才处理
                cloudConfig.audioConfig.enableAudio = true;
                VideoManager.getInstance().muteLocalAudio(false);
            } else if (message.switchType == 4) {
                // 开启所有人的语音推流 - 此时房主跟所有人一致都打开
                cloudConfig.audioConfig.enableAudio = true;
                VideoManager.getInstance().muteLocalAudio(false);
            }
        }

        /**
         * 操作视频消息
         */
        @Override
        public void onMsgOperateVideo(ReceiveMessage imMessage, Message.ControlContent content, OperateVideo message) {
            // For types 1 and 2, remote views of all listed users are stopped first. Type 2 then
            // disables this user's own video even when not listed, while types 1 and 3 require
            // being listed. Types 3 and 4 restart the preview while ignoring user permission. For
            // example, type 2 with [a, b] stops remote a and b and the local preview.
            super.onMsgOperateVideo(imMessage, content, message);
            LiveSdkLogUtils.onMsgOperateVideo(message);
            if (message == null || message.userIds == null) {
                return;
            }

            LogUtil.i(TAG, "onMsgOperateVideo() switchType: " + message.switchType);
            CloudConfig cloudConfig = VideoManager.getInstance().findCloudConfig(""+mCoreParams.roomId);
            // 停止拉流，如果不停止拉流会继续显示前面一帧
            if (message.switchType == 1 || message.switchType == 2) {
                for (String userId : message.userIds) {
                    VideoManager.getInstance().stopRemoteView(userId);
                }
            }

            if (message.switchType == 1 && message.userIds.contains(mCoreParams.userId)) {
                // 关闭指定人员推流视频内容 - 自己符合时才处理
                cloudConfig.videoConfig.enableVideo = false;
                LiveController.this.stopLocalPreview();
            } else if (message.switchType == 2) {
                // 关闭所有人的视频推流
                cloudConfig.videoConfig.enableVideo = false;
                LiveController.this.stopLocalPreview();
            } else if (message.switchType == 3 && message.userIds.contains(mCoreParams.userId)) {
                // 开启指定人员推流视频内容 - 自己符合时才处理
                cloudConfig.videoConfig.enableVideo = true;
                LiveController.this.startLocalPreview(true);
            } else if (message.switchType == 4) {
                // 开启所有人的视频推流  - 此时房主跟所有人一致都打开
                cloudConfig.videoConfig.enableVideo = true;
                LiveController.this.startLocalPreview(true);
            }
        }

        /**
         * 开始直播消息
         */
        @Override
        public void onMsgStartLive(ReceiveMessage imMessage, Message.ControlContent content, CdnMap message) {
            // Clears isStopped for every start message. A qualifying viewer plays the message's
            // flv URL directly instead of the strategy URL, and onCDNBefore is not fired.
            super.onMsgStartLive(imMessage, content, message);
            isStopped = false;
            if (isCDNPlayer() && message != null && !isTRTCRoom() && !isAnchor()) {
                startCdnPlayer(message.flv);
            }
        }

        /**
         * 结束直播消息
         */
        @Override
        public void onMsgStopLive(ReceiveMessage imMessage, Message.ControlContent content, LiveStopInfo message) {
            // isStopped is set before stopConnectMic exits the room, so the onExitRoom handler
            // does not restart the CDN stream that just ended.
            super.onMsgStopLive(imMessage, content, message);
            isStopped = true;
            if (isCDNPlayer()) {
                stopCdnPlayer(true);
            }
            stopConnectMic();
        }

        /**
         * CDN 切流消息
         */
        @Override
        public void onMsgSwitchCDN(ReceiveMessage imMessage, Message.ControlContent content, SwitchVideoCdnMap message) {
            // Needs a room config with anchor info and a map in the message. It then restarts the
            // CDN player on the new flv URL without checking role or mode. Unlike switchStream,
            // the new map is not stored in mRoomConfig.
            super.onMsgSwitchCDN(imMessage, content, message);

            if (mRoomConfig != null && mRoomConfig.anchorInfo != null) {
                if (message != null && message.cdnMap != null) {
                    startCdnPlayer(message.cdnMap.flv);
                }
            }
        }

        /**
         * PK 时 CDN 切流消息
         */
        @Override
        public void onMsgSwitchVideo(ReceiveMessage imMessage, Message.ControlContent content, SwitchVideoCdnMap message) {
            // Leaves TRTC, stops both CDN players, then plays the message's flv URL on the VOD
            // player in the anchor's view. That last step returns false without a room config.
            super.onMsgSwitchVideo(imMessage, content, message);
            if (message != null && message.cdnMap != null) {
                // 停止 TRTC 推流
                stopConnectMic();
                // 停止 CDN 拉流
                stopCdnPlayer(true);
                // 使用 VodPlayer 进行拉流回放流
                startVodPlay(message.cdnMap.flv);
            }
        }

        /**
         * 主播断线消息
         */
        @Override
        public void onMsgUserOffLine(ReceiveMessage imMessage, Message.ControlContent content) {
            // Handles only an offline notice from the anchor, and only for user roles 1, 2 and 3.
            // It stops CDN playback and leaves the mic and the TRTC room.
            super.onMsgUserOffLine(imMessage, content);
            if (mRoomConfig == null || mRoomConfig.anchorInfo == null) {
                return;
            }

            String anchorId = mRoomConfig.getAnchorId();
            if (TextUtils.equals(imMessage.fromUserId, anchorId)) {
                // 来源与主播
                if (mCoreParams.userRole == 1
                        || mCoreParams.userRole == 2
                        || mCoreParams.userRole == 3) {
                    // 这部分逻辑都是停止直播
                    if (isCDNPlayer()) {
                        stopCdnPlayer(true);
                    }
                    // 结束上麦
                    stopConnectMic();
                }
            }
        }
    };

    /**
     * 监听 IM 连接是否成功
     */
    private final TIMConnListener mConnectListener = new TIMConnListener() {
        @Override
        public void onConnected() {
            // Resumes a flow started by requestEnterRoomUntilIMConnected; without that wait flag a
            // reconnect does not reload permission.
            LogUtil.i(TAG, "[qmz] TIMConnListener onConnected() mWaitIMConnectedEnable: " + mWaitIMConnectedEnable);
            if(mWaitIMConnectedEnable){
                loadUserPermission();
            }
        }

        @Override
        public void onDisconnected(int code, String desc) {
            // Disconnects are only logged; the enter flow and any IM wait are not changed here.
            LogUtil.i(TAG, "[qmz] TIMConnListener onDisconnected() code: " + code + ", desc: " + desc);
        }

        @Override
        public void onWifiNeedAuth(String name) {
            LogUtil.i(TAG, "[qmz] TIMConnListener onWifiNeedAuth() name: " + name);
        }
    };

    /*
     * -----------------------------------------------------------------
     * ------------------------------白板------------------------------
     * -----------------------------------------------------------------
     */

    private final OnBoardStatusListener mBoardListener = new SimpleBoardStatus() {
        @Override
        public void onBoardError(int code, String message) {
            // The board error, history sync and init callbacks all set the same state: drawing
            // off, and data sync on only for the anchor. The error and history sync callbacks read
            // mRoomConfig without a null check.
            super.onBoardError(code, message);
            mBoardController.setDrawEnable(false);
            mBoardController.setDataSyncEnable(mRoomConfig.isAnchor());
        }

        @Override
        public void onBoardHistoryDataSyncCompleted() {
            super.onBoardHistoryDataSyncCompleted();
            mBoardController.setDrawEnable(false);
            mBoardController.setDataSyncEnable(mRoomConfig.isAnchor());
        }

        @Override
        public void onBoardImageStatusChanged(String fileId, String mediaFgId, int status) {
            super.onBoardImageStatusChanged(fileId, mediaFgId, status);
        }

        @Override
        public void onBoardInit() {
            super.onBoardInit();
            // 拿到白板信息之后再设置绘制和数据同步
            if (mRoomConfig != null && null != mRoomConfig.whiteBoardInfo) {
                mBoardController.setDrawEnable(false);
                mBoardController.setDataSyncEnable(mRoomConfig.isAnchor());
            }
        }
    };

    /**
     * Registered for the room only on first entry in enterRoom and unregistered in onRelease. Most
     * overrides only call the base class. Those that add behaviour handle camera readiness, room
     * enter and exit, publishing, remote video and the quality checker feeds.
     */
    private final OnCloudListener mCloudListenerImpl = new SimpleCloudImpl() {
        @Override
        public void onAudioEffectFinished(int effectId, int code) {
            super.onAudioEffectFinished(effectId, code);
        }

        @Override
        public void onAudioRouteChanged(int newRoute, int oldRoute) {
            super.onAudioRouteChanged(newRoute, oldRoute);
        }

        @Override
        public void onCameraDidReady() {
            super.onCameraDidReady();
            // 开启闪光灯, Camera 初始化完成后, 再开启闪光灯
            try {
                String roomId = "" + mCoreParams.roomId;
                CloudConfig cloudConfig = VideoManager.getInstance().findCloudConfig(roomId);
                VideoManager.getInstance().enableTorch(cloudConfig.videoConfig.enableTorch);
            } catch (Exception e) {

            }
        }

        @Override
        public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
            super.onConnectOtherRoom(userId, errCode, errMsg);
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
        }

        @Override
        public void onConnectionRecovery() {
            super.onConnectionRecovery();
        }

        @Override
        public void onDisConnectOtherRoom(int errCode, String errMsg) {
            super.onDisConnectOtherRoom(errCode, errMsg);
        }

        @Override
        public void onEnterRoom(long elapsed) {
            super.onEnterRoom(elapsed);
            LiveSDKTraceUtil.onEnterRoom(elapsed);
            // Only a positive elapsed time counts as entered and starts quality checking.
            // Otherwise isEnterRoom keeps its old value.
            if (elapsed > 0) {
                isEnterRoom = true;
                getLivingQualityChecker().startCheck(getRoomId(), getUserId());
            }
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            super.onError(errCode, errMsg, extraInfo);
            LiveSDKTraceUtil.onError(errCode, errMsg, extraInfo);
        }

        @Override
        public void onExitRoom(int reason) {
            super.onExitRoom(reason);
            LiveSDKTraceUtil.onExitRoom(reason);
            isEnterRoom = false;
            // Resumes the CDN pull after leaving TRTC only for a non-anchor CDN viewer outside a
            // TRTC room whose live has not been stopped or released. onCDNBefore is not fired
            // here.
            boolean isCDNPlayer = isCDNPlayer();
            // 退出 TRTC 房间后，观众恢复 CDN 拉流
            if (isCDNPlayer && !isStopped && !isTRTCRoom() && !isAnchor()) {
                startCdnPlayer();
            }
        }

        @Override
        public void onFirstAudioFrame(String userId) {
            super.onFirstAudioFrame(userId);
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            super.onFirstVideoFrame(userId, streamType, width, height);
        }

        @Override
        public void onMicDidReady() {
            super.onMicDidReady();
        }

        @Override
        public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
            super.onMissCustomCmdMsg(userId, cmdID, errCode, missed);
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
            super.onNetworkQuality(localQuality, remoteQuality);
            getLivingQualityChecker().onNetworkQuality(localQuality, remoteQuality);
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
            super.onRecvCustomCmdMsg(userId, cmdID, seq, message);
        }

        @Override
        public void onRecvSEIMsg(String userId, byte[] message) {
            super.onRecvSEIMsg(userId, message);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            super.onRemoteUserEnterRoom(userId);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            super.onRemoteUserLeaveRoom(userId, reason);
        }

        @Override
        public void onScreenCapturePaused() {
            super.onScreenCapturePaused();
        }

        @Override
        public void onScreenCaptureResumed() {
            super.onScreenCaptureResumed();
        }

        @Override
        public void onScreenCaptureStarted() {
            super.onScreenCaptureStarted();
        }

        @Override
        public void onScreenCaptureStopped(int reason) {
            super.onScreenCaptureStopped(reason);
        }

        @Override
        public void onSendFirstLocalAudioFrame() {
            super.onSendFirstLocalAudioFrame();
        }

        @Override
        public void onSendFirstLocalVideoFrame(int streamType) {
            super.onSendFirstLocalVideoFrame(streamType);
        }

        @Override
        public void onSetMixTranscodingConfig(int errCode, String errMsg) {
            super.onSetMixTranscodingConfig(errCode, errMsg);
        }

        @Override
        public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {
            super.onSpeedTest(currentResult, finishedCount, totalCount);
        }

        @Override
        public void onStartPublishCDNStream(int errCode, String errMsg) {
            super.onStartPublishCDNStream(errCode, errMsg);
        }

        @Override
        public void onStartPublishing(int errCode, String errMsg) {
            super.onStartPublishing(errCode, errMsg);
            // 非主播需要停止混流
            if (!mRoomConfig.isAnchor()) {
                mVideoController.mixStream(null);
            }
        }

        @Override
        public void onStatistics(TRTCStatistics statistics) {
            super.onStatistics(statistics);
            getLivingQualityChecker().onStatistics(statistics);
        }

        @Override
        public void onStopPublishCDNStream(int errCode, String errMsg) {
            super.onStopPublishCDNStream(errCode, errMsg);
        }

        @Override
        public void onStopPublishing(int errCode, String errMsg) {
            super.onStopPublishing(errCode, errMsg);
        }

        @Override
        public void onSwitchRole(int errCode, String errMsg) {
            super.onSwitchRole(errCode, errMsg);
        }

        @Override
        public void onTryToReconnect() {
            super.onTryToReconnect();
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            super.onUserAudioAvailable(userId, available);
        }

        @Override
        public void onUserEnter(String userId) {
            super.onUserEnter(userId);
        }

        @Override
        public void onUserExit(String userId, int reason) {
            super.onUserExit(userId, reason);
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            super.onUserSubStreamAvailable(userId, available);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            super.onUserVideoAvailable(userId, available);
            // Binds a remote user's view with stream type 0 when video becomes available, unless
            // auto-render was turned off. Unavailable video is ignored here; remote views are
            // stopped by the IM video handler and stopConnectMic.
            if (available && !mCloseAutoRenderCloudView) {
                TXCloudVideoView videoView = getVideoView(userId);
                if (videoView != null) {
                    mVideoController.onUserVideoAvailable(userId, 0, videoView);
                }
            }
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            super.onUserVoiceVolume(userVolumes, totalVolume);
            // Volume, statistics and network quality callbacks all feed the lazily created checker
            // that onEnterRoom started.
            getLivingQualityChecker().onUserVoiceVolume(userVolumes, totalVolume);
        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
            super.onWarning(warningCode, warningMsg, extraInfo);
            LiveSDKTraceUtil.onWarning(warningCode, warningMsg, extraInfo);
        }
    };
}
