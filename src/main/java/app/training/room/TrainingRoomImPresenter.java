/*
 * Connects a training room screen to an IM SDK and a room-user web query. init reads the user and
 * room ids from the intent and registers connection, login, logout, message and user-status
 * listeners plus an initialization callback with the IM singleton, keyed by this presenter.
 * setRoomConfig stores the room config and starts SDK initialization, so init should run first for
 * initializeCallback to be registered when initialization reports back. Success then leads to
 * loginIm, and a successful login joins the group named by the room id. Incoming custom
 * group-system messages are parsed, filtered by room, and each payload is routed to a view
 * callback. release cancels the tracked HTTP calls, quits the group and undoes the registrations.
 */
package app.training.room;

import android.content.Intent;
import android.text.TextUtils;

import bridge.ObserverRegistry;
import bridge.ReceiveMessageParser;
import bridge.RoomUserDispatcher;

import com.cydetec.common.ui.utils.ToastUtil;

import com.ke.live.im.LiveIMApi;
import com.ke.live.im.core.ICommonCallback;
import com.ke.live.im.core.IMInitialize;
import com.ke.live.im.core.IMInitializeConfig;
import com.ke.live.im.core.ImRoomImpl;
import com.ke.live.im.entity.ForbiddenWords;
import com.ke.live.im.entity.KickPeople;
import com.ke.live.im.entity.Message;
import com.ke.live.im.entity.ReceiveMessage;
import com.ke.live.im.entity.RoomUser;
import com.ke.live.im.entity.ShareScreenStatus;
import com.ke.live.network.callback.LiveCallbackAdapter;
import com.ke.live.network.model.ListVo;
import com.ke.live.controller.network.Result;
import com.ke.live.network.service.LiveServiceGenerator;
import com.cydetec.router2.util.CustomerErrorUtil;
import com.ke.live.utils.GsonUtils;
import com.ke.live.video.core.entity.VideoRoomConfigBean;
import com.ke.training.activity.TrainingRoomActivity;
import com.ke.training.entity.QuestionResult;
import com.ke.training.entity.QuestionTip;
import app.share.BundleUtil;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserStatusListener;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

import app.training.MessageCallback;

import retrofit2.Response;

public class TrainingRoomImPresenter {
    static {
        MediaType.parse("application/json;charset=UTF-8");
    }

    /**
     * Holds the view weakly so this presenter does not keep it or its activity alive; every entry
     * point re-reads it and returns early once it is gone.
     */
    private WeakReference<MessageCallback> viewRef;
    /**
     * Lists the only control commands still dispatched when the message was sent by the current
     * user; any other command from that user is dropped.
     */
    private List<String> allowedCommands = Arrays.asList(new String[]{"dismissRoom", "shareScreen"});
    /**
     * Returns null when there is no view left, so callers must check before using the activity.
     */
    private TrainingRoomActivity getActivity() {
        MessageCallback view = getView();
        if (view == null) {
            return null;
        }
        return view.getActivity();
    }

    private MessageCallback getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public TrainingRoomImPresenter(MessageCallback view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * Created lazily by getImApi on first use and reused afterwards.
     */
    private LiveIMApi imApi = null;


    /**
     * Set from the intent in init; compared with each message's sender and with the id of a kicked
     * user.
     */
    private String userId;


    /**
     * IM login
     */
    private void loginIm() {
        // Runs from initializeCallback on success; the login id comes from roomConfig.userId
        // rather than the intent's userId field, and nothing happens until a config with room info
        // has been set.
        if (roomConfig != null && roomConfig.roomInfo != null) {
            IMInitialize.getInstance().login(roomConfig.userId + "", roomConfig.imInfo.userSig);
        }
    }

    /** ******************************** imsdk listener ************************************************************/

    private final TIMMessageListener messageListener = new TIMMessageListener() {

        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            // Walks the batch from its last element to its first, skips null and self-sent
            // messages, and passes on only the user data of custom-info group system elements.
            for (int i = msgs.size() - 1; i >= 0; i--) {
                TIMMessage msg = msgs.get(i);
                if (msg == null || msg.isSelf()) {
                    continue;
                }
                for (int j = 0; j < msg.getElementCount(); j++) {
                    TIMElem elem = msg.getElement(j);
                    if (elem != null) {
                        if (elem.getType() == TIMElemType.GroupSystem) {
                            TIMGroupSystemElem groupSystem = (TIMGroupSystemElem) elem;
                            if (groupSystem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO) {
                                try {
                                    // The user data is decoded as UTF-8; a failure while decoding
                                    // or handling one element is logged and uploaded, and the loop
                                    // then continues with the next element.
                                    String extMessage = new String(groupSystem.getUserData(), StandardCharsets.UTF_8);
                                    handleRawMessage(extMessage);
                                } catch (Exception e) {
                                    LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
                                    CustomerErrorUtil.simpleUpload("unPackMessage failed", "TrainingRoomVideoPresenterImpl", "onNewMessages", e);
                                }
                            }
                        }
                    }
                }
            }
            return false;
        }
    };

