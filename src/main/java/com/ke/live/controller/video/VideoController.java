/*
 * Acts as the video side of a live room: it wraps the backend HTTP endpoints for a room (starting
 * and stopping a broadcast, entering and leaving, microphone linking, likes, robot users, replay
 * and feedback) and drives the shared VideoManager for the real-time session and its rendering.
 * Each request method takes a service that is created once and reused, enqueues a call whose
 * adapter passes the outcome to handleRespose together with the caller's callback, and registers
 * the call through addCall. When room configuration arrives, onFetchRoomConfigSuccess marks the
 * room as entered and copies the server's room, video and audio parameters into the CloudConfig
 * that VideoManager keeps for this room. enterRoom later reads that config for the app scene.
 * Local preview and remote views are tracked by a flag and a per-user map of RemoteVideoConfig,
 * and onRelease stops the heartbeat, asks the server to leave, then tears down the real-time
 * session.
 */
package com.ke.live.controller.video;

import android.content.Context;
import android.text.TextUtils;

import com.ke.live.basic.CoreParameter;
import com.ke.live.basic.utils.LogUtil;
import com.ke.live.controller.AbstractController;
import com.ke.live.controller.LiveCoreParams;
import com.ke.live.controller.OnCommonCallback;
import com.ke.live.controller.api.LiveApi;
import com.ke.live.controller.api.IxmeRixApi;
import com.ke.live.controller.entity.DigLiveData;
import com.ke.live.controller.entity.FeedbackBody;
import com.ke.live.controller.entity.GuideHouseBody;
import com.ke.live.controller.entity.RecordVideoQualityParam;
import com.ke.live.controller.heart.HeartBeatManager;
import com.ke.live.im.entity.LianMai;
import com.ke.live.im.entity.LikeCountsInfo;
import com.ke.live.im.entity.SubmitMicInfo;
import com.ke.live.im.entity.UserListBean;
import com.ke.live.controller.network.LiveCallbackAdapter;
import com.ke.live.controller.network.LiveServiceGenerator;
import com.ke.live.controller.network.Result;
import com.ke.live.controller.permission.UserPermission;
import com.ke.live.controller.permission.UserPermissionManager;
import com.ke.live.controller.statistics.LiveSdkLogUtils;
import com.ke.live.controller.video.entity.BreakConnectMicBody;
import com.ke.live.video.core.entity.EnterRoomRequestBody;
import com.ke.live.controller.video.entity.InviteMicInfo;
import com.ke.live.controller.video.entity.InviteMicRequestBody;
import com.ke.live.video.core.entity.LiveInfo;
import com.ke.live.controller.video.entity.LivePrepareConfig;
import com.ke.live.controller.video.entity.MicUserList;
import com.ke.live.video.core.entity.MixStreamRequestBody;
import com.ke.live.controller.video.entity.OperateAudioBody;
import com.ke.live.controller.video.entity.OperateVideoBody;
import com.ke.live.video.core.entity.ReplayLiveInfo;
import com.ke.live.controller.video.entity.ReplyInvitationRequestBody;
import com.ke.live.controller.video.entity.RoomConfig;
import com.ke.live.controller.video.entity.SetHomeScreenRequestBody;
import com.ke.live.framework.core.statistics.LiveSDKTraceUtil;
import com.ke.live.framework.core.video.CloudConfig;
import com.ke.live.framework.core.video.VideoManager;
import com.ke.live.framework.core.video.config.AudioConfigs;
import com.ke.live.framework.core.video.config.PusherConfig;
import com.ke.live.framework.core.video.config.RemoteVideoConfig;
import com.ke.live.framework.core.video.config.VideoConfigs;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Query;

public class VideoController extends AbstractController {

    private static final String TAG = "VideoController";

    /**
     * Remote render settings keyed by remote user id; onUserVideoAvailable reuses an entry across
     * calls so per-user choices such as enableVideo and fill mode persist, and the add, get and
     * remove helpers ignore empty ids.
     */
    private final Map<String, RemoteVideoConfig> mRemoteVideoConfigs = new HashMap<>();

    /**
     * Created on first use by createApi and reused by every LiveApi request afterwards.
     */
    private LiveApi mApi;
    private IxmeRixApi mIxmeRixApi;

    /**
     * Set by startLocalPreview so repeated calls do not start the camera preview twice, and
     * cleared by stopLocalPreview and exitTrtc.
     */
    private boolean isLocalPreviewed = false;
    /**
     * Becomes true only when a non-null room config arrives and false only after a successful
     * server leave, so the no-argument leaveRoom skips the request when no room was entered.
     */
    private boolean isEnterRoom = false;

    public VideoController(Context context, LiveCoreParams liveCoreParams) {
        super(context, liveCoreParams);
    }

