/*
 * Runs the IM half of a training live room: it drives Tencent IM setup and turns incoming group
 * messages into view callbacks, and it issues the room's HTTP requests. init reads the user and
 * room ids and registers listeners; onFetchConfigSuccess stores the room config and initializes
 * IM. A successful initialize triggers login, and a successful login joins the room's group, so
 * the config must arrive before IM can come up. Incoming group system messages are decoded as
 * JSON, filtered by room id and sender, and routed by command to the view. The config, user list
 * and pending requests are shared across these callbacks until onDestroy cancels requests, quits
 * the group and unregisters.
 */
package com.ke.training.presenter.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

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
import com.ke.live.im.entity.SendMessage;
import com.ke.live.im.entity.ShareScreenStatus;
import com.ke.live.network.callback.LiveCallbackAdapter;
import com.ke.live.network.model.ListVo;
import com.ke.live.network.model.Result;
import com.ke.live.network.service.LiveServiceGenerator;
import com.cydetec.router2.util.CustomerErrorUtil;
import com.ke.live.utils.GsonUtils;
import com.ke.live.video.core.entity.VideoRoomConfigBean;
import com.ke.training.activity.TrainingRoomActivity;
import com.ke.training.entity.ForbidBundle;
import com.ke.training.entity.ForbindParams;
import com.ke.training.entity.QuestionResult;
import com.ke.training.entity.QuestionTip;
import com.ke.training.helper.ControlDispatcherHelper;
import com.ke.training.helper.GsonHelper;
import com.ke.training.helper.UserChangeDispatchHelper;
import com.ke.training.presenter.ITrainingRoomIMPresenter;
import com.ke.training.utils.ExtraUtil;
import com.ke.training.view.ITrainingRoomIMView;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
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

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * 课程直播间IM
 */
public class TrainingRoomIMPresenterImpl implements ITrainingRoomIMPresenter {

    /**
     * JSON media type for the POST bodies built in forbidUsers and sendMessage.
     */
    private static final MediaType CONTENT_TYPE = MediaType.parse("application/json;charset=UTF-8");
    /**
     * Created on first use by createApi and reused for every request after that.
     */
    private LiveIMApi mApi;
    /**
     * Held weakly so the presenter does not keep the view alive; every entry point reads it
     * through getView and returns early once it is cleared.
     */
    private WeakReference<ITrainingRoomIMView> mView;
    /**
     * Room config from onFetchConfigSuccess, null until then; it supplies the IM app id, login id
     * and signature, the group id to join and quit, and the room id that incoming messages must
     * match.
     */
    private VideoRoomConfigBean roomMessage;

    /**
     * Each enqueued request is added here so onDestroy can cancel it; entries are only cleared
     * there, so the list grows with every request.
     */
    private List<HttpCall> calls = new ArrayList<>();

    /**
     * Taken from the "userId" extra; compared with message senders and kicked users, matched in
     * the room user list and sent as the forbid operator.
     */
    private String mUserId;
    /**
     * Room id from the extras; used in HTTP parameters and when quitting the group after being
     * kicked.
     */
    private int mRoomId;

    /**
     * Only the first page of ten users is ever requested; nothing here fetches later pages.
     */
    private static final int PAGE_NUM = 1;
    private static final int PAGE_SIZE = 10;

    /**
     * Latest user list from onQueryRoomUsers, replaced whole on each successful response.
     */
    private List<RoomUser> mRoomUsers;
    /**
     * Set by getCurrentUser once a match is found; it is not reset when mRoomUsers is replaced
     * later.
     */
    private RoomUser mCurrentUser;
    /**
     * Last forbid request the server accepted (errno 0); null until one succeeds.
     */
    private ForbidBundle mForbidBundle;

    public TrainingRoomIMPresenterImpl(ITrainingRoomIMView view) {
        mView = new WeakReference<>(view);
    }

