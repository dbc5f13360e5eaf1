/*
 * Presenter for a live-room chat panel that connects an IM SDK session, a chat list, an HTTP
 * message API and a phone-state receiver to a view held weakly. The order of calls matters: init
 * must run first to register the IM listeners and create the adapter. onEnterRoom then stores the
 * room config, shows the notice, loads history and starts IM initialization. Initialization
 * success leads to loginIM, and login success leads to joining the room's group. Outgoing chat
 * goes over HTTP, and incoming IM messages are parsed here and either appended to the list or
 * dispatched to the view. onDestroy cancels pending scrolls, quits the group and unregisters
 * everything.
 */
package com.cydetec.zhidao.live.taskpass.presenter.impl;

import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ke.live.im.entity.Message;
import com.ke.live.im.entity.SendMessage;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.recyclerview.adapter.DefaultAdapter;
import com.cydetec.recyclerview.adapter.OrdinaryAdapter;
import com.cydetec.recyclerview.hook.ClickHookView;
import com.cydetec.zhidao.base.handler.MainThreadHandler;
import com.cydetec.zhidao.base.util.UIUtils;
import com.ke.live.controller.network.Result;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.bean.account.LoginUserInfo;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.model.MessageModel;
import com.cydetec.zhidao.live.taskpass.api.entity.LivePassTask;
import com.cydetec.zhidao.live.taskpass.presenter.ILiveIMRoomPresenter;
import com.cydetec.zhidao.live.taskpass.view.ILiveIMRoomView;
import com.cydetec.router2.util.CustomerErrorUtil;
import com.ke.live.im.helper.GsonHelper;
import com.ke.live.utils.GsonUtils;
import com.ke.live.boardcast.PhoneReceiver;
import com.ke.live.im.LiveIMApi;
import com.ke.live.im.entity.MessageHistory;
import com.ke.live.im.core.ICommonCallback;
import com.ke.live.im.core.IMInitialize;
import com.ke.live.im.core.IMInitializeConfig;
import com.ke.live.im.core.ImRoomImpl;
import com.ke.live.im.entity.CommentStopMsg;
import com.ke.live.im.entity.ReceiveMessage;
import com.cydetec.zhidao.live.utils.network.callback.LiveCallbackAdapter;
import com.ke.live.network.service.LiveServiceGenerator;
import com.ke.live.video.core.entity.VideoRoomConfigBean;
import com.cydetec.zhidao.live.widget.WebViewDialog;
import com.cydetec.zhidao.module.account.LoginManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserStatusListener;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * All state lives in one presenter instance per view, and every public entry point re-reads the
 * view and activity and quietly returns when either is gone.
 */
public class LiveIMRoomPresenterImpl implements ILiveIMRoomPresenter {
    /**
     * The history request asks only for page 1 of this size, so at most ten earlier messages are
     * shown on entry.
     */
    private static final int PAGE_SIZE = 10;
    private static final int PAGE_NUM = 1;

    /**
     * A weak reference, so the presenter never keeps the view alive; getView returns null once the
     * view is collected.
     */
    private WeakReference<ILiveIMRoomView> mView;
    /**
     * Created in init; realSend, onEnterRoom and addMessageList use it without a null check, so
     * init must have completed first.
     */
    private DefaultAdapter mAdapter;
    /**
     * Set by onEnterRoom; it supplies the room id, user id, IM credentials and notice text, and
     * stays null until then.
     */
    private VideoRoomConfigBean roomMessage;
    private LiveIMApi mApi;
    private PhoneReceiver mPhoneReceiver;
    /**
     * Set by loadPassTaskSucceed; it decides the sender identity in generateBasicMessage, gates
     * the busy-line message and holds the building detail URL.
     */
    private LivePassTask mTask;

    public LiveIMRoomPresenterImpl(ILiveIMRoomView view) {
        this.mView = new WeakReference<>(view);
    }

