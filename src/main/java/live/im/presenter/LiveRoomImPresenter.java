/*
 * Runs the chat side of a live room: it sets up the message list, initializes and logs into the
 * Tencent IM SDK, joins the room group, shows incoming and sent messages, and sends text, notice
 * and busy-line messages over HTTP. handleIntent must run first, because it creates
 * messageAdapter, which applyRoomConfig, addMessageToList and sendMessage2 all use.
 * applyRoomConfig then stores roomConfig, shows the room notice, loads history and starts IM
 * initialization. The chain continues through initCallback, then loginIm, then loginCallback, then
 * applyJoinGroup2. Incoming group messages reach messageListener, which passes their JSON to
 * handleIncomingMessage, and that either appends chat items or forwards control and custom
 * payloads to the view. passTask, set through showPassTask, decides the sender identity of
 * outgoing messages and whether a phone call sends a busy-line notice.
 */
package live.im.presenter;

import app.account.AccountManager;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import live.callback.LiveMessageCallback;

import recycler.click.ClickViewBinder;

import com.ke.live.im.entity.Message;
import com.ke.live.im.entity.SendMessage;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.recyclerview.adapter.OrdinaryAdapter;
import com.cydetec.recyclerview.adapter.RecyclerAdapter;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.ke.live.controller.network.Result;
import com.cydetec.zhidao.bean.account.LoginUserInfo;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.taskpass.api.entity.LivePassTask;
import com.cydetec.router2.util.CustomerErrorUtil;
import com.ke.live.im.helper.GsonHelper;
import com.ke.live.utils.GsonUtils;
import com.ke.live.framework.core.boardcast.PhoneReceiver;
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

import app.live.contract.LivePassCallback;

import app.dialog2.WebViewDialog;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import im.notice.ImNoticeItem;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.host.ActivityRef;

import retrofit2.Response;

import com.cydetec.common.ui.utils.ToastUtil;

import app.ui2.MainThreadTasks;

public class LiveRoomImPresenter implements LivePassCallback {
    /**
     * Held as a weak reference, so every access goes through getView, which returns null once the
     * view is gone; every public entry point checks for that null before touching the UI.
     */
    private WeakReference<LiveMessageCallback> viewRef;
    private VideoRoomConfigBean roomConfig;
    /**
     * Created lazily by getImApi on first use and then reused for both sending and history
     * requests.
     */
    private LiveIMApi imApi;
    /**
     * Created in handleIntent; stays null until then, so any method that adds items before
     * handleIntent runs would fail.
     */
    private RecyclerAdapter messageAdapter;
    private PhoneReceiver phoneReceiver;
    /**
     * Null means no pass task is active, and buildBaseMessage then takes the sender identity from
     * the logged-in account instead.
     */
    private LivePassTask passTask;

    public LiveRoomImPresenter(LiveMessageCallback v) {
        viewRef = new WeakReference<>(v);
    }

    /**
     * Appends one chat item and reports the index of the new last item to the view; for example,
     * with 5 items after the add, the view gets 4.
     */
    private void addMessageToList(Message msg) {
        LiveMessageCallback v = getView();
        if (v != null) {
            ImNoticeItem item = v.createMessageItem(msg);
            messageAdapter.addItem(item);
            v.onCountUpdated(messageAdapter.getItemCount() - 1);
        }
    }

    private LiveIMApi getImApi() {
        if (imApi == null) {
            imApi = LiveServiceGenerator.createService(LiveIMApi.class);
        }
        return imApi;
    }