    /**
     * im 初始化结果回调
     */
    final ICommonCallback<Void> initializeCallback = new ICommonCallback<Void>() {
        @Override
        public void onSuccess(Void aVoid) {
            // Login is only attempted after the SDK reports successful initialization.
            loginIm();
        }

        @Override
        public void onError(int i, String s) {
            CustomerErrorUtil.simpleUpload("Initialize failed", "TrainingRoomVideoPresenterImpl", "desc.." + i, "");
        }
    };

    private final TIMCallBack loginCallback = new TIMCallBack() {
        @Override
        public void onError(int i, String s) {
            CustomerErrorUtil.simpleUpload("onError", "TrainingRoomVideoPresenterImpl", "im login error", "im login error");
        }

        @Override
        public void onSuccess() {
            // After login the presenter joins the group whose id is the configured room id with an
            // empty remark; a failed join is only uploaded and is not retried.
            if (roomConfig == null || roomConfig.roomInfo == null) {
                return;
            }
            joinGroup(roomConfig.roomInfo.roomId + "", "", new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    CustomerErrorUtil.simpleUpload("applyJoinGroup failed", "TrainingRoomVideoPresenterImpl", s + "..." + i, "");
                }

                @Override
                public void onSuccess() {
                }
            });
        }
    };

    private final TIMCallBack logoutCallback = new TIMCallBack() {
        @Override
        public void onError(int i, String s) {
        }

        @Override
        public void onSuccess() {
        }
    };

    private final TIMUserStatusListener userStatusListener = new TIMUserStatusListener() {

        // The status and connection callbacks below are no-ops apart from reporting a disconnect.
        @Override
        public void onForceOffline() {
            // After a forced offline the presenter stays offline and does not log in again, so the
            // other device keeps the session.
        }

        @Override
        public void onUserSigExpired() {
        }

    };

    private final TIMConnListener connListener = new TIMConnListener() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(int i, String s) {
            // Uploads the disconnect description together with its code.
            CustomerErrorUtil.simpleUpload("onDisconnected", "TrainingRoomVideoPresenterImpl", s + "..." + i, "");
        }

        @Override
        public void onWifiNeedAuth(String s) {
        }
    };


    /**
     * 未完成的 http 请求
     */
    private List<HttpCall> pendingCalls = new ArrayList<>();


    /**
     * Last list returned by loadRoomUsers, replaced on each successful response.
     */
    private List<RoomUser> roomUsers;
    /**
     * Maps a control command string to one view callback, and commands not named in the switch are
     * ignored. When ext is non-empty it is parsed as JSON into the command's type, otherwise null
     * is passed. For example, a message from the current user with command enterRoom is dropped,
     * while dismissRoom or shareScreen from that user still reaches the view.
     */
    private void dispatchControlMessage(ReceiveMessage receiveMessage, Message.ControlContent controlCmd) {
        MessageCallback view = getView();
        if (view == null) {
            return;
        }
        if (controlCmd == null || TextUtils.isEmpty(controlCmd.command)) {
            return;
        }
        // own messages are only handled for a few commands
        if (TextUtils.equals(receiveMessage.fromUserId, userId)) {
            if (!allowedCommands.contains(controlCmd.command)) {
                return;
            }
        }
        switch (controlCmd.command) {
            case "enterRoom":
                view.onMsgUserEnter(receiveMessage, controlCmd);
                break;
            case "leaveRoom":
               view.onMsgUserExit(receiveMessage, controlCmd);
                break;
            case "dismissRoom":
               view.onMsgDismissRoom(receiveMessage, controlCmd);
                break;
            case "userOffline":
                view.onMsgUserOffLine(receiveMessage, controlCmd);
                break;
            case "busyline":
                view.onMsgBusyLine(receiveMessage, controlCmd);
                break;
            case "forbiddenWords":
                view.onMsgForbiddenWords(receiveMessage, controlCmd, !TextUtils.isEmpty(controlCmd.ext) ? GsonUtils.getData(controlCmd.ext, ForbiddenWords.class) : null);
                break;
            case "kickPeople":
                KickPeople kickPeople = !TextUtils.isEmpty(controlCmd.ext) ? GsonUtils.getData(controlCmd.ext, KickPeople.class) : null;
               view.onMsgKickPeople(receiveMessage, controlCmd, kickPeople);
                // If the kicked user is this user, the presenter leaves the group; that id comes
                // from the intent's roomId, not from roomConfig.
                if (kickPeople != null && TextUtils.equals(kickPeople.userId, userId)) {
                    quitGroup("" + roomId, null);
                }
                break;
            case "liveStart":
                view.onMsgRoomControl(receiveMessage, controlCmd);
                break;
            case "liveStop":
               view.onMsgUserControl(receiveMessage, controlCmd);
                break;
            case "shareScreen":
                view.onMsgShareScreen(receiveMessage, controlCmd,
                        !TextUtils.isEmpty(controlCmd.ext) ? GsonUtils.getData(controlCmd.ext, ShareScreenStatus.class) : null);
                break;
        }
    }
    /**
     * Some custom commands depend on the view's mode: tip and topicEval reach the view only in
     * practice mode, totalEval only outside it, and ttsEnd in both. The data JSON is parsed only
     * when non-empty.
     */
    private void dispatchCustomMessage(ReceiveMessage receiveMessage, Message.CustomContent customCmd) {
        MessageCallback view = getView();
        if (view == null) {
            return;
        }
        if (customCmd == null || TextUtils.isEmpty(customCmd.command)) {
            return;
        }

        boolean practiceMode = view.isPracticeMode();
        switch (customCmd.command) {
            case "tip":
                if (practiceMode) {
                    view.onMsgQuestionTip(receiveMessage, customCmd, !TextUtils.isEmpty(customCmd.data) ? GsonUtils.getData(customCmd.data, QuestionTip.class) : null);
                }
                break;
            case "topicEval":
                if (practiceMode) {
                    view.onMsgQuestionResult(receiveMessage, customCmd, !TextUtils.isEmpty(customCmd.data) ? GsonUtils.getData(customCmd.data, QuestionResult.class) : null);
                }
                break;
            case "totalEval":
                if (!practiceMode) {
                   view.onMsgBreakThroughEnd(receiveMessage, customCmd);
                }
                break;
            case "ttsEnd":
                view.onMsgStartAnswer(receiveMessage, customCmd);
                break;
            default:
                break;
        }
    }

    /**
     * Read from the intent extras in init; used for the kick-triggered quit and the room-user
     * query.
     */
    private int roomId;
    /**
     * Parses the raw text, then drops it when parsing yields null, when a configured room id
     * differs from the message's room id, or when there are no payloads. Without a config holding
     * room info, messages from any room pass the filter. Payloads are handled in list order, and a
     * payload that is neither control nor custom, or has null content, is skipped.
     */
    private void handleRawMessage(String rawMessage) {
        ReceiveMessage receiveMessage = ReceiveMessageParser.parseReceiveMessage(rawMessage);
        if (receiveMessage == null) {
            return;
        }

        if (roomConfig != null && roomConfig.roomInfo != null) {
            if (roomConfig.roomInfo.roomId != receiveMessage.roomId) {
                return;
            }
        }
        if (receiveMessage.payload == null || receiveMessage.payload.isEmpty()) {
            return;
        }

        for (Message.Payload payload : receiveMessage.payload) {
            if (payload.isControlPayload()) {
                Message.ControlContent controlContent = ((Message.ControlPayload) payload).content;
                if (controlContent != null) {
                    dispatchControlMessage(receiveMessage, controlContent);
                }
            } else if (payload.isCustomPayload()) {
                Message.CustomContent customContent = ((Message.CustomPayload) payload).content;
                if (customContent != null) {
                    dispatchCustomMessage(receiveMessage, customContent);
                }
            }
        }
    }

    /**
     * Set by setRoomConfig and read by login, group join, the room filter and release; until it is
     * set those steps do nothing or use an empty group id.
     */
    private VideoRoomConfigBean roomConfig;

    public void joinGroup(String groupId, String remark, TIMCallBack callBack) {
        ImRoomImpl.getInstance().applyJoinGroup(groupId, remark, callBack);
    }
    /**
     * Does nothing if the view or activity is already gone, so no listeners are registered in that
     * case.
     */
    public void init(Intent intent) {
        MessageCallback view = getView();
        TrainingRoomActivity activity = getActivity();
        if (view == null || activity == null) {
            return;
        }
        userId = intent.getStringExtra("userId");
        roomId = BundleUtil.getInt(intent.getExtras(), 0, "roomId");
        IMInitializeConfig config = new IMInitializeConfig();
        config.mConnecttionListener = connListener;
        config.mLoginCallback = loginCallback;
        config.mLogoutCallback = logoutCallback;
        config.mTIMMessageListener = messageListener;
        config.mUserStatusListener = userStatusListener;
        // Both registrations use this presenter as the key, which lets release remove them with
        // one unregister call.
        IMInitialize.getInstance().registerIMConfig(this, config);
        IMInitialize.getInstance().registerInitializeCallback(this, initializeCallback);
        // Registered here and unregistered in release, so each init should be paired with a
        // release.
        ObserverRegistry.register(screenShareListener);
    }

    private final ObserverRegistry.Observer2 screenShareListener = new ObserverRegistry.Observer2() {
    };

    public void quitGroup( String groupId, TIMCallBack callBack) {
        ImRoomImpl.getInstance().quitGroup(groupId, callBack);
    }

    /**
     * The group id falls back to an empty string when no room info was configured. Each pending
     * call is cancelled before the list is cleared, so a second release finds nothing to cancel.
     */
    public void release() {
        String groupId = (roomConfig != null && roomConfig.roomInfo != null) ? roomConfig.roomInfo.roomId + "" : "";

        for (HttpCall call : pendingCalls) {
            call.cancel();
        }
        pendingCalls.clear();
        quitGroup(groupId, null);

        IMInitialize.getInstance().unregister(this);
        ObserverRegistry.unregister(screenShareListener);
    }

    private LiveIMApi getImApi() {
        if (imApi == null) {
            imApi = LiveServiceGenerator.createService(LiveIMApi.class);
        }
        return imApi;
    }

    /**
     * The config is stored even when the activity is gone, but SDK initialization starts only when
     * an activity exists and the config carries IM info, using its sdkAppId.
     */
    public void setRoomConfig(VideoRoomConfigBean videoRoomConfigBean) {
        roomConfig = videoRoomConfigBean;
        TrainingRoomActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        if (roomConfig != null && roomConfig.imInfo != null) {
            IMInitialize.getInstance().initialize(activity, roomConfig.imInfo.sdkAppId);
        }
    }

    /**
     * Requests the first page of at most 10 room users for roomId with order 1; results are
     * delivered asynchronously through the adapter bound to the activity.
     */
    public void loadRoomUsers() {
        TrainingRoomActivity activity = getActivity();
        final MessageCallback view = getView();
        if (view == null || activity == null) {
            return;
        }

        LiveIMApi imApi = getImApi();
        Map<String, String> map = new HashMap<>();
        map.put("roomId", "" + roomId);
        map.put("pageNum", "1");
        map.put("pageSize", "10");
        map.put("order", "1");

        HttpCall<Result<ListVo<RoomUser>>> call = imApi.queryRoomUsers(map);
        call.enqueue(new LiveCallbackAdapter<Result<ListVo<RoomUser>>>(activity) {
            @Override
            public boolean onOtherCustomError(Result error) {
                return true;
            }

            @Override
            public void onResponse(Result<ListVo<RoomUser>> result, Response<?> response, Throwable throwable) {
                // The inherited dataCorrect flag is read only after the superclass handler has
                // processed the response.
                super.onResponse(result, response, throwable);
                // When the data is not correct, the server's error text is shown if a result
                // exists and nothing else happens.
                if(!dataCorrect){
                    if(result!=null){
                        ToastUtil.showToast(result.error);
                    }
                    return;
                }
                // A usable result is stored, handed to the view, and also broadcast through
                // RoomUserDispatcher.
                if (result != null && result.data != null) {
                    roomUsers =  result.data.list;
                    view.onRoomUsersLoaded(result.data.list);
                    RoomUserDispatcher.dispatchRoomUsers(result.data.list);
                }
            }
        });
        // The call is tracked so that release can cancel it if it is still running.
        pendingCalls.add(call);
    }
}