    @Override
    public void init(Intent intent) {
        final ILiveIMRoomView iView = getView();
        FragmentActivity activity = getActivity();
        // Returning here skips every registration and leaves mAdapter null, so later calls that
        // touch the adapter depend on init having passed this check.
        if (iView == null || activity == null) {
            return;
        }
        IMInitializeConfig config = new IMInitializeConfig();
        config.mConnecttionListener = mConnListener;
        config.mLoginCallback = mLoginListener;
        config.mLogoutCallback = mLogoutListener;
        config.mTIMMessageListener = mMessageListener;
        config.mUserStatusListener = mUserStatusListener;
        // Both registrations are keyed by this presenter, which lets unregister(this) in onDestroy
        // remove them together.
        IMInitialize.getInstance().registerIMConfig(this, config);
        IMInitialize.getInstance().registerInitializeCallback(this, mInitializeCallback);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        mAdapter = new DefaultAdapter();
        // The hook binds to the failed-send indicator of each row, so only a tap on that view of
        // an unsent message triggers a retry.
        mAdapter.addHook(
                new ClickHookView<OrdinaryAdapter.ViewHolderWrapper>(OrdinaryAdapter.ViewHolderWrapper.class) {
                    @Override
                    public void onClick(View v, OrdinaryAdapter.ViewHolderWrapper wrapper, int position, OrdinaryAdapter.AbstractModel model) {
                        if (model instanceof MessageModel) {
                            MessageModel msgModel = (MessageModel) model;
                            if (!msgModel.isSendSuccess()) {
                                // The failed row is removed before resending because realSend
                                // appends a new model at the bottom; without this the message
                                // would appear twice.
                                mAdapter.remove(model);

                                Message message = msgModel.getMessage();
                                if (message instanceof SendMessage) {
                                    // Resends with isNeedModel and isSendAgain both true, so
                                    // SendMessageCallback sets the new row's flag from the result
                                    // whether it succeeds or fails.
                                    realSend((SendMessage) message, true, true);
                                }
                            }
                        }
                    }

                    @Override
                    public View onBind(OrdinaryAdapter.ViewHolderWrapper wrapper) {
                        return wrapper.findViewById(R.id.fl_send_message_failed);
                    }
                });
        iView.setIMLayoutManager(layoutManager);
        iView.setIMAdapter(mAdapter);

        mPhoneReceiver = new PhoneReceiver(mPhoneStateListener);
        IntentFilter phoneStateFilter = new IntentFilter();
        phoneStateFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);//"android.intent.action.PHONE_STATE"
        phoneStateFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        // Registered on the activity here and unregistered in onDestroy; mPhoneStateListener
        // receives the resulting call-state changes.
        activity.registerReceiver(mPhoneReceiver, phoneStateFilter);
    }

    @Override
    public void onSendMessage(String text) {
        // Null and empty input is dropped, then the text is trimmed; an input like "   " becomes
        // empty after trimming and is dropped by the second check.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        text = text.trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        sendMessage(text);
    }

    @Override
    public void loadPassTaskSucceed(LivePassTask task) {
        // Only stores the task; messages built after this carry the task's sender identity instead
        // of the logged-in account's.
        mTask = task;
    }

    @Override
    public void checkBuildingDetail() {
        FragmentActivity activity = getActivity();
        // Does nothing without an activity, a loaded task or a non-empty building URL.
        if (activity == null || mTask == null) {
            return;
        }
        if (TextUtils.isEmpty(mTask.buildingKnowledgePageUrl)) {
            return;
        }
        new WebViewDialog.Builder()
                .url(mTask.buildingKnowledgePageUrl)
                .build(new WebViewDialog.WebViewHandler() {
                    @Override
                    protected int getHeight() {
                        // The dialog is 60% of the screen height, truncated to int; a 2000 px
                        // screen gives 1200.
                        return (int) (UIUtils.getScreenHeight() * 0.6f);
                    }
                })
                .show(activity.getSupportFragmentManager());
    }

    @Override
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        ImRoomImpl.getInstance().applyJoinGroup(groupId, reason, callBack);
    }

    @Override
    public void quitGroup(String groupId, TIMCallBack callBack) {
        ImRoomImpl.getInstance().quitGroup(groupId, callBack);
    }

    /**
     * A first send of user text; it is shown in the list at once and marked failed only if the
     * server reports an error.
     */
    private void sendMessage(String text) {
        SendMessage message = generateMessage(text);
        realSend(message, true, false);
    }

    /**
     * isNeedModel shows the message in the list and scrolls to it; isSendAgain changes how
     * SendMessageCallback updates the row. A model is built even when not shown, and the callback
     * then ignores it.
     */
    private void realSend(SendMessage message, boolean isNeedModel, boolean isSendAgain) {
        FragmentActivity activity = getActivity();
        final ILiveIMRoomView iView = getView();
        if (iView == null || activity == null) {
            return;
        }
        final MessageModel model = iView.onCreateMessageModel(message);
        if (isNeedModel) {
            mAdapter.addModel(model);
            //滚动到最新消息
            iView.iMScrollToPosition(mAdapter.getItemCount() - 1);
            MainThreadHandler.postDelayed(getTaskTag(), new Runnable() {
                @Override
                public void run() {
                    iView.IMScrollBy(100);
                }
            }, 100);
        }

        // The body is the message's own JSON, sent with a UTF-8 JSON content type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), message.toJson());
        createApi()
                .sendMessage(requestBody)
                .enqueue(new SendMessageCallback<>(this, isNeedModel, isSendAgain, model));
    }

    @Override
    public void onEnterRoom(VideoRoomConfigBean roomMessage) {
        // The config is stored before the view check, so later IM callbacks can use it even if the
        // view is gone now.
        this.roomMessage = roomMessage;
        FragmentActivity activity = getActivity();
        ILiveIMRoomView iView = getView();
        if (iView == null || activity == null) {
            return;
        }
        // generateNotice reads roomMessage, so this check must come before it.
        if (roomMessage == null) {
            return;
        }

        // The notice row is added first; history arrives asynchronously and is appended after it.
        final MessageModel model = iView.onCreateMessageModel(generateNotice());
        mAdapter.addModel(model);

        // 加载历史消息
        loadMessageHistory();
        if (this.roomMessage != null && this.roomMessage.imInfo != null) {
            LogUtil.e("TAG", "IMInitialize...initialize..");
            // Only starts initialization; mInitializeCallback's success then calls loginIM, which
            // in turn leads to joining the group.
            IMInitialize.getInstance().initialize(activity, this.roomMessage.imInfo.sdkAppId);
        }
    }

    @Override
    public void loadMessageHistory() {
        ILiveIMRoomView iView = getView();
        FragmentActivity activity = getActivity();
        if (activity == null || iView == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Without a room the request goes out with no roomId parameter.
        if (roomMessage != null && roomMessage.roomInfo != null) {
            params.put("roomId", "" + this.roomMessage.roomInfo.roomId);
        }
        //按时间倒序
        params.put("order", "2");
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        params.put("pageNum", String.valueOf(PAGE_NUM));
        // Asks for type 1 (chat text) records only, the same type that generateMessage sets and
        // LoadHistoryCallback keeps.
        params.put("requestMsgType", "1");
        createApi()
                .getMessageHistory(params)
                .enqueue(new LoadHistoryCallback<>(this));
    }

    @Override
    public void onDestroy() {
        // Falls back to an empty group id when no room was entered; the quit result is not
        // observed because no callback is passed.
        String groupId = "";
        if (roomMessage != null && roomMessage.roomInfo != null) {
            groupId = "" + roomMessage.roomInfo.roomId;
        }
        // Cancelled first so the delayed scroll from realSend cannot run against a view that is
        // being torn down.
        MainThreadHandler.cancelAllRunnables(getTaskTag());
        quitGroup(groupId, null);
        IMInitialize.getInstance().unregister(this);
        FragmentActivity activity = getActivity();
        if (mPhoneReceiver != null && activity != null) {
            // The receiver's own cleanup runs before it is unregistered from the activity.
            mPhoneReceiver.onDestroy(getActivity());
            activity.unregisterReceiver(mPhoneReceiver);
        }
    }

    @Override
    public void onEnterRoomBefore(int time) {

    }

    /**
     * Walks the batch from last to first and skips null messages and this client's own. Group
     * system elements of custom-info subtype are decoded from UTF-8 user data; text elements use
     * their text. Both go to unPackMessage, and each element has its own try, so one bad element
     * does not stop the rest.
     */
    private final TIMMessageListener mMessageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            for (int i = list.size() - 1; i >= 0; i--) {
                TIMMessage tmMessage = list.get(i);
                if (tmMessage == null || tmMessage.isSelf()) {
                    continue;
                }

                for (int j = 0; j < tmMessage.getElementCount(); j++) {
                    TIMElem timElem = tmMessage.getElement(j);
                    if (timElem == null) {
                        continue;
                    }
                    TIMElemType type = timElem.getType();
                    if (type == TIMElemType.GroupSystem) {
                        if (((TIMGroupSystemElem) timElem).getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO) {
                            try {
                                String customerStr = new String(((TIMGroupSystemElem) timElem).getUserData(), StandardCharsets.UTF_8);
                                unPackMessage(customerStr);
                            } catch (Exception e) {
                                String name = getClass().getSimpleName();
                                LogUtil.w(name, e.getMessage(), e);
                                CustomerErrorUtil.simpleUpload("unPackMessage failed", "LiveVideoRoomPresenterImpl", "onNewMessages", e);
                            }
                        }
                    } else if (type == TIMElemType.Text) {
                        try {
                            String payload = ((TIMTextElem) timElem).getText();
                            unPackMessage(payload);
                        } catch (Exception e) {
                            String name = getClass().getSimpleName();
                            LogUtil.w(name, e.getMessage(), e);
                            CustomerErrorUtil.simpleUpload("unPackMessage failed", "LiveVideoRoomPresenterImpl", "onNewMessages", e);
                        }
                    }
                }
            }
            return false;
        }
    };

    /**
     * Logs in with the room's user id as a string and the IM user signature; it does nothing
     * before a room config with room info exists. Both init success and logout success call it.
     */
    private void loginIM() {
        if (roomMessage != null && roomMessage.roomInfo != null)
            IMInitialize.getInstance().login("" + roomMessage.userId, roomMessage.imInfo.userSig);
    }

    final ICommonCallback<Void> mInitializeCallback = new ICommonCallback<Void>() {
        @Override
        public void onError(int code, String desc) {
            // Initialization failure is only reported with its code; no login is attempted.
            CustomerErrorUtil.simpleUpload("Initialize failed", "LiveVideoRoomPresenterImpl", "desc.." + code, "");
        }

        @Override
        public void onSuccess(Void aVoid) {
            loginIM();
        }
    };

    private final TIMCallBack mLoginListener = new TIMCallBack() {
        @Override
        public void onError(int code, String desc) {
            CustomerErrorUtil.simpleUpload("onError", "LiveVideoRoomPresenterImpl", "im login error", "im login error");
        }

        @Override
        public void onSuccess() {
            LogUtil.e("TAG", "Login onSuccess");
            if (roomMessage != null && roomMessage.roomInfo != null) {
                // The IM group id is the room id as a string, the same id onDestroy later quits,
                // and the join reason is empty.
                applyJoinGroup("" + roomMessage.roomInfo.roomId, "", new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        CustomerErrorUtil.simpleUpload("applyJoinGroup failed", "LiveVideoRoomPresenterImpl", s + "..." + i, "");
                    }

                    @Override
                    public void onSuccess() {
                        LogUtil.e("TAG", "applyJoinGroup...onSuccess...");
                    }
                });
            }
        }
    };

    /**
     * After a successful logout the client logs in again at once to stay in the room.
     */
    private final TIMCallBack mLogoutListener = new TIMCallBack() {

        @Override
        public void onSuccess() {
            LogUtil.e("TAG", "...Logout onSuccess...");
            loginIM();
        }

        @Override
        public void onError(int i, String s) {
        }
    };

    /**
     * A forced offline event is ignored, and an expired signature is only logged; neither triggers
     * a new login.
     */
    private final TIMUserStatusListener mUserStatusListener = new TIMUserStatusListener() {
        @Override
        public void onForceOffline() {
        }

        @Override
        public void onUserSigExpired() {
            LogUtil.e("TAG", "...UserStatus onUserSigExpired...");
        }
    };

    private final TIMConnListener mConnListener = new TIMConnListener() {
        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected(int i, String s) {
            // Disconnects are only reported with their code and description; reconnection is left
            // to the SDK.
            CustomerErrorUtil.simpleUpload("onDisconnected", "LiveVideoRoomPresenterImpl", s + "..." + i, "");
        }

        @Override
        public void onWifiNeedAuth(String s) {

        }
    };

    /**
     * Static so that it holds no implicit reference to the presenter; the presenter arrives as the
     * base adapter's object instead.
     */
    private static class LoadHistoryCallback<T, O> extends LiveCallbackAdapter<T, O> {

        LoadHistoryCallback(O o) {
            super(o);
        }

        @Override
        public void onError(O o, Throwable t, HttpCall<?> call) {
            CustomerErrorUtil.simpleUpload("network failed", "loadMessageHistory", "IM消息记录", t);
        }

        @Override
        public void onResponse(T bean, O object, Response<?> response, Throwable t) {
            super.onResponse(bean, object, response, t);
            // When the inherited dataCorrect flag is false, the server's error text is toasted if
            // a body exists, and nothing is added.
            if (!dataCorrect) {
                if (bean != null) {
                    Result result = (Result) bean;
                    ToastUtils.toast(result.error);
                }
                return;
            }

            if (object == null || bean == null) {
                return;
            }
            Result result = (Result) bean;
            if (result.data == null) {
                return;
            }
            try {
                // The history comes back newest first (order 2). Iterating from the end appends
                // oldest first, so for records [m3, m2, m1] the list gets m1, m2, m3 and the
                // newest sits at the bottom. Cast or conversion failures are caught and uploaded.
                List<SendMessage> messages = ((MessageHistory) result.data).convert();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    SendMessage sendMessage = messages.get(i);
                    //目前只显示发言内容
                    if (sendMessage.requestMsgType == 1) {
                        ((LiveIMRoomPresenterImpl) object).addMessageList(sendMessage);
                    }
                }
            } catch (Exception e) {
                CustomerErrorUtil.simpleUpload("loadMessageHistory failed", "loadMessageHistory", "IM消息记录", e);
            }
        }
    }

    /**
     * Carries the realSend flags and the row model, so the response can update the exact row that
     * was added for this send.
     */
    private static class SendMessageCallback<T, O> extends LiveCallbackAdapter<T, O> {
        private boolean isNeedModel;
        private boolean isSendAgain;
        private MessageModel model;

        SendMessageCallback(O o, boolean isNeedModel, boolean isSendAgain, MessageModel model) {
            super(o);
            this.isNeedModel = isNeedModel;
            this.isSendAgain = isSendAgain;
            this.model = model;
        }

        @Override
        public void onError(O o, Throwable t, HttpCall<?> call) {
            // A transport failure is only reported to the error upload; the row's send flag is not
            // changed here.
            CustomerErrorUtil.simpleUpload("network failed", "realSend", "IM消息发送", t);
        }

        @Override
        public void onResponse(T bean, O object, Response<?> response, Throwable t) {
            super.onResponse(bean, object, response, t);
            LiveIMRoomPresenterImpl presenter = (LiveIMRoomPresenterImpl) object;
            if (presenter == null) {
                return;
            }
            // Busy-line sends (isNeedModel false) ignore the result. A retry always takes the
            // server's verdict. A first send changes only on failure, because its row starts out
            // as sent.
            if (isNeedModel) {
                if (isSendAgain) {
                    model.setSendSuccess(dataCorrect);
                    presenter.mAdapter.notifyModelChanged(model);
                } else if (!dataCorrect) {
                    model.setSendSuccess(false);
                    presenter.mAdapter.notifyModelChanged(model);
                }
            }
        }
    }

    private final PhoneReceiver.IPhoneStateListener mPhoneStateListener = new PhoneReceiver.IPhoneStateListener() {
        @Override
        public void onIdle() {
        }

        @Override
        public void onOffHook() {
            // Skipped when no task is loaded or the user is an audience member; in both cases no
            // busy notice is sent.
            if (mTask == null || mTask.isAudience()) {
                return;
            }

            SendMessage message = generateBusyLine();
            // Sends the busy-line control message without adding it to the local list, so only the
            // other participants learn this side is on a call.
            realSend(message, false, false);
        }

        @Override
        public void onRinging(String incomingNumber) {
        }
    };

    /**
     * Parses the payload and drops it when parsing yields nothing, when it names a different room
     * (checked only once our room id is known), or when it has no payloads. Each payload is then
     * routed by kind.
     */
    private void unPackMessage(String payload) {
        ReceiveMessage receiveMessage = GsonHelper.parseReceiveMessage(payload);
        if (receiveMessage == null) {
            return;
        }

        if (roomMessage != null && roomMessage.roomInfo != null && roomMessage.roomInfo.roomId != receiveMessage.roomId) {
            return;
        }

        if (receiveMessage.payload == null || receiveMessage.payload.isEmpty()) {
            return;
        }

        for (Message.Payload load : receiveMessage.payload) {
            if (load.isTextPayload()) {
                //去掉本人发送的消息
                if (Long.parseLong(receiveMessage.fromUserId) == roomMessage.userId) {
                    continue;
                }
                addMessageList(receiveMessage);
            } else if (load.isFacePayload()) {
                //去掉本人发送的消息
                if (Long.parseLong(receiveMessage.fromUserId) == roomMessage.userId) {
                    continue;
                }
                addMessageList(receiveMessage);
            } else if (load.isControlPayload()) {
                // Control commands such as busyline, live start and live stop go to
                // unPackControlMsg, which maps them to view callbacks.
                Message.ControlPayload controlPayload = (Message.ControlPayload) load;
                if (controlPayload.content != null) {
                    unPackControlMsg(receiveMessage, controlPayload.content);
                }
            } else if (load.isCustomPayload()) {
                Message.CustomPayload customPayload = (Message.CustomPayload) load;
                if (customPayload.content != null) {
                    unPackCustomMsg(receiveMessage, customPayload.content);
                }
            }
        }
    }

    private void unPackControlMsg(ReceiveMessage receiveMessage, Message.ControlContent content) {
        ILiveIMRoomView iView = getView();
        if (iView == null) {
            return;
        }
        if (content == null || TextUtils.isEmpty(content.command)) {
            return;
        }
        // 控制消息
        switch (content.command) {
            case "countDown":
                iView.onMsgCountdown(receiveMessage, content);
                break;
            case "enterRoom":
                iView.onMsgEnterRoom(receiveMessage, content);
                break;
            case "leaveRoom":
                iView.onMsgLeaveRoom(receiveMessage, content);
                break;
            case "liveStart":
                iView.onMsgStartLive(receiveMessage, content);
                break;
            case "liveStop":
                iView.onMsgStopLive(receiveMessage, content);
                break;
            case "userOffline":
                iView.onMsgUserOffLine(receiveMessage, content);
                break;
            case "busyline":
                iView.onMsgBusyLine(receiveMessage, content);
                break;
            default:
                break;
        }
    }

    private void unPackCustomMsg(ReceiveMessage receiveMessage, Message.CustomContent content) {
        ILiveIMRoomView iView = getView();
        if (iView == null) {
            return;
        }
        if (TextUtils.isEmpty(content.data)) {
            return;
        }

        // The custom data field is itself JSON; it is parsed as CommentStopMsg, and only the
        // "commentEnd" type reaches the view.
        CommentStopMsg commentStopBean = GsonUtils.getData(content.data, CommentStopMsg.class);
        if (commentStopBean == null) {
            return;
        }

        String type = commentStopBean.type;
        if ("commentEnd".equals(type)) {
            iView.onMsgCommentStop(receiveMessage, commentStopBean);
        }
    }

    /**
     * Shared by live messages and history. Unlike realSend, it scrolls only to the last row and
     * adds no delayed extra scroll.
     */
    private void addMessageList(Message message) {
        ILiveIMRoomView iView = getView();
        if (iView == null) {
            return;
        }
        MessageModel model = iView.onCreateMessageModel(message);
        mAdapter.addModel(model);
        //滚动到最新消息
        iView.iMScrollToPosition(mAdapter.getItemCount() - 1);
    }

    /**
     * Builds a chat message of type 1 with one text payload; history loading filters on this same
     * type.
     */
    private SendMessage generateMessage(String content) {
        SendMessage message = generateBasicMessage();
        //消息类型
        message.requestMsgType = 1;
        Message.TextPayload payload = new Message.TextPayload();
        payload.msgType = "text";
        payload.content = new Message.TextContent();
        payload.content.text = content;
        message.payload.add(payload);
        return message;
    }

    /**
     * Label 99 overrides the role label set by generateBasicMessage, type 3 marks a notice, and
     * the content comes from the room config, so roomMessage must be non-null here.
     */
    private SendMessage generateNotice() {
        SendMessage message = generateBasicMessage();
        message.fromUserInfo.label = 99;
        //消息类型
        message.requestMsgType = 3;
        Message.NoticePayload payload = new Message.NoticePayload();
        payload.msgType = "notice";
        payload.content = roomMessage.getRoomNotice();
        message.payload.add(payload);
        return message;
    }

    /**
     * Label 999 and type 2 mark a control message; command "busyline" is the case unPackControlMsg
     * maps to onMsgBusyLine on receivers.
     */
    private SendMessage generateBusyLine() {
        SendMessage message = generateBasicMessage();
        message.fromUserInfo.label = 999;
        //消息类型
        message.requestMsgType = 2;

        Message.ControlPayload payload = new Message.ControlPayload();
        payload.msgType = "control";
        payload.content = new Message.ControlContent();
        payload.content.command = "busyline";
        payload.content.text = "对方忙线中，请稍后";
        payload.content.ext = "";
        message.payload.add(payload);
        return message;
    }

    /**
     * Room and sender ids come from the room config when present. The identity comes from the
     * task: a student gets label 2 and a teacher label 1 with the examiner's name and avatar. A
     * task that is neither leaves these fields unset. With no task, the logged-in account is used
     * with label 2. The payload list always starts empty, and callers append to it.
     */
    private SendMessage generateBasicMessage() {
        SendMessage message = new SendMessage();
        if (roomMessage != null) {
            if (roomMessage.roomInfo != null) {
                message.roomId = roomMessage.roomInfo.roomId;
            }
            message.fromUserId = String.valueOf(roomMessage.userId);
        }
        message.fromUserInfo = new Message.FromUserInfo();

        if (mTask != null) {
            if (mTask.isStudent()) {
                //昵称
                message.fromUserInfo.nickname = mTask.studentUserName;
                message.fromUserInfo.avatar = mTask.studentAvatar;
                message.fromUserInfo.label = 2;
            } else if (mTask.isTeacher()) {
                //昵称
                message.fromUserInfo.nickname = mTask.examinerUserName;
                message.fromUserInfo.avatar = mTask.examinerAvatar;
                message.fromUserInfo.label = 1;
            }
        } else {
            LoginUserInfo info = LoginManager.getInstance().getLoginInfo().getUser();
            message.fromUserInfo.nickname = info.getShowName();
            message.fromUserInfo.avatar = info.getAvatar();
            message.fromUserInfo.label = 2;
        }
        message.payload = new ArrayList<>();
        return message;
    }

    private ILiveIMRoomView getView() {
        if (mView == null) {
            return null;
        }
        return mView.get();
    }

    private FragmentActivity getActivity() {
        ILiveIMRoomView iView = null;
        if ((iView = getView()) == null) {
            return null;
        }
        return iView.getActivity();
    }

    /**
     * The API service is created on first use and reused for every later send and history call.
     */
    private LiveIMApi createApi() {
        if (mApi == null) {
            mApi = LiveServiceGenerator.createService(LiveIMApi.class);
        }
        return mApi;
    }

    /**
     * Builds the class name plus "@" plus the hex identity hash, such as
     * "LiveIMRoomPresenterImpl@1a2b", so cancelAllRunnables in onDestroy targets only runnables
     * posted with this instance's tag.
     */
    private Object getTaskTag() {
        return LiveIMRoomPresenterImpl.class.getSimpleName() + "@" + Integer.toHexString(this.hashCode());
    }

}