    /**
     * Fills the fields shared by every outgoing message: the room id and sender id from
     * roomConfig, when present, and the sender's name, avatar and label. With a pass task, a
     * student gets label 2, a teacher gets label 1, and any other role leaves these fields unset.
     * Without a pass task, the account's display name and label 2 are used. The caller adds the
     * payload to the empty list.
     */
    private SendMessage buildBaseMessage() {
        SendMessage msg = new SendMessage();
        if (roomConfig != null) {
            if (roomConfig.roomInfo != null) {
                msg.roomId = roomConfig.roomInfo.roomId;
            }
            msg.fromUserId = String.valueOf(roomConfig.userId);
        }
        msg.fromUserInfo = new Message.FromUserInfo();
        if (passTask != null) {
            if (passTask.isStudent()) {
                msg.fromUserInfo.nickname = passTask.studentUserName;
                msg.fromUserInfo.avatar = passTask.studentAvatar;
                msg.fromUserInfo.label = 2;
            } else if (passTask.isTeacher()) {
                msg.fromUserInfo.nickname = passTask.examinerUserName;
                msg.fromUserInfo.avatar = passTask.examinerAvatar;
                msg.fromUserInfo.label = 1;
            }
        } else {
            LoginUserInfo userInfo = AccountManager.getInstance2().getLoginInfo().getUser();
            msg.fromUserInfo.nickname = userInfo.getShowName();
            msg.fromUserInfo.avatar = userInfo.getAvatar();
            msg.fromUserInfo.label = 2;
        }
        msg.payload = new ArrayList<>();
        return msg;
    }

    /**
     * Builds a control message with command "busyline" and requestMsgType 2; label 999 overrides
     * the role label set by buildBaseMessage.
     */
    private SendMessage buildBusyLineMessage() {
        SendMessage msg = buildBaseMessage();
        msg.fromUserInfo.label = 999;
        msg.requestMsgType = 2;
        Message.ControlPayload payload = new Message.ControlPayload();
        payload.msgType = "control";
        payload.content = new Message.ControlContent();
        payload.content.command = "busyline";
        payload.content.text = "对方忙线中，请稍后";
        payload.content.ext = "";
        msg.payload.add(payload);
        return msg;
    }

    /**
     * requestMsgType 1 marks a text message; loadMessageHistory asks for this same type, and
     * HistoryCallback keeps only items with it.
     */
    private SendMessage buildTextMessage(String text) {
        SendMessage msg = buildBaseMessage();
        msg.requestMsgType = 1;
        Message.TextPayload payload = new Message.TextPayload();
        payload.msgType = "text";
        payload.content = new Message.TextContent();
        payload.content.text = text;
        msg.payload.add(payload);
        return msg;
    }

    /**
     * Reads roomConfig directly, so this must only be called once roomConfig is known to be
     * non-null, as applyRoomConfig ensures; label 99 and requestMsgType 3 replace the base values.
     */
    private SendMessage buildNoticeMessage() {
        SendMessage msg = buildBaseMessage();
        msg.fromUserInfo.label = 99;
        msg.requestMsgType = 3;
        Message.NoticePayload payload = new Message.NoticePayload();
        payload.msgType = "notice";
        payload.content = roomConfig.getRoomNotice();
        msg.payload.add(payload);
        return msg;
    }

    private FragmentActivity getActivity() {
        // The view callback is assigned to ActivityRef here, so the view is also what supplies the
        // host activity.
        ActivityRef activityRef = getView();
        if (activityRef == null) {
            return null;
        }
        return activityRef.getActivity();
    }

    private Object getLogTag() {
        // Built from this instance's hash code, so sendMessage2 and onDestroy derive the same tag
        // string and onDestroy can cancel only this presenter's delayed tasks.
        return "LiveIMRoomPresenterImpl@" + Integer.toHexString(hashCode());
    }

    private LiveMessageCallback getView() {
        if (viewRef == null) {
            return null;
        }
        return viewRef.get();
    }

    private void loginIm() {
        if (roomConfig != null && roomConfig.roomInfo != null) {
            // Uses the room user id as the IM identifier, together with the signature from imInfo.
            IMInitialize.getInstance().login(roomConfig.userId + "", roomConfig.imInfo.userSig);
        }
    }