    @Override
    public void init(Intent intent) {
        // If the view or its activity is already gone, nothing is registered and IM is never set
        // up for this presenter.
        ITrainingRoomIMView view = getView();
        TrainingRoomActivity activity = getActivity();
        if (view == null || activity == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        mUserId = intent.getStringExtra("userId");
        mRoomId = ExtraUtil.getInt(bundle, 0, "roomId");

        // One listener set covers connection, login, logout, incoming messages and user status; it
        // is registered under this presenter so unregister(this) in onDestroy removes it.
        IMInitializeConfig config = new IMInitializeConfig();
        config.mConnecttionListener = mConnListener;
        config.mLoginCallback = mLoginListener;
        config.mLogoutCallback = mLogoutListener;
        config.mTIMMessageListener = mMessageListener;
        config.mUserStatusListener = mUserStatusListener;
        IMInitialize.getInstance().registerIMConfig(this, config);
        // The initialize callback logs in on success, which needs roomMessage, so
        // onFetchConfigSuccess has to come first.
        IMInitialize.getInstance().registerInitializeCallback(this, mInitializeCallback);
        // Local control events reach mControlListener from here; a "forbiddenWords" event ends in
        // forbidUsers.
        ControlDispatcherHelper.registerMessageListener(mControlListener);
    }

    @Override
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        ImRoomImpl.getInstance().applyJoinGroup(groupId, reason, callBack);
    }

    @Override
    public void quitGroup(String groupId, TIMCallBack callBack) {
        ImRoomImpl.getInstance().quitGroup(groupId, callBack);
    }

    @Override
    public void onQueryRoomUsers() {
        // Needs both the view and the activity: the activity builds the callback adapter and the
        // view receives the list.
        TrainingRoomActivity activity = getActivity();
        final ITrainingRoomIMView iView = getView();
        if (iView == null || activity == null) {
            return;
        }
        LiveIMApi api = createApi();
        HashMap<String, String> params = new HashMap<>();
        // All parameters are sent as strings; order is fixed at "1".
        params.put("roomId", "" + mRoomId);
        params.put("pageNum", PAGE_NUM + "");
        params.put("pageSize", PAGE_SIZE + "");
        params.put("order", "1");
        HttpCall<Result<ListVo<RoomUser>>> call = api.queryRoomUsers(params);
        call.enqueue(new LiveCallbackAdapter<Result<ListVo<RoomUser>>>(activity) {
            @Override
            public void onResponse(Result<ListVo<RoomUser>> result, Response<?> response, Throwable error) {
                // The base handling runs first, and dataCorrect is checked after it.
                super.onResponse(result, response, error);
                // When the data is not correct, the server's error text is shown if there is a
                // result at all, and nothing is stored.
                if (!dataCorrect) {
                    if (result != null) {
                        ToastUtils.toast(result.error);
                    }
                    return;
                }
                if (result != null && result.data != null) {
                    // On success the list is cached, pushed to the view, then broadcast to other
                    // listeners; mCurrentUser keeps any earlier match.
                    mRoomUsers = result.data.list;
                    iView.onRoomUsersChanged(result.data.list);
                    UserChangeDispatchHelper.dispatchRoomUsers(result.data.list);
                }
            }

            public boolean onOtherCustomError(Result result) {
                return true;
            }
        });
        // Tracked so onDestroy can cancel it if it is still pending.
        calls.add(call);
    }