    /**
     * Copies the server's per-room video and audio settings field by field into the CloudConfig
     * that VideoManager holds for this room; a null config leaves the stored settings as they are.
     */
    public void initVideoConfig(RoomConfig.VideoInfo.VideoLiveConfig videoConfig) {
        if (videoConfig == null) {
            return;
        }
        // The config is looked up by the room id as a string and is dereferenced without a null
        // check, so VideoManager must already have a config for this room.
        CloudConfig cloudConfig = VideoManager.getInstance().findCloudConfig(getRoomId() + "");

        VideoConfigs videoParams = cloudConfig.videoConfig;
        videoParams.videoResolution = videoConfig.videoResolution;
        videoParams.videoFps = videoConfig.videoFps;
        videoParams.videoBitrate = videoConfig.videoBitrate;
        videoParams.videoQosControl = videoConfig.videoQosControl;
        // The same preference value goes into both qosPreference and videoQosPreference on the
        // video settings.
        int videoQosPreference = videoConfig.videoQosPreference;
        videoParams.qosPreference = videoQosPreference;

        videoParams.fillMode = videoConfig.videoFillMode;
        videoParams.videoResolutionMode = videoConfig.videoResolutionMode;
        videoParams.videoStreamType = videoConfig.videoStreamType;
        videoParams.videoMirrorType = videoConfig.videoMirrorType;
        videoParams.videoRotation = videoConfig.videoRotation;
        videoParams.transcodingConfigMode = videoConfig.transcodingConfigMode;
        videoParams.enableAdjustRes = videoConfig.enableAdjustRes;
        videoParams.videoQosPreference = videoQosPreference;

        // Audio processing switches and routing come from the same server video config object as
        // the video fields above.
        AudioConfigs audioParams = cloudConfig.audioConfig;
        audioParams.AEC = videoConfig.enableAudioAEC;
        audioParams.AGC = videoConfig.enableAudioAGC;
        audioParams.ANS = videoConfig.enableAudioANS;
        audioParams.audioSampleRate = videoConfig.audioSampleRate;
        audioParams.audioRoute = videoConfig.audioRoute;
        audioParams.systemVolumeType = videoConfig.systemVolumeType;
        audioParams.audioVolumeEvaluationInternalMs = videoConfig.audioVolumeEvaluationInternalMs;
        // Stores the modified config back under the room id so that later lookups, such as the one
        // in enterRoom, see these values.
        VideoManager.getInstance().registerCloudConfig(getRoomId(), cloudConfig);
    }

    /**
     * 初始化config
     */
    private void initConfig() {
        // Derives the real-time room parameters from roomConfig, a field not declared here, once a
        // room config has been received.
        CloudConfig cloudConfig = VideoManager.getInstance().findCloudConfig(mCoreParams.roomId + "");
        // The role code depends only on whether userRole equals 1: userRole 1 gives 20, and any
        // other value, for example 2, gives 21.
        cloudConfig.videoConfig.cloudRole = mCoreParams.userRole == 1 ? 20 : 21;
        // Without server video info only the role is updated, and the config is registered and
        // returned before the room parameters or the video and audio settings are touched.
        if (roomConfig == null || roomConfig.videoInfo == null) {
            VideoManager.getInstance().registerCloudConfig(getRoomId(), cloudConfig);
            return;
        }

        cloudConfig.appScene = roomConfig.videoInfo.businessScene;
        // The real-time login parameters (app id, room id, signature, user id) all come from the
        // server's video info, except the user id, which is roomConfig.userId turned into a
        // string.
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = roomConfig.videoInfo.sdkAppId;
        params.roomId = roomConfig.videoInfo.roomId;
        params.userSig = roomConfig.videoInfo.userSig;
        params.userId = roomConfig.userId + "";
        cloudConfig.params = params;
        // Runs after cloudConfig.params is assigned, and initVideoConfig fetches and registers the
        // same room config again with the video and audio fields filled in.
        initVideoConfig(roomConfig.videoInfo.videoConfig);
    }

    /**
     * Lazily builds the LiveApi service on first call; later calls return the cached instance.
     */
    protected LiveApi createApi() {
        if (mApi == null) {
            mApi = LiveServiceGenerator.createService(LiveApi.class);
        }
        return mApi;
    }

    /**
     * Same lazy caching as createApi, but for the IxmeRixApi service used by the guide-house
     * requests.
     */
    protected IxmeRixApi createIxmeRixApi() {
        if (mIxmeRixApi == null) {
            mIxmeRixApi = LiveServiceGenerator.createService(IxmeRixApi.class);
        }
        return mIxmeRixApi;
    }