    /**
     * 发送消息。发送逻辑为：先显示输入内容，然后调用接口，以此来确定是否发送成功
     *
     * @param showResult 是否在界面显示发送结果
     * @param resend     是否重新发送
     */
    private void sendMessage2(SendMessage tmpMessage, boolean showResult, boolean resend) {
        // Both the view and its activity must still exist; otherwise nothing is shown and no
        // request is sent.
        FragmentActivity activity = getActivity();
        LiveMessageCallback v = getView();
        if (v == null || activity == null) {
            return;
        }

        // The item is created even when showResult is false, because SendCallback is always given
        // an item.
        ImNoticeItem item = v.createMessageItem(tmpMessage);
        if (showResult) {
            messageAdapter.addItem(item);
            v.onCountUpdated(messageAdapter.getItemCount() - 1);
            // After 100 ms the view receives status 100; the task is tagged so onDestroy can
            // cancel it if the presenter is destroyed first.
            MainThreadTasks.postDelayedWithTag(getLogTag(), new Runnable() {
                @Override
                public void run() {
                    v.setStatus(100);
                }
            }, 100);
        }
        // The message is posted as UTF-8 JSON. Whether it reached the server is decided in
        // SendCallback from the response, not from the IM SDK.
        getImApi().sendMessage(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                tmpMessage.toJson())).enqueue(new SendCallback<>(this, showResult, resend, item));
    }

    private void sendText(String text) {
        SendMessage msg = buildTextMessage(text);
        sendMessage2(msg, true, false);
    }

    /**
     * Routes each known command string to exactly one view callback and returns. Null content, an
     * empty command or an unknown command is ignored.
     */
    private void handleControlMessage(ReceiveMessage msg, Message.ControlContent content) {
        LiveMessageCallback v = getView();
        if (v == null) {
            return;
        }

        if (content == null || TextUtils.isEmpty(content.command)) {
            return;
        }

        switch (content.command) {
            case "userOffline": {
                v.onBanControl(msg, content);
                return;
            }
            case "leaveRoom": {
                v.onClearControl(msg, content);
                return;
            }
            case "busyline": {
                v.onSpeakControl(msg, content);
                return;
            }
            case "enterRoom": {
                v.onShutUpControl(msg, content);
                return;
            }
            case "liveStart": {
                v.onForbidControl(msg, content);
                return;
            }
            case "countDown": {
                v.onLiveStatusControl(msg, content);
                return;
            }
            case "liveStop": {
                v.onHandsUpControl(msg, content);
                return;
            }
        }
    }

    /**
     * Custom payloads carry a JSON string in data. Only one that parses to a CommentStopMsg whose
     * type is "commentEnd" reaches the view; an empty string, a failed parse or any other type is
     * dropped.
     */
    private void handleCustomMessage(ReceiveMessage msg, Message.CustomContent content) {
        LiveMessageCallback v = getView();
        if (v == null) {
            return;
        }

        if (TextUtils.isEmpty(content.data)) {
            return;
        }

        CommentStopMsg stopMsg = GsonUtils.getData(content.data, CommentStopMsg.class);
        if (stopMsg == null) {
            return;
        }

        if ("commentEnd".equals(stopMsg.type)) {
            v.onCommentStopped(msg, stopMsg);
        }

    }

    private void handleIncomingMessage(String msg) {
        // Messages that fail to parse are dropped silently.
        ReceiveMessage receiveMessage = GsonHelper.praseReceiveMessage(msg);
        if (receiveMessage == null) {
            return;
        }

        // Drops messages addressed to another room. When roomConfig or its roomInfo is missing,
        // this filter is skipped.
        if (roomConfig != null
                && roomConfig.roomInfo != null
                && roomConfig.roomInfo.roomId != receiveMessage.roomId) {
            return;
        }

        if (receiveMessage.payload == null || receiveMessage.payload.isEmpty()) {
            return;
        }

        // One message may hold several payloads, and each is handled on its own.
        for (Message.Payload payload : receiveMessage.payload) {
            if (payload.isTextPayload()) {
                // Skips text sent by this user, since sendMessage2 already shows the user's own
                // messages. If either id is not numeric, parseLong throws, and the exception
                // reaches the catch block in messageListener.
                if (Long.parseLong(receiveMessage.fromUserId) == Long.parseLong(roomConfig.userId)) {
                    continue;
                }
                // The whole message is appended once for each text or face payload, so a message
                // with two such payloads appears twice.
                addMessageToList(receiveMessage);
            } else if (payload.isFacePayload()) {
                if (Long.parseLong(receiveMessage.fromUserId) == Long.parseLong(roomConfig.userId)) {
                    continue;
                }
                addMessageToList(receiveMessage);
            } else if (payload.isControlPayload()) {
                Message.ControlContent content = ((Message.ControlPayload) payload).content;
                if (content != null) {
                    handleControlMessage(receiveMessage, content);
                }
            } else if (payload.isCustomPayload()) {
                Message.CustomContent content = ((Message.CustomPayload) payload).content;
                if (content != null) {
                    handleCustomMessage(receiveMessage, content);
                }
            }
        }
    }

    public void applyJoinGroup2(String roomId, String joinMsg, TIMCallBack callback) {
        ImRoomImpl.getInstance().applyJoinGroup(roomId, joinMsg, callback);
    }

    /**
     * Requests the first page of 10 text messages for the current room; the roomId parameter is
     * omitted when no room config is known.
     */
    public void loadMessageHistory() {
        LiveMessageCallback v = getView();
        if (getActivity() == null || v == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();

        if (roomConfig != null && roomConfig.roomInfo != null) {
            params.put("roomId", roomConfig.roomInfo.roomId + "");
        }
        params.put("order", "2");
        params.put("pageSize", String.valueOf(10));
        params.put("pageNum", String.valueOf(1));
        params.put("requestMsgType", "1");//1:文本消息

        getImApi().getMessageHistory(params).enqueue(new HistoryCallback<>(this));
    }

    public void quitGroup2(String roomId, TIMCallBack callBack) {
        ImRoomImpl.getInstance().quitGroup(roomId, callBack);
    }

    @Override
    public void setTitle(String appTitle) {
        // The title is trimmed and sent as a chat text only if it is still non-empty; for example,
        // " hi " is sent as "hi", and "   " sends nothing.
        if (!TextUtils.isEmpty(appTitle)) {
            appTitle = appTitle.trim();
            if (!TextUtils.isEmpty(appTitle)) {
                sendText(appTitle);
            }
        }
    }

    @Override
    public void showPassTask(LivePassTask task) {
        passTask = task;
    }

    @Override
    public void handleIntent(Intent intent) {
        LiveMessageCallback v = getView();
        Activity activity = getActivity();
        if (v != null && activity != null) {
            IMInitializeConfig imInitializeConfig = new IMInitializeConfig();
            imInitializeConfig.mConnecttionListener = connListener;
            imInitializeConfig.mLoginCallback = loginCallback;
            imInitializeConfig.mLogoutCallback = logoutCallback;
            imInitializeConfig.mTIMMessageListener = messageListener;
            imInitializeConfig.mUserStatusListener = userStatusListener;
            // The IM listeners and the initialize callback are registered with this presenter as
            // their key, and onDestroy releases them all with a single unregister(this).
            IMInitialize.getInstance().registerIMConfig(this, imInitializeConfig);
            IMInitialize.getInstance().registerInitializeCallback(this, initCallback);

            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            messageAdapter = new RecyclerAdapter();
            // Handles taps on the failed-send marker of an item. Tapping a failed item removes it
            // and resends its SendMessage as a retry; sendMessage2 then appends a new item for
            // that message at the end of the list.
            messageAdapter.registerClickBinder(
                    new ClickViewBinder<OrdinaryAdapter.ViewHolder>(OrdinaryAdapter.ViewHolder.class) {
                        @Override
                        public View getHighlightView(OrdinaryAdapter.ViewHolder holder) {
                            return holder.findView(R.id.fl_send_message_failed);
                        }

                        @Override
                        public void onItemClick(View view, OrdinaryAdapter.ViewHolder holder, int position, OrdinaryAdapter.Item model) {
                            if (model instanceof ImNoticeItem) {
                                ImNoticeItem msg = (ImNoticeItem) model;
                                if (!msg.isSendSucceeded()) {
                                    messageAdapter.removeItem(model);
                                    Message baseMsg = msg.getMessage();
                                    if (baseMsg instanceof SendMessage) {
                                        sendMessage2((SendMessage) baseMsg, true, true);
                                    }
                                }
                            }
                        }
                    });
            v.setLayoutManager(layoutManager);
            v.setItemDecoration(messageAdapter);
            // Listens for phone-state and outgoing-call broadcasts; phoneStateListener sends a
            // busy-line message when a call goes off-hook.
            phoneReceiver = new PhoneReceiver(phoneStateListener);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PHONE_STATE");
            intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
            activity.registerReceiver(phoneReceiver, intentFilter);
        }
    }

    @Override
    public void applyRoomConfig(VideoRoomConfigBean configBean) {
        // roomConfig is stored before the view checks, so later callbacks such as loginIm and
        // handleIncomingMessage can use it even if the view is already gone.
        roomConfig = configBean;
        FragmentActivity activity = getActivity();
        LiveMessageCallback v = getView();
        if (v == null) {
            return;
        }

        if (activity == null) {
            return;
        }

        if (configBean == null) {
            return;
        }

        // The notice item is added to the list directly; unlike messages sent through
        // sendMessage2, it is never posted to the server.
        SendMessage msg = buildNoticeMessage();
        ImNoticeItem item = v.createMessageItem(msg);
        messageAdapter.addItem(item);
        // History is requested before IM starts, so older messages are usually on screen before
        // live ones arrive, though the two requests are not synchronized.
        loadMessageHistory();

        if (roomConfig != null && roomConfig.imInfo != null) {
            LogUtil.e("TAG", "IMInitialize...initialize..");
            // Initialization completes through initCallback, whose success path calls loginIm and
            // then joins the room group in loginCallback.
            IMInitialize.getInstance().initialize(activity, roomConfig.imInfo.sdkAppId);    //IM初始化
        }
    }

    @Override
    public void onDestroy() {
        // Without a room config, the group quit is still called, using an empty room id.
        String roomId = "";
        if (roomConfig != null
                && roomConfig.roomInfo != null) {
            roomId = roomConfig.roomInfo.roomId + "";
        }
        // 取消掉所有的任务
        MainThreadTasks.cancelByTag(getLogTag());
        quitGroup2(roomId, null);
        // 反注册im回调
        IMInitialize.getInstance().unregister(this);

        // 反注册电话监听器
        Activity activity = getActivity();
        if (phoneReceiver != null && activity != null) {
            // The receiver is cleaned up and then unregistered from the same activity that
            // registered it in handleIntent.
            phoneReceiver.onDestroy(getActivity());
            activity.unregisterReceiver(phoneReceiver);
        }
    }

    @Override
    public void refreshRoom() {
        FragmentActivity activity = getActivity();
        if (activity != null
                && passTask != null
                && !TextUtils.isEmpty(passTask.buildingKnowledgePageUrl)) {
            new WebViewDialog.Builder()
                    .setUrl(passTask.buildingKnowledgePageUrl)
                    .build(new WebViewDialog.WebDialogConfig() {
                        @Override
                        protected int getHeight() {
                            // The dialog takes 60% of the screen height; for example, on a 2000 px
                            // screen it is 1200 px.
                            return (int) (ScreenUtil2.getScreenHeight() * 0.6f);
                        }
                    })
                    .show(activity.getSupportFragmentManager());
        }
    }

    /**
     * Handles the HTTP reply to sendMessage2. showResult tells whether the item was shown, and
     * retryOnFailure tells whether this send is a retry from the failure tap.
     */
    private static class SendCallback<T, O> extends LiveCallbackAdapter<T, O> {
        private boolean showResult;
        private boolean retryOnFailure;
        private ImNoticeItem sentItem;

        SendCallback(O owner, boolean showResult, boolean retryOnFailure, ImNoticeItem sentItem) {
            super(owner);
            this.showResult = showResult;
            this.retryOnFailure = retryOnFailure;
            this.sentItem = sentItem;
        }

        @Override
        public void onError(O owner, Throwable t, HttpCall<?> call) {
            CustomerErrorUtil.simpleUpload("network failed", "realSend", "IM消息发送", t);
        }

        @Override
        public void onResponse(T body, O owner, Response<?> response, Throwable e) {
            // The super call must run first, because it sets dataCorrect, which is read below.
            super.onResponse(body, owner, response, e);

            LiveRoomImPresenter presenter = (LiveRoomImPresenter) owner;
            if (presenter == null) {
                return;
            }
            // For a retry, the item's state is set from the outcome either way, so a successful
            // retry clears the failure mark. For a first send, the item is updated only on
            // failure. Sends with showResult false never change any item.
            if (showResult) {
                if (retryOnFailure) {
                    sentItem.setSendSucceeded(dataCorrect);
                    presenter.messageAdapter.updateItem(sentItem);
                } else {
                    if (!dataCorrect) {
                        sentItem.setSendSucceeded(false);
                        presenter.messageAdapter.updateItem(sentItem);
                    }
                }

            }
        }
    }

    /**
     * Receives the history page requested by loadMessageHistory and appends its text messages
     * through the owning presenter.
     */
    private static class HistoryCallback<T, O> extends LiveCallbackAdapter<T, O> {

        HistoryCallback(O owner) {
            super(owner);
        }

        @Override
        public void onError(O owner, Throwable t, HttpCall<?> call) {
            CustomerErrorUtil.simpleUpload("network failed", "loadMessageHistory", "IM消息记录", t);
        }

        @Override
        public void onResponse(T response, O owner, Response<?> rawResponse, Throwable e) {
            super.onResponse(response, owner, rawResponse, e);
            // On failure, the server's error text is shown as a toast when a body exists, and
            // nothing is added to the list.
            if (!dataCorrect) {
                if (response != null) {
                    ToastUtil.showToast(((Result<?>) response).error);
                }
                return;
            }

            if (owner == null || response == null || ((Result<MessageHistory>) response).data == null) {
                return;
            }

            try {
                List<SendMessage> list = ((Result<MessageHistory>) response).data.convert();
                // Walks the converted list from its last element to its first, so the final
                // element is appended first. Entries whose type is not 1 are skipped, and any
                // conversion error is reported instead of thrown.
                for (int i = list.size() - 1; i >= 0; i--) {
                    SendMessage item = list.get(i);
                    if (item.requestMsgType == 1) {
                        ((LiveRoomImPresenter) owner).addMessageToList(item);
                    }
                }
            } catch (Exception e2) {
                CustomerErrorUtil.simpleUpload("loadMessageHistory failed", "loadMessageHistory", "IM消息记录", e2);
            }
        }
    }

    /**
     * Receives new IM messages and passes their JSON text to handleIncomingMessage. It reads the
     * custom user data of group system elements of the custom-info subtype as UTF-8, and reads the
     * text of text elements. Messages sent by this client and null entries or elements are
     * skipped. A failure in one element is logged and reported, and the loop moves on to the next
     * element.
     */
    private final TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            // Each batch is walked from its last message to its first.
            for (int i = list.size() - 1; i >= 0; i--) {
                TIMMessage message = list.get(i);
                if (message == null || message.isSelf()) {
                    continue;
                }
                for (int x = 0; x < message.getElementCount(); x++) {
                    TIMElem element = message.getElement(x);
                    if(element == null) {
                        continue;
                    }
                    TIMElemType type = element.getType();
                    if (type == TIMElemType.GroupSystem) {
                        if (((TIMGroupSystemElem) element).getSubtype()
                                == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO) {
                            try {
                                String msg = new String(((TIMGroupSystemElem) element).getUserData()
                                        , StandardCharsets.UTF_8);
                                handleIncomingMessage(msg);
                            } catch (Exception e) {
                                LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
                                CustomerErrorUtil.simpleUpload("unPackMessage failed", "LiveVideoRoomPresenterImpl", "onNewMessages", e);
                            }
                        }
                    } else if (type == TIMElemType.Text) {//处理文本消息
                        try {
                            handleIncomingMessage(((TIMTextElem) element).getText());
                        } catch (Exception e) {
                            LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
                            CustomerErrorUtil.simpleUpload("unPackMessage failed",
                                    "LiveVideoRoomPresenterImpl", "onNewMessages", e);
                        }
                    }

                }

            }
            return false;
        }
    };
    final ICommonCallback<Void> initCallback = new ICommonCallback<Void>() {
        @Override
        public void onSuccess(Void result) {
            // Login only happens once the SDK has initialized successfully.
            loginIm();
        }

        @Override
        public void onError(int code, String errorMsg) {
            CustomerErrorUtil.simpleUpload("Initialize failed", "LiveVideoRoomPresenterImpl", "desc.." + code, "");
        }
    };
    private final PhoneReceiver.IPhoneStateListener phoneStateListener = new PhoneReceiver.IPhoneStateListener() {
        @Override
        public void onIdle() {

        }

        @Override
        public void onRinging(String number) {

        }

        @Override
        public void onOffHook() {
            // Audience members send nothing. Other pass-task roles send the busy-line control
            // without showing it locally (showResult is false), so the send result never changes
            // the list.
            if (passTask != null && !passTask.isAudience()) {
                SendMessage msg = buildBusyLineMessage();
                sendMessage2(msg, false, false);
            }
        }
    };
    private final TIMCallBack loginCallback = new TIMCallBack() {
        @Override
        public void onError(int i, String s) {
            CustomerErrorUtil.simpleUpload("onError", "LiveVideoRoomPresenterImpl", "im login error", "im login error");
        }

        @Override
        public void onSuccess() {
            LogUtil.e("TAG", "Login onSuccess");
            if (roomConfig != null && roomConfig.roomInfo != null) {
                // Joins the group whose id is the room id as a string, with an empty join message;
                // failures are only reported.
                applyJoinGroup2("" + roomConfig.roomInfo.roomId, "", new TIMCallBack() { //加入群组
                    @Override
                    public void onError(int i, String s) {
                        CustomerErrorUtil.simpleUpload("applyJoinGroup failed", "LiveVideoRoomPresenterImpl",
                                s + "..." + i, "");
                    }

                    @Override
                    public void onSuccess() {
                        LogUtil.e("TAG", "applyJoinGroup...onSuccess...");

                    }
                });
            }
        }
    };
    private final TIMCallBack logoutCallback = new TIMCallBack() {
        @Override
        public void onError(int i, String s) {

        }

        @Override
        public void onSuccess() {
            LogUtil.e("TAG", "...Logout onSuccess...");
            // After a logout succeeds, the client logs in again, so the user stays in the room.
            loginIm();
        }
    };
    /**
     * Neither a forced offline nor an expired signature triggers a new login here; the first does
     * nothing, and the second is only logged.
     */
    private final TIMUserStatusListener userStatusListener = new TIMUserStatusListener() {
        @Override
        public void onForceOffline() {
        }

        @Override
        public void onUserSigExpired() {
            LogUtil.e("TAG", "...UserStatus onUserSigExpired...");
        }
    };
    private final TIMConnListener connListener = new TIMConnListener() {
        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected(int i, String s) {
            // Disconnects are only reported with their code and text; no reconnect is started from
            // here.
            CustomerErrorUtil.simpleUpload("onDisconnected", "LiveVideoRoomPresenterImpl", s + "..." + i, "");
        }

        @Override
        public void onWifiNeedAuth(String name) {

        }
    };
}