    @Override
    public void forbidUsers(ForbidBundle user) {
        TrainingRoomActivity activity = getActivity();
        // A null bundle, which the control listener can produce when parsing fails, is ignored
        // without any failure dispatch.
        if (getView() == null || activity == null || user == null) {
            return;
        }
        LiveIMApi api = createApi();
        ForbindParams params = new ForbindParams();
        // Room, operator and forbid type are sent as strings; forbidType is turned into text by
        // concatenation.
        params.roomId = "" + mRoomId;
        params.operator = "" + mUserId;
        params.userIds = user.userIds;
        params.forbid = user.forbidType + "";
        HttpCall<Result> call = api.postForbidUsers(RequestBody.create(CONTENT_TYPE, params.toJson()));
        call.enqueue(new LiveCallbackAdapter<Result>(activity) {
            @Override
            public void onResponse(Result result, Response<?> response, Throwable error) {
                super.onResponse(result, response, error);
                // No result at all counts as a failure, and listeners are told so without a toast.
                if (result == null) {
                    UserChangeDispatchHelper.dispatchForbidFailed(user);
                    return;
                }
                // errno 0 is the success case: the bundle is remembered, listeners are told, and a
                // success notice is shown; any other errno dispatches failure and shows the server
                // error.
                if (result.errno == 0) {
                    mForbidBundle = user;
                    UserChangeDispatchHelper.dispatchForbidSuccess(user);
                    ToastUtils.toast("操作成功，被静音的成员可以手动打开麦克风");
                } else {
                    UserChangeDispatchHelper.dispatchForbidFailed(user);
                    ToastUtils.toast(result.error);
                }
            }
        });
        calls.add(call);
    }

    @Override
    public RoomUser getCurrentUser() {
        // The search runs only while nothing is cached and a list has loaded; null entries are
        // skipped and the first userId equal to mUserId is cached. For example, with list [A, B]
        // and mUserId equal to B's userId, B is cached and returned; with no match the result is
        // null and the search repeats on the next call.
        if (mCurrentUser == null && mRoomUsers != null) {
            for (RoomUser roomUser : mRoomUsers) {
                if (roomUser == null) {
                    continue;
                }
                if (TextUtils.equals(roomUser.userId, mUserId)) {
                    mCurrentUser = roomUser;
                    break;
                }
            }
        }
        return mCurrentUser;
    }

    @Override
    public ForbidBundle getForbidBundle() {
        return mForbidBundle;
    }

    // 发送消息
    private void sendMessage(SendMessage message) {
        // Returns early if the view or activity is gone, so the message is dropped without any
        // error report.
        TrainingRoomActivity activity = getActivity();
        if (getView() == null || activity == null) {
            return;
        }
        // The message is serialized with its own toJosn and posted as the JSON body.
        RequestBody body = RequestBody.create(CONTENT_TYPE, message.toJosn());
        HttpCall<Result<String>> call = createApi().sendMessage(body);
        call.enqueue(new LiveCallbackAdapter<Result<String>>(activity) {
            @Override
            public void onResponse(Result<String> result, Response<?> response, Throwable error) {
                super.onResponse(result, response, error);
            }

            @Override
            public void onError(Throwable error, HttpCall<?> call) {
                // Network failures are passed to the base handling, then reported through
                // CustomerErrorUtil.
                super.onError(error, call);
                CustomerErrorUtil.simpleUpload("network failed", "sendMessage¬",
                        "IM消息发送", error);
            }

            protected boolean needAlertMessage() {
                return false;
            }

            public boolean onOtherCustomError(Result result) {
                return true;
            }
        });
        calls.add(call);
    }

    @Override
    public void onFetchConfigSuccess(VideoRoomConfigBean roomMessage) {
        // Stored before the activity check so onDestroy and the login listener can still read it
        // if the activity is gone.
        this.roomMessage = roomMessage;
        TrainingRoomActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // IM is initialized only when imInfo is present; its success reaches mInitializeCallback
        // and then loginIM.
        if (this.roomMessage != null && this.roomMessage.imInfo != null) {
            IMInitialize.getInstance().initialize(activity, this.roomMessage.imInfo.sdkAppId);
        }
    }