    /**
     * 视频直播前配置接口
     */
    public void loadLivePrepareConfig(String liveType, final OnCommonCallback<LivePrepareConfig> callback) {
        // Every request below follows this pattern: build the call, enqueue it with an adapter
        // whose onResponse first runs the adapter's own handling and then hands its dataCorrect
        // flag, the result and the caller's callback to handleRespose, and finally register the
        // call with addCall.
        LiveApi api = createApi();
        HttpCall<Result<LivePrepareConfig>> call = api.getLivePrepareConfig(getRoomId(), liveType);
        call.enqueue(new LiveCallbackAdapter<Result<LivePrepareConfig>>() {
            @Override
            public void onResponse(Result<LivePrepareConfig> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /*
     * 获取推流配置
     */
    public void requestLivePusherConfig(int roomType, String liveType, final OnCommonCallback<PusherConfig> callback) {
        LiveApi api = createApi();
        HttpCall<Result<PusherConfig>> call = api.getLivePusherConfig(roomType, liveType);
        call.enqueue(new LiveCallbackAdapter<Result<PusherConfig>>() {
            @Override
            public void onResponse(Result<PusherConfig> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /*
     * 开播
     */
    public void startLive(final OnCommonCallback<LiveInfo> callback) {
        // The single-argument form always asks for the face-live mode.
        startLive(true, callback);
    }

    /*
     * 开播
     */
    public void startLive(boolean enableFaceLive, final OnCommonCallback<LiveInfo> callback) {
        // A missing permission object lets the request through; only a loaded permission set
        // lacking start-live permission blocks it, and then the method returns without calling the
        // callback at all.
        UserPermission userPermission = UserPermissionManager.getInstance().userPermission;
        if (userPermission != null && !userPermission.hasStartLivePermission()) {
            return;
        }

        LiveApi api = createApi();
        // The boolean is sent as a number: enableFaceLive true sends 2, false sends 1.
        HttpCall<Result<LiveInfo>> call = api.startLive(getCurrentUserId(), getRoomId(), enableFaceLive ? 2 : 1);
        call.enqueue(new LiveCallbackAdapter<Result<LiveInfo>>() {
            @Override
            public void onResponse(Result<LiveInfo> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /*
     * 下播
     */
    public void stopLive(final OnCommonCallback<LiveInfo> callback) {
        // As in startLive, a denied permission returns silently and the callback is not invoked.
        UserPermission userPermission = UserPermissionManager.getInstance().userPermission;
        if (userPermission != null && !userPermission.hasEndLivePermission()) {
            return;
        }
        LiveApi api = createApi();
        HttpCall<Result<LiveInfo>> call = api.stopLive(getCurrentUserId(), getRoomId());
        call.enqueue(new LiveCallbackAdapter<Result<LiveInfo>>() {
            @Override
            public void onResponse(Result<LiveInfo> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /**
     * 请求进入
     */
    public void requestEnterRoom(final OnCommonCallback<RoomConfig> callback) {
        // Builds the extra user info sent when entering: nickname, avatar, extInfo and shared
        // agent id are added only when non-empty, while label (the user role) is always present.
        // For example, a user with a nickname but no avatar produces the keys nickname and label,
        // plus any extInfo and sharedAgentUcid that happen to be set.
        Map<String, Object> extInfo = new HashMap<>();
        if (!TextUtils.isEmpty(getNickName())) {
            extInfo.put("nickname", getNickName());
        }

        if (!TextUtils.isEmpty(getAvatar())) {
            extInfo.put("avatar", getAvatar());
        }

        extInfo.put("label", getUserRole());

        if (!TextUtils.isEmpty(getExtInfo())) {
            extInfo.put("extInfo", getExtInfo());
        }

        if (!TextUtils.isEmpty(CoreParameter.getSharedAgentUcid())) {
            extInfo.put("sharedAgentUcid", CoreParameter.getSharedAgentUcid());
        }
        requestEnterRoom(extInfo, callback);
    }

    /**
     * A null map is replaced by an empty one, so the request body always carries a map object.
     */
    public void requestEnterRoom(Map<String, Object> extInfo, final OnCommonCallback<RoomConfig> callback) {
        if (extInfo == null) {
            extInfo = new HashMap<>();
        }

        LiveApi api = createApi();
        // Copied into a raw-typed local for the request body constructor; the contents are sent as
        // given by the caller.
        Map finalExtInfo = extInfo;
        HttpCall<Result<RoomConfig>> call = api.enterRoom(new EnterRoomRequestBody(getCurrentUserId(), getRoomId(), getUserRole(), finalExtInfo));
        call.enqueue(new LiveCallbackAdapter<Result<RoomConfig>>() {
            @Override
            public void onResponse(Result<RoomConfig> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /**
     * 请求退出房间
     */
    public void leaveRoom(final OnCommonCallback<Object> callback) {
        // Asks the server to remove the current user from the room; the no-argument leaveRoom
        // below wraps this and tracks isEnterRoom.
        LiveApi api = createApi();
        HttpCall<Result<Object>> call = api.leaveRoom(getCurrentUserId(), getRoomId());
        call.enqueue(new LiveCallbackAdapter<Result<Object>>() {
            // This is the only request in the class that overrides the adapter's
            // onOtherCustomError hook; it returns true for every result passed to it, while all
            // other requests keep the adapter's default.
            @Override
            public boolean onOtherCustomError(Result result) {
                return true;
            }

            @Override
            public void onResponse(Result<Object> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /**
     * 离开一会儿, 不退出房间
     */
    public void leaveForWhile(final OnCommonCallback<Object> callback) {
        LiveApi api = createApi();
        // Note the argument order here is room id then user id, the reverse of leaveRoom.
        HttpCall<Result<Object>> call = api.leaveForWhile(getRoomId(), getCurrentUserId());
        call.enqueue(new LiveCallbackAdapter<Result<Object>>() {
            @Override
            public void onResponse(Result<Object> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /*
     * 房间用户列表
     */
    public void getRoomUsers(@Query("roomId") int roomId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize, final OnCommonCallback<UserListBean> callback) {
        // Unlike most requests, the room id comes from the caller rather than from getRoomId, so
        // any room can be paged through with pageNum and pageSize.
        LiveApi api = createApi();
        HttpCall<Result<UserListBean>> call = api.queryRoomUsers(roomId, pageNum, pageSize);
        call.enqueue(new LiveCallbackAdapter<Result<UserListBean>>() {
            @Override
            public void onResponse(Result<UserListBean> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /*
     * 获取正在连麦的用户列表
     */
    public void getTalkingList(int roomId, final OnCommonCallback<LianMai> callback) {
        LiveApi api = createApi();
        // The room id is again supplied by the caller instead of the controller's own room.
        HttpCall<Result<LianMai>> call = api.getTalkingList(roomId);
        call.enqueue(new LiveCallbackAdapter<Result<LianMai>>() {
            @Override
            public void onResponse(Result<LianMai> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /*
     * 连麦
     */
    public void connectMic(final OnCommonCallback<SubmitMicInfo> callback) {
        // The default microphone type sent is 1; use the two-argument form for other types.
        connectMic(1, callback);
    }

    /*
     * 需要自定义连麦类型
     */
    public void connectMic(int micType, final OnCommonCallback<SubmitMicInfo> callback) {
        // Requests a microphone link for the current user; a denied microphone permission returns
        // without calling the callback.
        UserPermission userPermission = UserPermissionManager.getInstance().userPermission;
        if (userPermission != null && !userPermission.hasMicrophonePermission()) {
            return;
        }

        LiveApi api = createApi();
        HttpCall<Result<SubmitMicInfo>> call = api.connectMic(getRoomId(), getCurrentUserId(), micType);
        call.enqueue(new LiveCallbackAdapter<Result<SubmitMicInfo>>() {
            @Override
            public void onResponse(Result<SubmitMicInfo> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /*
     * 取消连麦
     */
    public void cancelConnectMic(String cancelStatus, String userId, final OnCommonCallback<Object> callback) {
        // Cancellation needs its own cancel-microphone permission, separate from the one that
        // allows connecting.
        UserPermission userPermission = UserPermissionManager.getInstance().userPermission;
        if (userPermission != null && !userPermission.hasCancelMicrophonePermission()) {
            return;
        }
        LiveApi api = createApi();
        HttpCall<Result<Object>> call = api.cancelConnectMic(getRoomId(), cancelStatus, userId);
        call.enqueue(new LiveCallbackAdapter<Result<Object>>() {
            @Override
            public void onResponse(Result<Object> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /**
     * Shared by acceptInvitation and rejectInvitation: the reply code is 1 to accept and 0 to
     * reject, sent with the current room id.
     */
    private void replyInvitation(int replyStatus, final OnCommonCallback<Object> callback) {
        LiveApi api = createApi();
        ReplyInvitationRequestBody requestBody = new ReplyInvitationRequestBody();
        requestBody.roomId = getRoomId();
        requestBody.reply = replyStatus;
        HttpCall<Result<Object>> call = api.replyInvitation(requestBody);
        call.enqueue(new LiveCallbackAdapter<Result<Object>>() {

            @Override
            public void onResponse(Result<Object> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /**
     * 接受连麦邀请
     */
    public void acceptInvitation(final OnCommonCallback<Object> callback) {
        replyInvitation(1, callback);
    }


    /**
     * 拒绝连麦邀请
     */
    public void rejectInvitation(final OnCommonCallback<Object> callback) {
        replyInvitation(0, callback);
    }

    /**
     * Shared by inviteMic and cancelInviteMic: operate is 1 to invite the user and 0 to withdraw
     * the invitation.
     */
    private void inviteMic(long invitedUserId, int operate, final OnCommonCallback<InviteMicInfo> callback) {
        LiveApi api = createApi();
        InviteMicRequestBody requestBody = new InviteMicRequestBody();
        requestBody.roomId = getRoomId();
        requestBody.invitedUserId = invitedUserId;
        requestBody.operate = operate;
        HttpCall<Result<InviteMicInfo>> call = api.inviteMic(requestBody);
        call.enqueue(new LiveCallbackAdapter<Result<InviteMicInfo>>() {

            @Override
            public void onResponse(Result<InviteMicInfo> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /**
     * 邀请用户连麦
     *
     * @param userId   user id
     */
    public void inviteMic(long userId, final OnCommonCallback<InviteMicInfo> callback) {
        inviteMic(userId, 1, callback);
    }

    /**
     * 取消邀请用户连麦
     *
     * @param userId   user id
     */
    public void cancelInviteMic(long userId, final OnCommonCallback<InviteMicInfo> callback) {
        inviteMic(userId, 0, callback);
    }

    /**
     * 允许上麦
     *
     * @param userId   user id
     */
    public void acceptMic(long userId, final OnCommonCallback<Object> callback) {
        // Logs the decision before sending it, then sends audit operation 1 (allow).
        LiveSdkLogUtils.handleMic(userId, "acceptMic");

        auditMic(userId, 1, callback);
    }

    /**
     * 拒绝上麦
     *
     * @param userId   user id
     */
    public void rejectMic(long userId, final OnCommonCallback<Object> callback) {
        // Logs the decision, then sends audit operation 0 (reject).
        LiveSdkLogUtils.handleMic(userId, "rejectMic");
        auditMic(userId, 0, callback);
    }

    /**
     * Sends the host's allow or reject decision for a user's microphone request, identifying the
     * reviewer by the current user id.
     */
    private void auditMic(long userId, int operate, final OnCommonCallback<Object> callback) {
        // An empty current user id stops the request before the permission check, with only a log
        // line and no callback.
        if (TextUtils.isEmpty(getCurrentUserId())) {
            LogUtil.i(TAG, "[sfs] auditMic() curr userId is null");
            return;
        }
        UserPermission userPermission = UserPermissionManager.getInstance().userPermission;
        if (userPermission != null && !userPermission.hasAuditMicrohonePermission()) {
            return;
        }

        LiveApi api = createApi();
        // The current user id is parsed with Long.parseLong, so it must be a decimal number; a
        // non-numeric id throws NumberFormatException here on the calling thread.
        HttpCall<Result<Object>> call = api.auditMic(getRoomId(), Long.parseLong(getCurrentUserId()), userId, operate);
        call.enqueue(new LiveCallbackAdapter<Result<Object>>() {

            @Override
            public void onResponse(Result<Object> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /**
     * 主播踢下麦
     */
    public void endMic(long userId, final OnCommonCallback<Object> callback) {
        // Logs the action and wraps the single id in a one-element list so the multi-user endMic
        // does the work.
        LiveSdkLogUtils.handleMic(userId, "endMic");

        List<Long> userIdList = new ArrayList<>();
        userIdList.add(userId);
        endMic(userIdList, callback);
    }

    /**
     * 踢下麦（多人）
     *
     * @param userIdList user id  list
     */
    public void endMic(List<Long> userIdList, final OnCommonCallback<Object> callback) {
        // One request removes every user in the list from the microphone; the operator is recorded
        // as the current user id.
        UserPermission userPermission = UserPermissionManager.getInstance().userPermission;
        if (userPermission != null && !userPermission.hasEndMicrophonePermission()) {
            return;
        }

        LiveApi api = createApi();
        BreakConnectMicBody body = new BreakConnectMicBody();
        body.roomId = getRoomId();
        body.operateUserId = getCurrentUserId();
        body.userIdList = userIdList;
        HttpCall<Result<Object>> call = api.endMic(body);
        call.enqueue(new LiveCallbackAdapter<Result<Object>>() {

            @Override
            public void onResponse(Result<Object> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /**
     * 主播设置主屏
     *
     * @param userId   user id
     */
    public void setHomeScreen(long userId, final OnCommonCallback<Object> callback) {
        // Asks the server to make the given user the home screen of the current room; no
        // permission check is applied here.
        LiveApi api = createApi();
        SetHomeScreenRequestBody body = new SetHomeScreenRequestBody();
        body.roomId = getRoomId();
        body.homeScreenUserId = userId;
        HttpCall<Result<Object>> call = api.setHomeScreen(body);
        call.enqueue(new LiveCallbackAdapter<Result<Object>>() {

            @Override
            public void onResponse(Result<Object> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /*
     * 操作用户音频开关
     */
    public void operateAudio(List<String> userIdList, int operate, final OnCommonCallback callback) {
        // Switches audio for all listed users at once; the operate value is passed through
        // unchanged as switchType and its meaning is left to the server.
        LiveApi api = createApi();
        OperateAudioBody body = new OperateAudioBody();
        body.roomId = getRoomId();
        body.operator = getCurrentUserId();
        body.userIds = userIdList;
        body.switchType = operate;
        HttpCall<Result> call = api.operateAudio(body);
        call.enqueue(new LiveCallbackAdapter<Result>() {

            @Override
            public void onResponse(Result result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /*
     * 操作用户视频开关
     */
    public void operateVideo(List<String> userIdList, int operate, final OnCommonCallback callback) {
        // Same shape as operateAudio but sent to the video switch endpoint.
        LiveApi api = createApi();
        OperateVideoBody body = new OperateVideoBody();
        body.roomId = getRoomId();
        body.operator = getCurrentUserId();
        body.userIds = userIdList;
        body.switchType = operate;
        HttpCall<Result> call = api.operateVideo(body);
        call.enqueue(new LiveCallbackAdapter<Result>() {
            @Override
            public void onResponse(Result result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /*
     * 聚合流视频旁路
     */
    public void mixStream(final OnCommonCallback callback) {
        // Requests a mixed stream for the current room and user; the body carries only these two
        // ids.
        LiveApi api = createApi();
        MixStreamRequestBody body = new MixStreamRequestBody();
        body.roomId = getRoomId();
        body.userId = getCurrentUserId();
        HttpCall<Result> call = api.mixStream(body);
        call.enqueue(new LiveCallbackAdapter<Result>() {
            @Override
            public void onResponse(Result result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /**
     * 获取麦上用户列表
     */
    public void getMicUserList(final OnCommonCallback<MicUserList> callback) {
        LiveApi api = createApi();
        // Returns the users currently on the microphone for this room, queried on behalf of the
        // current user.
        HttpCall<Result<MicUserList>> call = api.getMicUserList(getRoomId(), getCurrentUserId());
        call.enqueue(new LiveCallbackAdapter<Result<MicUserList>>() {
            @Override
            public void onResponse(Result<MicUserList> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /**
     * 添加机器人用户
     *
     * @param userType 用户类型
     */
    public void addRobotUser(String nickName, int userType, final OnCommonCallback callback) {
        // Adds a robot user with the given nickname and type to the current room.
        LiveApi api = createApi();
        HttpCall<Result> call = api.addRobotUser(getRoomId(), nickName, userType);
        call.enqueue(new LiveCallbackAdapter<Result>() {
            @Override
            public void onResponse(Result result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /**
     * 添加机器人点赞
     *
     * @param nickName 机器人昵称
     * @param count    点赞数量
     */
    public void addRobotLikeCount(String nickName, int count, final OnCommonCallback callback) {
        // Adds count likes on behalf of the named robot in the current room.
        LiveApi api = createApi();
        HttpCall<Result> call = api.addRobotLikeCount(getRoomId(), nickName, count);
        call.enqueue(new LiveCallbackAdapter<Result>() {
            @Override
            public void onResponse(Result result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }


    /**
     * Reports that the current user is still present in the room; a denied heartbeat permission
     * skips the report without calling the callback.
     */
    public void heartBeat(final OnCommonCallback callback) {
        UserPermission userPermission = UserPermissionManager.getInstance().userPermission;
        if (userPermission != null && !userPermission.hasReportHeartbeatPermission()) {
            return;
        }
        LiveApi api = createApi();
        // 心跳包上报时，要带上userId和roomId
        HttpCall<Result> call = api.heartBeat(getCurrentUserId(), getRoomId());
        call.enqueue(new LiveCallbackAdapter<Result>() {
            @Override
            public void onResponse(Result result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /**
     * 解散房间
     */
    public void dismissRoom(final OnCommonCallback callback) {
        // Dismisses the current room, subject to the dismiss-room permission; when denied, nothing
        // is sent and the callback is not called.
        UserPermission userPermission = UserPermissionManager.getInstance().userPermission;
        if (userPermission != null && !userPermission.hasDismissRoomPermission()) {
            return;
        }
        LiveApi api = createApi();
        HttpCall<Result> call = api.dismissRoom(getRoomId(), getCurrentUserId());
        call.enqueue(new LiveCallbackAdapter<Result>() {
            @Override
            public void onResponse(Result result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /**
     * 挖数据
     *
     * @param digLiveData livedata
     */
    public void digLiveData(final DigLiveData digLiveData, final OnCommonCallback<String> callback) {
        // Sends the caller's DigLiveData body as is; the server's string result is passed to the
        // callback.
        LiveApi api = createApi();
        HttpCall<Result<String>> call = api.digLiveData(digLiveData);
        call.enqueue(new LiveCallbackAdapter<Result<String>>() {
            @Override
            public void onResponse(Result<String> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /**
     * 获取回放链接
     *
     * @param roomId   roomId
     */
    public void getReplayInfo(int roomId, final OnCommonCallback<ReplayLiveInfo> callback) {
        // Fetches replay information for the given room, which need not be the controller's own
        // room.
        LiveApi api = createApi();
        HttpCall<Result<ReplayLiveInfo>> call = api.getReplayInfo(roomId);
        call.enqueue(new LiveCallbackAdapter<Result<ReplayLiveInfo>>() {
            @Override
            public void onResponse(Result<ReplayLiveInfo> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /**
     * Sends a record of a video quality switch; the parameter object is passed through unchanged.
     */
    public void recordSwitchVideoQuality(RecordVideoQualityParam param, final OnCommonCallback<Object> callback) {
        LiveApi api = createApi();
        HttpCall<Result<Object>> call = api.recordSwitchVideoQuality(param);
        call.enqueue(new LiveCallbackAdapter<Result<Object>>() {
            @Override
            public void onResponse(Result<Object> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /**
     * 获取点赞总数
     */
    public void getLikeCount(final OnCommonCallback<LikeCountsInfo> callback) {
        // Reads the total like count for the current room.
        LiveApi api = createApi();
        HttpCall<Result<LikeCountsInfo>> call = api.getLikeCounts(getRoomId());
        call.enqueue(new LiveCallbackAdapter<Result<LikeCountsInfo>>() {
            @Override
            public void onResponse(Result<LikeCountsInfo> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /**
     * 添加点赞数量
     *
     * @param count    count
     */
    public void addLikeCount(int count, final OnCommonCallback callback) {
        // Adds count likes from the current user, gated by the user-like permission.
        UserPermission userPermission = UserPermissionManager.getInstance().userPermission;
        if (userPermission != null && !userPermission.hasUserLikePermission()) {
            return;
        }

        LiveApi api = createApi();
        HttpCall<Result> call = api.addLikeCounts(getRoomId(), getCurrentUserId(), count);
        call.enqueue(new LiveCallbackAdapter<Result>() {
            @Override
            public void onResponse(Result result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }


    public void endGuideHouse(int houseBizType, String pId, String housedelCode, String roomId, String pin, String cityCode, final OnCommonCallback<Object> callback) {
        // Uses the IxmeRixApi service rather than LiveApi; the body's bizParams object is filled
        // in place, so it must already exist on a new GuideHouseBody.
        IxmeRixApi api = createIxmeRixApi();

        GuideHouseBody guideHouseBody = new GuideHouseBody();
        guideHouseBody.houseBizType = houseBizType;
        guideHouseBody.bizParams.pId = pId;
        guideHouseBody.bizParams.housedelCode = housedelCode;
        guideHouseBody.bizParams.roomId = roomId;
        guideHouseBody.bizParams.pin = pin;
        guideHouseBody.bizParams.cityCode = cityCode;

        HttpCall<Result<Object>> call = api.endGuideHouse(guideHouseBody);
        call.enqueue(new LiveCallbackAdapter<Result<Object>>() {
            @Override
            public void onResponse(Result<Object> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    public void startGuideHouse(int houseBizType, String pId, String housedelCode, String roomId, String pin, String cityCode, final OnCommonCallback<Object> callback) {
        // Builds the same body as endGuideHouse and differs only in the endpoint called.
        IxmeRixApi api = createIxmeRixApi();

        GuideHouseBody guideHouseBody = new GuideHouseBody();
        guideHouseBody.houseBizType = houseBizType;
        guideHouseBody.bizParams.pId = pId;
        guideHouseBody.bizParams.housedelCode = housedelCode;
        guideHouseBody.bizParams.roomId = roomId;
        guideHouseBody.bizParams.pin = pin;
        guideHouseBody.bizParams.cityCode = cityCode;

        HttpCall<Result<Object>> call = api.startGuideHouse(guideHouseBody);
        call.enqueue(new LiveCallbackAdapter<Result<Object>>() {
            @Override
            public void onResponse(Result<Object> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /*
     * 连麦用户反馈
     */
    public void postFeedback(FeedbackBody feedbackBody, final OnCommonCallback<String> callback) {
        // Posts the caller's feedback body for a microphone-linked user and returns the server's
        // string reply.
        LiveApi api = createApi();

        HttpCall<Result<String>> call = api.postFeedback(feedbackBody);
        call.enqueue(new LiveCallbackAdapter<Result<String>>() {
            @Override
            public void onResponse(Result<String> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                handleRespose(dataCorrect, result, callback);
            }
        });
        addCall(call);
    }

    /**
     * Hook for a successful broadcast start; it has no body here.
     */
    public void onStartLiveSuccess(LiveInfo liveInfo) {
    }

    @Override
    public void onFetchRoomConfigSuccess(RoomConfig roomConfig) {
        // The base class handles the config first, then a non-null config marks the room as
        // entered and rebuilds the real-time parameters from roomConfig.
        super.onFetchRoomConfigSuccess(roomConfig);
        if (roomConfig != null) {
            isEnterRoom = true;
            initConfig();
        }
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    /**
     * Optional listener told the outcome of the no-argument leaveRoom; it may be null.
     */
    private OnCommonCallback<Object> mOnLeaveRoomCallback;

    public void setOnLeaveRoomCallback(OnCommonCallback<Object> callback) {
        mOnLeaveRoomCallback = callback;
    }

    /**
     * 离开房间
     */
    public void leaveRoom() {
        // Leaves only if a room config was received; otherwise no request is sent and the leave
        // callback is not called.
        if (!isEnterRoom) {
            return;
        }
        leaveRoom(new OnCommonCallback<Object>() {
            @Override
            public void onError(int code, String msg) {
                // On failure isEnterRoom stays true, so a later leaveRoom call sends the request
                // again.
                if (mOnLeaveRoomCallback != null) {
                    mOnLeaveRoomCallback.onError(code, msg);
                }
            }

            @Override
            public void onSuccess(Object data) {
                // Cleared before notifying the listener, so a repeat call from inside the
                // listener's onSuccess does nothing.
                isEnterRoom = false;
                if (mOnLeaveRoomCallback != null) {
                    mOnLeaveRoomCallback.onSuccess(data);
                }
            }
        });
    }


    /**
     * 进入TRTC房间
     */
    public void enterRoom() {
        // The no-argument form enters with the camera on.
        enterRoom(true);
    }

    /**
     * Joins the real-time room for this controller's room id through VideoManager.
     */
    public void enterRoom(boolean openCamera) {
        // Unmutes all remote audio before joining, reversing the mute applied by exitTrtc.
        VideoManager.getInstance().muteAllRemoteAudio(false);
        CloudConfig cloudConfig = VideoManager.getInstance().findCloudConfig(getRoomId() + "");
        // Falls back to app scene 1 when no CloudConfig is registered for this room; otherwise the
        // scene copied from the server's businessScene is used.
        int appScene = 1;
        if (cloudConfig != null) {
            appScene = cloudConfig.appScene;
        }
        VideoManager.getInstance().enterRoom(mContext, getRoomId(), appScene, openCamera);
    }

    /**
     * Called when a remote user's video becomes available; an empty user id is ignored.
     */
    public void onUserVideoAvailable(String userId, int streamType, TXCloudVideoView renderView) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // Reuses any stored config for this user so earlier settings survive; a new one is created
        // only the first time the user is seen.
        RemoteVideoConfig config = getRemoteVideoConfig(userId);
        if (config == null) {
            config = new RemoteVideoConfig(userId, streamType);
        }
        // The stream type is overwritten even on a reused config, so the latest notification
        // decides between main and sub stream.
        config.streamType = streamType;
        // Rendering starts only when video is enabled for this user, but the config is stored
        // either way so it can be rendered later.
        if (config.enableVideo) {
            startRemoteRender(config, renderView);
        }
        addRemoteVideoConfig(userId, config);
    }

    /**
     * Starts drawing a remote user's stream into the given view, choosing the main or sub stream
     * API from config.streamType.
     */
    public void startRemoteRender(RemoteVideoConfig config, TXCloudVideoView renderView) {
        // Either argument being null aborts with an error log and nothing is rendered.
        if (config == null || renderView == null) {
            LogUtil.e(TAG, "[sfs] startRemoteRender() config is null or renderView is null");
            return;
        }
        LogUtil.i(TAG, "[sfs] startRemoteRender() " + config);
        // The debug view margin for this user is set before each render start.
        TRTCCloud.TRTCViewMargin margin = new TRTCCloud.TRTCViewMargin(0, 0, 0.1f, 0);
        VideoManager.getInstance().setDebugViewMargin(config.userId, margin);
        // 0: 主流画面, 2: 辅流画面
        if (config.streamType == 0) {
            // Stream type 0 sets the main-stream fill mode before starting the view; any type
            // other than 0 or 2, such as 1, matches neither branch and renders nothing.
            VideoManager.getInstance().setRemoteViewFillMode(config.userId, config.videoFillMode);
            VideoManager.getInstance().startRemoteView(config.userId, renderView);
        } else if (config.streamType == 2) {
            // Stream type 2 uses the sub-stream fill mode and view calls instead.
            VideoManager.getInstance().setRemoteSubStreamViewFillMode(config.userId, config.videoFillMode);
            VideoManager.getInstance().startRemoteSubStreamView(config.userId, renderView);
        }
    }

    /**
     * 开启本地预览
     */
    public void startLocalPreview(boolean isFrontCamera, TXCloudVideoView localVideoView) {
        // Starts the camera preview only on the first call; later calls are ignored, even with a
        // different camera or view, until a stop clears the flag.
        if (!isLocalPreviewed) {
            VideoManager.getInstance().startLocalPreview(isFrontCamera, localVideoView);
            isLocalPreviewed = true;
        }
    }

    /**
     * 停止本地预览
     */
    public void stopLocalPreview() {
        // Stops the preview and clears the flag so the next startLocalPreview takes effect.
        VideoManager.getInstance().stopLocalPreview();
        isLocalPreviewed = false;
    }

    /**
     * 停止TRTC
     */
    public void exitTrtc() {
        // Tears down the real-time session in order: report the stop, mute remote audio, stop
        // local audio and preview, stop remote views, then exit the room.
        LiveSDKTraceUtil.uploadStopLocalAudio(3);
        VideoManager.getInstance().muteAllRemoteAudio(true);
        VideoManager.getInstance().stopLocalAudio();
        VideoManager.getInstance().stopLocalPreview();
        // Cleared here as well so that a preview can be started again after re-entering.
        isLocalPreviewed = false;
        VideoManager.getInstance().stopAllRemoteView();
        VideoManager.getInstance().exitRoom();
    }

    @Override
    public void onRelease() {
        // Release order: base class first, then stop the heartbeat so no further presence reports
        // go out, then ask the server to leave, then exit the real-time room.
        super.onRelease();
        HeartBeatManager.getInstance().stopHeartBeat();
        // The leave request is only enqueued here; exitTrtc runs right after it without waiting
        // for the server's reply.
        leaveRoom();
        exitTrtc();
    }

    /**
     * Stores or replaces the config for a user; an empty id or null config is ignored.
     */
    public void addRemoteVideoConfig(String userId, RemoteVideoConfig config) {
        if (!TextUtils.isEmpty(userId) && config != null) {
            mRemoteVideoConfigs.put(userId, config);
        }
    }

    /**
     * Returns null for an empty id or for a user with no stored config.
     */
    public RemoteVideoConfig getRemoteVideoConfig(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        } else {
            return mRemoteVideoConfigs.get(userId);
        }
    }

    /**
     * Forgets a user's render settings, so the next onUserVideoAvailable for that user starts from
     * a new config; empty ids are ignored.
     */
    public void removeRemoteVideoConfig(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            mRemoteVideoConfigs.remove(userId);
        }
    }
}