    @Override
    public void onDestroy() {
        // The group id is the config's roomId as text; without config it stays "" and quitGroup is
        // still called with it.
        String temp = "";
        if (roomMessage != null && roomMessage.roomInfo != null) {
            temp += this.roomMessage.roomInfo.roomId;
        }
        // Every tracked request is cancelled before the list is emptied, so no response can reach
        // the view after destroy.
        for (HttpCall call : calls) {
            call.cancel();
        }
        calls.clear();
        quitGroup(temp, null);
        // Removes the IM listeners and the control listener registered in init.
        IMInitialize.getInstance().unregister(this);
        ControlDispatcherHelper.unregisterMessageListener(mControlListener);
    }

    // 接收消息
    private final TIMMessageListener mMessageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            // The batch is walked from last index to first, and messages this client sent itself
            // are skipped.
            for (int i = list.size() - 1; i >= 0; i--) {
                TIMMessage message = list.get(i);
                if (message == null || message.isSelf()) {
                    continue;
                }
                for (int j = 0; j < message.getElementCount(); j++) {
                    TIMElem elem = message.getElement(j);
                    // Only group system elements of the custom info subtype carry room payloads;
                    // other elements and subtypes are ignored.
                    if (elem != null && elem.getType() == TIMElemType.GroupSystem) {
                        TIMGroupSystemElem elem1 = (TIMGroupSystemElem) elem;
                        if (elem1.getSubtype() != TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO) {
                            continue;
                        }
                        try {
                            // The custom bytes are read as UTF-8 JSON; a parse or dispatch failure
                            // is logged and reported, and the loop goes on with the next element.
                            byte[] data = elem1.getUserData();
                            String jsonData = new String(data, StandardCharsets.UTF_8);
                            unPackMessage(jsonData);
                        } catch (Exception e) {
                            LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
                            CustomerErrorUtil.simpleUpload("unPackMessage failed",
                                    "TrainingRoomVideoPresenterImpl", "onNewMessages", e);
                        }
                    }
                }
            }
            // Returning false leaves the messages available to any other registered listeners.
            return false;
        }
    };

    /**
     * Called after IM init; does nothing until room info has been fetched.
     */
    private void loginIM() {
        // The login id is the config's userId, not mUserId from the intent.
        if (roomMessage != null && roomMessage.roomInfo != null) {
            IMInitialize.getInstance().login("" + roomMessage.userId, roomMessage.imInfo.userSig);
        }
    }

    /**
     * Commands that are still handled when the current user sent them; every other command from
     * self is dropped in unPackControlMsg.
     */
    private List<String> mProcessCommands = Arrays.asList("dismissRoom", "shareScreen");

    /**
     * 解析控制命令
     */
    private final ControlDispatcherHelper.OnControlListener mControlListener = new ControlDispatcherHelper.OnControlListener() {
        @Override
        public void onControl(String key, Bundle data) {
            // Only the "forbiddenWords" key is handled: the JSON under "key_bundle" is parsed into
            // a ForbidBundle and sent to the server.
            if (TextUtils.equals(key, "forbiddenWords")) {
                ForbidBundle forbidBundle = GsonUtils.getData(data.getString("key_bundle"), ForbidBundle.class);
                forbidUsers(forbidBundle);
            }
        }
    };

    private void unPackMessage(String text) {
        // Text that does not parse into a message is dropped.
        ReceiveMessage receiveMessage = GsonHelper.praseReceiveMessage(text);
        if (receiveMessage == null) {
            return;
        }
        // The room filter applies only once config has arrived; before that, messages for any room
        // get through.
        if (roomMessage != null && roomMessage.roomInfo != null) {
            if (roomMessage.roomInfo.roomId != receiveMessage.roomId) {
                return;
            }
        }
        if (receiveMessage.payload == null || receiveMessage.payload.isEmpty()) {
            return;
        }
        // The list is cast without checks; each payload is either a control payload or a custom
        // payload, and any other kind is ignored.
        for (Message.Payload payload : (List<Message.Payload>) (List) receiveMessage.payload) {
            if (payload.isControlPayload()) {
                Message.ControlPayload control = (Message.ControlPayload) payload;
                Message.ControlContent controlContent = control.content;
                if (controlContent != null) {
                    unPackControlMsg(receiveMessage, controlContent);
                }
            } else if (payload.isCustomPayload()) {
                Message.CustomPayload customPayload = (Message.CustomPayload) payload;
                Message.CustomContent customContent = customPayload.content;
                if (customContent != null) {
                    unPackCustomMsg(receiveMessage, customContent);
                }
            }
        }
    }


    // 信令消息
    private void unPackControlMsg(ReceiveMessage msg, Message.ControlContent controlContent) {
        ITrainingRoomIMView view = getView();
        if (view == null) {
            return;
        }
        if (controlContent == null || TextUtils.isEmpty(controlContent.command)) {
            return;
        }
        // Self-sent messages pass only for listed commands: your own "shareScreen" is processed,
        // while your own "enterRoom" is dropped.
        if (TextUtils.equals(msg.fromUserId, mUserId)) {
            if (!mProcessCommands.contains(controlContent.command)) {
                return;
            }
        }
        // Each known command maps to one view callback; unknown commands are ignored.
        switch (controlContent.command) {
            case "liveStop":
                view.onMsgStopLive(msg, controlContent);
                break;
            case "busyline":
                view.onMsgBusyLine(msg, controlContent);
                break;
            case "enterRoom":
                view.onMsgEnterRoom(msg, controlContent);
                break;
            case "leaveRoom":
                view.onMsgLeaveRoom(msg, controlContent);
                break;
            case "kickPeople":
                KickPeople kickPeople = null;
                // ext is parsed only when non-empty; the view is notified even when kickPeople
                // stays null.
                if (!TextUtils.isEmpty(controlContent.ext)) {
                    kickPeople = GsonUtils.getData(controlContent.ext, KickPeople.class);
                }
                view.onMsgKickPeople(msg, controlContent, kickPeople);
                // When the kicked user is this user, the group is left using mRoomId from the
                // intent rather than the config's roomId.
                if (kickPeople != null && TextUtils.equals(kickPeople.userId, mUserId)) {
                    quitGroup(mRoomId + "", null);
                }
                break;
            case "dismissRoom":
                view.onMsgDismissRoom(msg, controlContent);
                break;
            case "userOffline":
                view.onMsgUserOffLine(msg, controlContent);
                break;
            case "liveStart":
                view.onMsgStartLive(msg, controlContent);
                break;
            case "shareScreen":
                ShareScreenStatus shareScreenStatus = null;
                // Missing or empty ext leaves the status null, and the view still gets the
                // callback.
                if (!TextUtils.isEmpty(controlContent.ext)) {
                    shareScreenStatus = GsonUtils.getData(controlContent.ext, ShareScreenStatus.class);
                }
                view.onMsgShareScreenStatus(msg, controlContent, shareScreenStatus);
                break;
            case "forbiddenWords":
                ForbiddenWords forbiddenWords = null;
                // Same pattern as shareScreen: the view gets the parsed ForbiddenWords, or null
                // when ext is empty.
                if (!TextUtils.isEmpty(controlContent.ext)) {
                    forbiddenWords = GsonUtils.getData(controlContent.ext, ForbiddenWords.class);
                }
                view.onMsgForbiddenWords(msg, controlContent, forbiddenWords);
                break;
            default:
                break;
        }
    }

    // 自定义类型消息
    private void unPackCustomMsg(ReceiveMessage msg, Message.CustomContent customContent) {
        ITrainingRoomIMView view = getView();
        if (view == null) {
            return;
        }
        if (customContent == null || TextUtils.isEmpty(customContent.command)) {
            return;
        }
        // The mode is read once; topicEval and tip are delivered only while practicing, totalEval
        // only when not, and ttsEnd always.
        boolean isPracticing = view.isPracticing();
        switch (customContent.command) {
            case "topicEval":
                if (isPracticing) {
                    QuestionResult result = null;
                    // Empty data gives a null result, which is still passed to the view.
                    if (!TextUtils.isEmpty(customContent.data)) {
                        result = GsonUtils.getData(customContent.data, QuestionResult.class);
                    }
                    view.onMsgRecvQuestionResult(msg, customContent, result);
                }
                break;
            case "totalEval":
                if (!isPracticing) {
                    view.onMsgRecvExamGrade(msg, customContent);
                }
                break;
            case "tip":
                if (isPracticing) {
                    QuestionTip tip = null;
                    if (!TextUtils.isEmpty(customContent.data)) {
                        tip = GsonUtils.getData(customContent.data, QuestionTip.class);
                    }
                    view.onMsgRecvQuestionTip(msg, customContent, tip);
                }
                break;
            case "ttsEnd":
                view.onMsgRecvQuestionDescriptionVoiceEnd(msg, customContent);
                break;
            default:
                break;
        }
    }

    /**
     * IM初始化回调
     */
    final ICommonCallback<Void> mInitializeCallback = new ICommonCallback<Void>() {
        @Override
        public void onSuccess(Void aVoid) {
            // Initialization success starts the login step; loginIM does nothing if config has not
            // arrived yet.
            loginIM();
        }

        public void onError(int errorCode, String desc) {
            // Initialization failure is only reported, with the error code in the description;
            // nothing retries it.
            CustomerErrorUtil.simpleUpload("Initialize failed",
                    "TrainingRoomVideoPresenterImpl", "desc.." + errorCode, "");
        }
    };

    private final TIMCallBack mLoginListener = new TIMCallBack() {
        @Override
        public void onError(int errorCode, String desc) {
            CustomerErrorUtil.simpleUpload("onError", "TrainingRoomVideoPresenterImpl", "im login error", "im login error");
        }

        @Override
        public void onSuccess() {
            // After login the user joins the group named by the config's roomId with an empty
            // reason; join failures are reported and success needs no action.
            if (roomMessage != null && roomMessage.roomInfo != null) {
                applyJoinGroup(roomMessage.roomInfo.roomId + "", "", new TIMCallBack() {
                    @Override
                    public void onError(int errorCode, String desc) {
                        CustomerErrorUtil.simpleUpload("applyJoinGroup failed",
                                "TrainingRoomVideoPresenterImpl", desc + "..." + errorCode, "");
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }
        }
    };

    /**
     * Logout, forced-offline and signature-expiry events are received but not acted on.
     */
    private final TIMCallBack mLogoutListener = new TIMCallBack() {
        @Override
        public void onError(int errorCode, String desc) {
        }

        @Override
        public void onSuccess() {
        }
    };

    private final TIMUserStatusListener mUserStatusListener = new TIMUserStatusListener() {
        @Override
        public void onForceOffline() {
        }

        @Override
        public void onUserSigExpired() {
        }
    };

    private final TIMConnListener mConnListener = new TIMConnListener() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(int errorCode, String desc) {
            // Disconnects are only reported with their code and description; nothing reconnects
            // here.
            CustomerErrorUtil.simpleUpload("onDisconnected",
                    "TrainingRoomVideoPresenterImpl", desc + "..." + errorCode, "");
        }

        @Override
        public void onWifiNeedAuth(String desc) {
        }
    };

    /**
     * Returns null once the view has been collected, which every caller treats as a reason to
     * stop.
     */
    private ITrainingRoomIMView getView() {
        if (mView == null) {
            return null;
        }
        return mView.get();
    }

    /**
     * The activity is reached through the view, so it is null whenever the view is.
     */
    private TrainingRoomActivity getActivity() {
        ITrainingRoomIMView view = getView();
        if (view == null) {
            return null;
        }
        return view.getActivity();
    }

    /**
     * The service is created once and then shared by every request from this presenter.
     */
    private LiveIMApi createApi() {
        if (mApi == null) {
            mApi = LiveServiceGenerator.createService(LiveIMApi.class);
        }
        return mApi;
    }
}
