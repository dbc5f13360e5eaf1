/*
 * Runs one live classroom session for an activity: it joins the room through the live SDK, passes
 * incoming IM messages and media events to the activity, and sends chat, question and busy-line
 * messages. Callers first set the course detail and live token, then call init. init registers the
 * message, room-node, play, IM and phone listeners under the room id and then asks to enter the
 * room. A successful entry adds a video cloud listener, and the mic helpers drive connect, cancel,
 * end and local capture through the room's video controller. leaveRoom undoes the registrations so
 * init can run again, and destroy drops the activity reference.
 */
package com.cydetec.zhidao.live.classroom;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.ke.live.basic.LiveInitializer;
import com.ke.live.controller.LiveController;
import com.ke.live.controller.LiveCoreParams;
import com.ke.live.controller.OnCommonCallback;
import com.ke.live.controller.entity.GuideHouseMsg;
import com.ke.live.controller.entity.KeywordsTip;
import com.ke.live.controller.entity.PopToast;
import com.ke.live.controller.entity.RealTimeData;
import com.ke.live.controller.entity.vod.EndVodExt;
import com.ke.live.controller.entity.vod.RemindAnchorVod;
import com.ke.live.controller.entity.vod.RequireVod;
import com.ke.live.controller.entity.vod.StartVodExt;
import com.ke.live.controller.entity.vod.VodUrlGenerateExt;
import com.ke.live.im.helper.GsonHelper;
import com.ke.live.controller.helper.VideoViewInstanceHelper;
import com.ke.live.controller.im.IMController;
import com.ke.live.controller.im.MessageManager;
import com.ke.live.controller.im.OnMessageCallBack;
import com.ke.live.controller.im.OnMessageListener;
import com.ke.live.im.entity.AcceptInviteMsgExt;
import com.ke.live.im.entity.Admin;
import com.ke.live.im.entity.AuditResponse;
import com.ke.live.im.entity.CancelInviteMsgExt;
import com.ke.live.im.entity.CdnMap;
import com.ke.live.im.entity.EnterRoom;
import com.ke.live.im.entity.ForbiddenState;
import com.ke.live.im.entity.ForbiddenWords;
import com.ke.live.im.entity.GiftInfo;
import com.ke.live.im.entity.InviteMsgExt;
import com.ke.live.im.entity.KickPeople;
import com.ke.live.im.entity.LeaveForWhile;
import com.ke.live.im.entity.LeaveRoom;
import com.ke.live.im.entity.LianMai;
import com.ke.live.im.entity.LikeCountsInfo;
import com.ke.live.im.entity.LiveStopInfo;
import com.ke.live.im.entity.Message;
import com.ke.live.im.entity.OperateAudio;
import com.ke.live.im.entity.OperateVideo;
import com.ke.live.im.entity.RaiseHand;
import com.ke.live.im.entity.ReceiveMessage;
import com.ke.live.im.entity.RejectInviteMsgExt;
import com.ke.live.im.entity.RevokeMsg;
import com.ke.live.im.entity.RobotAddUser;
import com.ke.live.im.entity.RoomRank;
import com.ke.live.im.entity.SendMessage;
import com.ke.live.im.entity.ShareSandTable;
import com.ke.live.im.entity.SubmitMicInfo;
import com.ke.live.im.entity.SwitchHomeScreenMsgExt;
import com.ke.live.im.entity.SwitchVideoCdnMap;
import com.ke.live.im.entity.VideoRecord;
import com.ke.live.im.entity.WhiteBoardStatus;
import com.ke.live.controller.network.LiveServiceGeneratorManager;
import com.ke.live.controller.video.ICloudView;
import com.ke.live.controller.video.VideoController;
import com.ke.live.controller.video.entity.IRoomConfigHook;
import com.ke.live.controller.video.entity.LivePullStreamInfo;
import com.ke.live.controller.video.entity.MicUserList;
import com.ke.live.controller.video.entity.RoomConfig;
import com.ke.live.framework.core.im.IMManager;
import com.ke.live.framework.core.video.OnCloudListener;
import com.ke.live.framework.core.video.VideoManager;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.base.bean.LiveToken;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.account.LoginUserInfo;
import com.cydetec.zhidao.bean.course.LiveCourseDetailInfo;
import com.cydetec.zhidao.common.util.DateUtil;
import com.cydetec.zhidao.common.util.PreferencesUtil;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.live.classroom.api.entity.LiveHistoryMessage;
import com.cydetec.zhidao.live.classroom.iadapter.OnLiveNodeListenerAdapter;
import com.cydetec.zhidao.live.classroom.model.ClassroomIMModel;
import com.cydetec.zhidao.live.classroom.model.ClassroomQuestionModel;
import com.cydetec.zhidao.live.classroom.presenter.ILiveClassroomPresenter;
import com.cydetec.zhidao.live.classroom.view.impl.LiveClassroomActivity;
import com.cydetec.zhidao.live.model.MessageModel;
import com.ke.live.utils.GsonUtils;
import com.ke.live.framework.core.boardcast.PhoneReceiver;
import com.ke.live.im.LiveIMApi;
import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.net.EnvironmentConfig;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * One instance serves one activity and one room at a time. The room id from the course detail is
 * the key under which listeners are registered and later removed, so the course detail must not
 * change between init and leaveRoom.
 */
public class LiveClassController {
    /**
     * Supplies the room id, anchor, comment interval and chat-enabled flag. It is set through
     * setCourseDetailInfo and must be present before init does anything.
     */
    private LiveCourseDetailInfo mCourseDetailInfo;
    /**
     * Holds the user id, display name, app key and user token. It must be set before init, and its
     * user id is the local identity used in outgoing messages and in the mic calls that name a
     * user.
     */
    private LiveToken mLiveToken;
    /**
     * Created in init and null until then. The send, mic and orientation helpers return early
     * while it is null.
     */
    private LiveController mLiveController;
    /**
     * A non-null value means this listener is registered with MessageManager for the room. init
     * and fetchHistory both check it to avoid a second registration, and leaveRoom resets it to
     * null after unregistering.
     */
    private MessageListenerImpl mMessageListenerImplInstance;
    private CourseApiService mCourseService;
    /**
     * Paging cursor taken from the last non-empty history page and sent as "token" on the next
     * fetch. While it is empty no token is sent; a non-empty value after a page is reported to the
     * activity as "more history available".
     */
    private String moreToken = "";
    /**
     * isInit blocks re-entry into init until leaveRoom clears it. isMaster turns on extra
     * filtering of live control messages, and isBackToRoom is passed on to onEnterRoomSuccess.
     * isFirstStartLocal is armed by a mic connect request and consumed by the first audio or video
     * toggle.
     */
    private boolean isInit, isMaster, isBackToRoom, isFirstStartLocal = false;
    /**
     * Milliseconds of the last send that passed the rate limit. It starts at 0, so the first send
     * always passes a positive interval.
     */
    private long mPreSendMsgTimestamp;
    private LiveClassroomActivity liveClassroomActivity;
    /**
     * The latest history request, kept so leaveRoom can cancel it. Each fetchHistory call replaces
     * it.
     */
    private Call<LiveHistoryMessage> fetchHistoryCall;
    /**
     * Registered with the activity in init, then unregistered and cleared in leaveRoom.
     */
    private PhoneReceiver mPhoneReceiver;
    /**
     * Kept so leaveRoom unregisters the same instance that init registered.
     */
    private TIMConnectionListenerImpl timConnectionListener;

    /**
     * Only stores the activity and builds the course API service; no SDK or listener work happens
     * until init.
     */
    public LiveClassController(LiveClassroomActivity activity) {
        liveClassroomActivity = activity;
        mCourseService = RetrofitUtil.createService(CourseApiService.class);
    }

    /**
     * Must be called before init, which returns without doing anything while the course detail is
     * null. isMaster only affects messageFilter's live path.
     */
    public void setCourseDetailInfo(LiveCourseDetailInfo courseDetailInfo, boolean isMaster) {
        this.mCourseDetailInfo = courseDetailInfo;
        this.isMaster = isMaster;
    }

    /** The room's controller (board, video), null before init. */
    public LiveController getLiveController() {
        return mLiveController;
    }

    /**
     * Like the course detail, it is needed before init. Setting it later does not start init by
     * itself.
     */
    public void setLiveToken(LiveToken liveToken) {
        this.mLiveToken = liveToken;
    }

    /**
     * Runs at most once per session, because a second call returns early until leaveRoom clears
     * isInit. A call made without course detail or token returns before setting the flag, so it
     * can be retried once both are set. Listeners are registered before requestEnterRoom, so room
     * callbacks have a receiver from the start.
     */
    public void init(boolean isBackToRoom) {
        LogUtil.i("hw", "--->LiveClassRoom init() isBackToRoom = " + isBackToRoom);
        if (isInit) return;
        if (mCourseDetailInfo == null || mLiveToken == null) return;
        isInit = true;
        this.isBackToRoom = isBackToRoom;
        // sdk设置
        LiveInitializer.getInstance().init(UIUtils.getContext(), "", "", "", !EnvironmentConfig.getInstance().isApiOnlineEnv());
        // Kept as an int and turned into text for every listener key, so init and leaveRoom build
        // the same key.
        int roomId = mCourseDetailInfo.getRoomId();
        // 注册监听
        LiveController.registerLiveNodeListener(String.valueOf(roomId), new LiveNodeListenerImpl());
        // Skipped when fetchHistory has already registered a listener. This keeps one instance
        // receiving each room message.
        if (mMessageListenerImplInstance == null) {
            mMessageListenerImplInstance = new MessageListenerImpl();
            MessageManager.getInstance().registerMessageListener(String.valueOf(roomId), mMessageListenerImplInstance);
        }

        // sdk进房
        LiveCoreParams params = new LiveCoreParams();
        // 1: 主播, 2: 观众
        params.userRole = mCourseDetailInfo.getAnchor() != null && TextUtils.equals(mCourseDetailInfo.getAnchor().getUserId(), mLiveToken.userId)
                ? 1 : 2;
        params.userId = mLiveToken.userId;
        params.nickName = mLiveToken.showname;
        params.appScene = 1;
        params.roomId = roomId;
        params.autoInitWriteBoard = false;
        // The avatar is optional: without login info or a user object, the params keep their
        // default avatar.
        LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
        if (loginInfo != null) {
            LoginUserInfo loginUserInfo = loginInfo.getUser();
            if (loginUserInfo != null) {
                params.avatar = loginUserInfo.getAvatar();
            }
        }
        params.forceCloseMediaStreamUp = true;

        // The view provider returns whatever VideoViewInstanceHelper holds for the given user id,
        // so a stream can only be drawn where a view has been registered with that helper.
        mLiveController = new LiveController(liveClassroomActivity, params, new ICloudView() {

            @Override
            public TXCloudVideoView getCloudVideoView(String userId) {
                return VideoViewInstanceHelper.getInstance().getVideoViewWithoutCreate(userId);
            }
        });

        // Credentials and room are handed to the live service layer before the room request below
        // is made.
        LiveServiceGeneratorManager.getInstance().setToken(mLiveToken.appKey, mLiveToken.userToken, mLiveToken.userId, String.valueOf(roomId));

        // Remote audio is unmuted on the shared VideoManager at every session start. A mute left
        // on that singleton by an earlier session does not carry into this one.
        VideoManager.getInstance().muteAllRemoteAudio(false);

        // The hook rewrites the room config returned by the SDK before it is used. A non-empty
        // anchor name or avatar from the course detail replaces the config's value, and an empty
        // one leaves it as received. A null result or null anchorInfo is returned untouched.
        // Example: show name "A" with an empty avatar changes only anchorName.
        mLiveController.requestEnterRoom(new IRoomConfigHook() {
            @Override
            public RoomConfig hook(RoomConfig result) {
                String anchorName = "";
                String anchorHeader = "";
                LiveCourseDetailInfo.Anchor anchor = mCourseDetailInfo.getAnchor();
                if (anchor != null) {
                    anchorName = mCourseDetailInfo.getAnchor().getShowName();
                    anchorHeader = mCourseDetailInfo.getAnchor().getAvatar();

                }
                if (result != null && result.anchorInfo != null) {
                    if (!TextUtils.isEmpty(anchorName)) {
                        result.anchorInfo.anchorName = anchorName;
                    }
                    if (!TextUtils.isEmpty(anchorHeader)) {
                        result.anchorInfo.anchorChatHead = anchorHeader;
                    }
                }
                return result;
            }
        });

        //注册视频流监听器
        mLiveController.setLivePlayListener(new LivePlayListenerImpl());

        //IM连接的监听
        timConnectionListener = new TIMConnectionListenerImpl();
        IMManager.getInstance().registerConnectionListener(timConnectionListener);
        // These three callbacks are set on the shared IMManager and reset to null in leaveRoom.
        // Their bodies are empty, so setting them only replaces whatever callbacks were there
        // before.
        IMManager.getInstance().setLoginCallback(new TIMLoginCallBack())
                .setLogoutCallback(new TIMLogoutCallBack()).setUserStatusListener(new TIMUserStatusListenerImpl());

        // The receiver reacts to phone-state and outgoing-call broadcasts. When the line goes off
        // hook, it tries to send a busy-line message through the normal send path.
        mPhoneReceiver = new PhoneReceiver(new LiveClassPhoneReceiver());
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");//来电广播
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");//去电广播
        liveClassroomActivity.registerReceiver(mPhoneReceiver, filter);
    }

    /**
     * Loads one page of up to 500 room messages and hands them to the activity oldest first. Each
     * call continues from moreToken, so repeated calls page further back in time. hashMapLabel
     * maps plain-decimal user ids to labels set on chat entries, and it may be null.
     */
    public void fetchHistory(final Map<String, Integer> hashMapLabel) {
        Map<String, String> query = new HashMap<>();
        query.put("roomId", String.valueOf(mCourseDetailInfo.getRoomId()));
        query.put("pageSize", "500");
        query.put("order", "DESC");
        if (!TextUtils.isEmpty(moreToken)) {
            query.put("token", moreToken);
        }
        fetchHistoryCall = RetrofitUtil.createService(LiveIMApi.class).getMsgHistory(query);
        HttpUtil.request(liveClassroomActivity, "getDetailInfo", fetchHistoryCall, new HttpResponse<LiveHistoryMessage>() {
            @Override
            public void onSuccess(LiveHistoryMessage data) {
                if (liveClassroomActivity == null) return;
                // An empty or missing page returns before moreToken is touched. The cursor stays
                // the same and the activity receives nothing, not even an end-of-history signal.
                if (null == data || null == data.getList() || data.getList().isEmpty())
                    return;
                moreToken = data.getToken();
                // Registers the live listener if none is held, in the same way init does.
                if (mMessageListenerImplInstance == null) {
                    mMessageListenerImplInstance = new MessageListenerImpl();
                    MessageManager.getInstance().registerMessageListener(String.valueOf(mCourseDetailInfo.getRoomId()), mMessageListenerImplInstance);
                }
                // The list is reversed in place because the query asks for DESC order. Within a
                // page the activity then sees the oldest message first and the newest last.
                Collections.reverse(data.getList());
                List<MessageModel> list = new ArrayList<>();
                List<MessageModel> questionList = new ArrayList<>();
                for (Object value : data.getList()) {
                    // Each raw item is serialized back to JSON and parsed as a ReceiveMessage.
                    // History filtering then drops messages from other rooms and any message
                    // carrying a reward, userLike, lianMai, voiceSwitch or cameraSwitch payload.
                    ReceiveMessage msg = GsonHelper.praseReceiveMessage(GsonUtils.toJson(value));
                    if (messageFilter(msg, true)) continue;
                    // Messages are handled per payload, so a message with two text payloads adds
                    // two chat entries, each built from the whole message. Control payloads and
                    // non-question custom payloads reach the activity immediately, before the two
                    // lists are delivered at the end.
                    for (Message.Payload it : msg.payload) {
                        if (it.isTextPayload()) {
                            list.add(buildImMessage(hashMapLabel, msg));
                        } else if (it.isFacePayload()) {
                            list.add(buildImMessage(hashMapLabel, msg));
                        } else if (it.isControlPayload()) {
                            Message.ControlContent content = ((Message.ControlPayload) it).content;
                            liveClassroomActivity.onControlMsgReceive(msg, content);
                        } else if (it.isCustomPayload()) {
                            Message.CustomContent content = ((Message.CustomPayload) it).content;
                            // Custom payloads with no content or an empty command are skipped. The
                            // remaining payloads of the same message are still processed.
                            if (content == null || TextUtils.isEmpty(content.command)) continue;
                            if (TextUtils.isEmpty(content.command)) {
                                continue;
                            }

                            // Only the askQuestion command goes to the question list;
                            // generateQuestion writes that same command for outgoing questions.
                            if ("askQuestion".equals(content.command)) {
                                questionList.add(new ClassroomQuestionModel(msg));
                            } else {
                                liveClassroomActivity.onCustomMsgReceive(msg, content);
                            }
                        }
                    }
                }

                // Both lists are delivered even when one is empty. The flag is true while the
                // server still returns a cursor: a page carrying token "t" gives true, and a page
                // with no token gives false.
                liveClassroomActivity.onCommonMsgReceiveHistory(list, !TextUtils.isEmpty(moreToken));
                liveClassroomActivity.onQuestionMsgReceiveHistory(questionList, !TextUtils.isEmpty(moreToken));
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }
        });
    }

    /**
     * When the sender id is in the map, the label is written onto the message's fromUserInfo in
     * place, then the message is wrapped for display. The id goes through
     * BigDecimal.toPlainString, so an id in exponent form matches a key written as plain digits. A
     * non-numeric id makes the BigDecimal constructor throw NumberFormatException.
     */
    private MessageModel buildImMessage(Map<String, Integer> hashMapLabel, ReceiveMessage msg) {
        if (hashMapLabel != null) {
            String userId = new BigDecimal(msg.fromUserId).toPlainString();
            if (hashMapLabel.containsKey(userId)) {
                msg.fromUserInfo.label = hashMapLabel.get(userId);
            }
        }
        return new ClassroomIMModel(msg);
    }

    /**
     * Empty or whitespace-only text is dropped without any feedback. Otherwise the trimmed text is
     * sent as a type-1 text message through the full send path below.
     */
    public void sendMessage(String msg, final ILiveClassroomPresenter.SendListener listener) {
        if (TextUtils.isEmpty(msg)) return;
        String message = msg.trim();
        if (TextUtils.isEmpty(message)) return;
        sendMessage(generateMessage(message), listener);
    }

    /**
     * 发送消息
     */
    public void sendMessage(final SendMessage msg, final ILiveClassroomPresenter.SendListener listener) {
        //发送频率控制 单位 秒
        int commentInterval = mCourseDetailInfo.getCommentInterval() * 1000;
        // getCommentInterval is in seconds and is scaled to milliseconds; zero or less turns the
        // limit off. With 3 the limit is 3000 ms, so a send 2500 ms after the last accepted one
        // gets a toast and is dropped. The timestamp is stored as soon as the gap is wide enough,
        // before the mute check and the actual send. A send that is later refused or fails still
        // starts a new interval.
        if (commentInterval > 0) {
            long currentMsgTimestamp = TimeUtils.getSystemTime(null);
            if (currentMsgTimestamp - mPreSendMsgTimestamp < commentInterval) {
                ToastUtils.toast("您发送的太快啦，等一等再发送");
                return;
            } else {
                mPreSendMsgTimestamp = currentMsgTimestamp;
            }
        }

        // State is checked after the rate limit, so a missing controller or token drops the
        // message silently. The listener is not called in that case.
        if (mCourseDetailInfo == null || mLiveToken == null || msg == null || liveClassroomActivity == null
                || mLiveController == null || mCourseDetailInfo == null || mLiveToken == null) {
            return;
        }
        IMController imController = mLiveController.getIMController();
        // The mute state is checked with the server before every send. State 1 shows a toast and
        // drops the message. Any other state, a null result or a failed check lets the send
        // proceed, so a check failure never blocks chat.
        imController.getForbiddenState(mCourseDetailInfo.getRoomId(), mLiveToken.userId, new OnCommonCallback<ForbiddenState>() {
            @Override
            public void onSuccess(ForbiddenState data) {
                if (data != null && data.forbiddenState == 1) {
                    ToastUtils.toast("您已被管理员禁言");
                } else {
                    sendMessageInternal(msg, listener);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                sendMessageInternal(msg, listener);
            }
        });
    }

    /**
     * The listener always learns the outcome when it is non-null: (null, false) on error, and the
     * server's copy with true on success. Error codes 10016 and 80001 also show the violation
     * toast.
     */
    private void sendMessageInternal(final SendMessage msg, final ILiveClassroomPresenter.SendListener listener) {
        mLiveController.getIMController().sendMessage(msg, new OnMessageCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (listener != null) listener.onResult(null, false);
                if (code == 10016 || code == 80001) {
                    ToastUtils.toast("您的发言违规，请理性参与互动");
                }
            }

            @Override
            public void onSuccess(SendMessage msg2) {
                // Runs a growth call at most once per day per sender. The key joins the date
                // formatted yyyy-MM-dd, a colon and the sender id. Only requestMsgType 1 triggers
                // it, which covers text and question messages; busy-line messages use type 2 and
                // never do. The key is saved only after the request succeeds, so a failed call is
                // tried again on the next qualifying send that day.
                String currentTimeAndUserID = DateUtil.getDateString(TimeUtils.getSystemTime(null), "yyyy-MM-dd") + ":" + msg2.fromUserId;
                String pre = PreferencesUtil.getInstance().getPrefString("IS_FIRST_SEND_DANMU_EVERYDAY_AND_USERID", "");
                if (msg2.requestMsgType == 1 && !currentTimeAndUserID.equals(pre)) {
                    HttpUtil.request("growthDanmuFirst", mCourseService.growthDanmuFirst(), new HttpResponse<Integer>() {
                        @Override
                        public void onSuccess(Integer data) {
                            PreferencesUtil.getInstance().setPrefString("IS_FIRST_SEND_DANMU_EVERYDAY_AND_USERID", currentTimeAndUserID);
                        }

                        @Override
                        public void onFailure(HttpCode httpCode) {
                        }
                    });
                }
                if (liveClassroomActivity != null) {
                    // The activity gets the message as it was built locally, while the listener
                    // below gets the server's returned copy.
                    liveClassroomActivity.onMsgSend(msg);
                }
                if (listener != null) {
                    listener.onResult(msg2, true);
                }
            }
        });
    }

    /**
     * Missing state or empty text returns without calling the listener. Unlike text chat, the
     * question is not trimmed, and it passes through the same rate limit and mute check as chat.
     */
    public void sendQuestionMessage(String question, final ILiveClassroomPresenter.SendListener listener) {
        if (mCourseDetailInfo == null || mLiveToken == null || TextUtils.isEmpty(question)
                || liveClassroomActivity == null || mLiveController == null) {
            return;
        }
        sendMessage(generateQuestion(question), listener);
    }

    /**
     * Type 1 makes text messages count toward the once-a-day growth call after a successful send.
     */
    private SendMessage generateMessage(String text) {

        SendMessage message = generateBasicMessage();
        message.requestMsgType = 1;
        Message.TextPayload textPayload = new Message.TextPayload();
        textPayload.msgType = "text";
        textPayload.content = new Message.TextContent();
        textPayload.content.text = text;
        message.payload.add(textPayload);
        return message;
    }

    /**
     * The question travels as a custom payload: the raw text goes in data and the command is
     * askQuestion. fetchHistory uses that command to sort history into the question list.
     */
    private SendMessage generateQuestion(String question) {
        SendMessage message = generateBasicMessage();
        message.requestMsgType = 1;
        Message.CustomPayload customPayload = new Message.CustomPayload();
        customPayload.msgType = "custom";
        customPayload.content = new Message.CustomContent();
        customPayload.content.data = question;
        customPayload.content.command = "askQuestion";
        message.payload.add(customPayload);
        return message;
    }

    /**
     * Needs a logged-in user, because getLoginInfo().getUser() is read without a null check. The
     * nickname comes from the token's showname, or from the account's show name when that is
     * empty. The label defaults to 2, and the payload list starts empty for the callers to fill.
     */
    private SendMessage generateBasicMessage() {
        SendMessage message = new SendMessage();
        message.roomId = mCourseDetailInfo.getRoomId();
        message.fromUserId = mLiveToken.userId;
        message.fromUserInfo = new Message.FromUserInfo();
        LoginUserInfo userInfo = LoginManager.getInstance().getLoginInfo().getUser();
        message.fromUserInfo.nickname = TextUtils.isEmpty(mLiveToken.showname) ? userInfo.getShowName() : mLiveToken.showname;
        message.fromUserInfo.avatar = userInfo.getAvatar();
        message.fromUserInfo.label = 2;
        message.payload = new ArrayList<>();
        return message;
    }

    /**
     * Builds on the basic message but changes the label to 999 and the type to 2. Type 2 keeps it
     * out of the growth call. It carries one control payload with the busyline command and a fixed
     * notice text.
     */
    private SendMessage generateBusyLine() {
        SendMessage message = generateBasicMessage();
        message.fromUserInfo.label = 999;
        message.requestMsgType = 2;
        Message.ControlPayload customPayload = new Message.ControlPayload();
        customPayload.msgType = "control";
        customPayload.content = new Message.ControlContent();
        customPayload.content.command = "busyline";
        customPayload.content.text = "对方忙线中，请稍后";
        customPayload.content.ext = "";
        message.payload.add(customPayload);
        return message;
    }


    /**
     * Releases the SDK first, then cancels any pending history request, then removes the
     * room-keyed listeners, the phone receiver and the IM callbacks. It ends by clearing isInit so
     * init can run again. Call it before destroy, because the receiver is unregistered through the
     * activity.
     */
    public void leaveRoom() {
        //退出sdk
        if (mLiveController != null) {
            mLiveController.onRelease();
        }
        // 停止拉取消息记录
        if (fetchHistoryCall != null) {
            fetchHistoryCall.cancel();
        }

        if (mCourseDetailInfo != null) {
            LiveController.unregisterLiveNodeListener(String.valueOf(mCourseDetailInfo.getRoomId()));
            MessageManager.getInstance().unRegisterMessageListener(String.valueOf(mCourseDetailInfo.getRoomId()));
            // Clearing the reference lets the next init or fetchHistory register a fresh listener.
            mMessageListenerImplInstance = null;
        }
        if (mPhoneReceiver != null) {
            liveClassroomActivity.unregisterReceiver(mPhoneReceiver);
            mPhoneReceiver = null;
        }
        if (mCourseDetailInfo != null) {
            // Guarded by the course detail because init only registers this listener after a
            // course detail has been set.
            IMManager.getInstance().unRegisterConnectionListener(timConnectionListener);
        }
        IMManager.getInstance().setLoginCallback(null)
                .setLogoutCallback(null)
                .setUserStatusListener(null);
        isInit = false;
    }

    /**
     * After this, every callback here that tests the activity for null becomes a no-op, so late
     * SDK or network results do not reach a closed screen.
     */
    public void destroy() {
        liveClassroomActivity = null;
    }

    /**
     * 针对消息进行过滤处理
     */
    private boolean messageFilter(ReceiveMessage message, boolean isHistory) {
        // Returns true to drop the message. Missing state or a message from another room is always
        // dropped. Otherwise each payload is checked in turn, and the first payload that matches a
        // drop rule decides the result.
        if (mCourseDetailInfo == null || mLiveToken == null || message == null) return true;
        if (mCourseDetailInfo.getRoomId() != message.roomId) return true;
        for (Message.Payload payload : message.payload) {
            // Live path: a message sent by the local user is dropped unless its payload is one of
            // the five listed commands. Those commands skip straight to the next payload without
            // the host check. Example: your own text gives true, while your own userLike as the
            // only payload falls through to false and is delivered.
            if (!isHistory) {
                // 1、评论不显示自己发的
                if (message.fromUserId.equals(mLiveToken.userId)) {
                    //打赏
                    if (payload.isCustomPayload() && "reward".equals(((Message.CustomPayload) payload).content.command)) {
                        continue;
                    } else if (payload.isControlPayload() && "userLike".equals(((Message.ControlPayload) payload).content.command)) {
                        //self like
                        continue;
                    } else if (payload.isControlPayload() && "lianMai".equals(((Message.ControlPayload) payload).content.command)) {
                        //连麦
                        continue;
                    } else if (payload.isControlPayload() && "voiceSwitch".equals(((Message.ControlPayload) payload).content.command)) {
                        //麦克风开关
                        continue;
                    } else if (payload.isControlPayload() && "cameraSwitch".equals(((Message.ControlPayload) payload).content.command)) {
                        //摄像头开关
                        continue;
                    } else {
                        return true;
                    }
                }

                // 2、过滤掉上课时间记录房主才有的message
                if (isMaster) {
                    if (payload.isControlPayload() && "startLotto".equals(((Message.ControlPayload) payload).content.command)) {
                        return true;
                    } else if (payload.isControlPayload() && "runLotto".equals(((Message.ControlPayload) payload).content.command)) {
                        return true;
                    } else if (payload.isControlPayload() && "startAskQuestion".equals(((Message.ControlPayload) payload).content.command)) {
                        // 开始提问
                        return true;
                    } else if (payload.isControlPayload() && "endAskQuestion".equals(((Message.ControlPayload) payload).content.command)) {
                        // 结束提问
                        return true;
                    } else if (payload.isControlPayload() && "startSignOn".equals(((Message.ControlPayload) payload).content.command)) {
                        // 开始签到
                        return true;
                    } else if (payload.isControlPayload() && "endSignOn".equals(((Message.ControlPayload) payload).content.command)) {
                        // 结束签到
                        return true;
                    }
                }
            } else {
                // History path: these five commands are dropped for every sender, including the
                // local user. Other payloads in the same message are not shown once the message is
                // dropped.
                if (payload.isCustomPayload() && "reward".equals(((Message.CustomPayload) payload).content.command)) {
                    return true;
                } else if (payload.isControlPayload() && "userLike".equals(((Message.ControlPayload) payload).content.command)) {
                    return true;
                } else if (payload.isControlPayload() && "lianMai".equals(((Message.ControlPayload) payload).content.command)) {
                    return true;
                } else if (payload.isControlPayload() && "voiceSwitch".equals(((Message.ControlPayload) payload).content.command)) {
                    //麦克风开关
                    return true;
                } else if (payload.isControlPayload() && "cameraSwitch".equals(((Message.ControlPayload) payload).content.command)) {
                    //摄像头开关
                    return true;
                }
            }
        }
        // No payload matched a drop rule. A message with an empty payload list also gets here and
        // is kept.
        return false;
    }

    //使用视频连麦
    public void connectCameraExchange(final OnCommonCallback<SubmitMicInfo> onCommonCallback) {
        // Passes mic type 2 and arms the one-time local capture that the first operateAudio or
        // operateVideo call performs.
        isFirstStartLocal = true;//通过总开关
        connectExchange(2, onCommonCallback);
    }

    //使用语音连麦
    public void connectVideoExchange(final OnCommonCallback<SubmitMicInfo> onCommonCallback) {
        // Passes mic type 1 and arms the same one-time local capture as the other connect method.
        isFirstStartLocal = true;//通过总开关
        connectExchange(1, onCommonCallback);
    }

    /**
     * Requires the activity, controller, course detail and video controller. If any is missing it
     * returns without calling the callback, so the caller gets no result at all.
     */
    private void connectExchange(int micType, final OnCommonCallback<SubmitMicInfo> onCommonCallback) {
        if (null == liveClassroomActivity) return;
        if (null == mLiveController || mCourseDetailInfo == null) return;
        VideoController videoController = mLiveController.getVideoController();
        if (null == videoController) return;
        videoController.connectMic(micType, onCommonCallback);

    }

    //取消连麦
    public void cancelConnectExchange(final OnCommonCallback<Object> onCommonCallback) {
        if (mCourseDetailInfo == null || mLiveToken == null || null == liveClassroomActivity) return;
        if (null == mLiveController) return;
        VideoController videoController = mLiveController.getVideoController();
        if (null == videoController) return;
        // The local user id is passed for both user arguments, so the request is cancelled for the
        // caller's own mic request.
        videoController.cancelConnectMic(mLiveToken.userId, mLiveToken.userId, onCommonCallback);
    }

    //退出连麦
    public void disconnectExchange(final OnCommonCallback<Object> onCommonCallback) {
        if (mCourseDetailInfo == null || mLiveToken == null || null == liveClassroomActivity) return;
        if (null == mLiveController) return;
        VideoController videoController = mLiveController.getVideoController();
        if (null == videoController) return;
        // The token's user id must be numeric text, because Long.parseLong throws
        // NumberFormatException otherwise.
        videoController.endMic(Long.parseLong(mLiveToken.userId), onCommonCallback);
    }

    //禁言/开启
    public void operateAudio(boolean isAllow, OnCommonCallback callback) {
        if (mCourseDetailInfo == null || mLiveToken == null || null == liveClassroomActivity) return;
        if (null == mLiveController) return;
        // The first call after a connect request starts local audio once and disarms the flag.
        // This happens before the operate request and even if the video controller turns out to be
        // null.
        if (isFirstStartLocal) {
            isFirstStartLocal = false;
            startVoiceUpload();
        }
        VideoController videoController = mLiveController.getVideoController();
        if (null == videoController) return;
        // The request targets only the local user. true maps to 3 and false to 1.
        videoController.operateAudio(Arrays.asList(mLiveToken.userId), isAllow ? 3 : 1, callback);
    }

    //关闭/打开摄像头
    public void operateVideo(boolean isAllow, OnCommonCallback callback) {
        if (mCourseDetailInfo == null || mLiveToken == null || null == liveClassroomActivity) return;
        if (null == mLiveController) return;
        // Same one-time flag as operateAudio: whichever toggle runs first consumes it. If this one
        // runs first, camera capture and audio start together.
        if (isFirstStartLocal) {
            isFirstStartLocal = false;
            startCameraUpload();
        }
        VideoController videoController = mLiveController.getVideoController();
        if (null == videoController) return;
        // true maps to 3 and false to 1, for the local user only.
        videoController.operateVideo(Arrays.asList(mLiveToken.userId), isAllow ? 3 : 1, callback);
    }

    //chatroom 刷新麦序
    public void getMicUserList(OnCommonCallback<MicUserList> callback) {
        if (null == liveClassroomActivity) return;
        if (null == mLiveController || mCourseDetailInfo == null) return;
        VideoController videoController = mLiveController.getVideoController();
        if (null == videoController) return;
        videoController.getMicUserList(callback);
    }

    //打开本地摄像头
    public void startCameraUpload() {
        if (null == liveClassroomActivity) return;
        if (null == mLiveController || mCourseDetailInfo == null) return;
        TRTCCloud trtcCloud = TRTCCloud.sharedInstance(LiveInitializer.getInstance().getGlobalContext());
        trtcCloud.setVideoEncoderRotation(1);

        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = 108;
        encParam.videoResolutionMode = 0;
        trtcCloud.setVideoEncoderParam(encParam);

        mLiveController.startLocalPreview(false);
        mLiveController.startLocalAudio(false);
    }

    //打开本地麦克风
    public void startVoiceUpload() {
        if (null == liveClassroomActivity) return;
        if (null == mLiveController || mCourseDetailInfo == null) return;
        // Starts audio only; the camera is left as it is.
        mLiveController.startLocalAudio(false);
    }

    //横竖屏流切换设置
    public void switchOrientation(Boolean isPortrait) {
        // Does nothing until the room config holds video info and a video config. It copies
        // resolution, fps, bitrate and adaptive-resolution from that config, forces mode 0, and
        // sets rotation 1 for landscape and 0 for portrait. Passing null for isPortrait would
        // throw during unboxing.
        if (mLiveController == null || mLiveController.getRoomConfig() == null || mLiveController.getRoomConfig().videoInfo == null)
            return;
        RoomConfig.VideoInfo.VideoLiveConfig config = mLiveController.getRoomConfig().videoInfo.videoConfig;
        if (config == null) return;
        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        param.videoResolution = config.videoResolution;
        param.videoFps = config.videoFps;
        param.videoBitrate = config.videoBitrate;
        param.enableAdjustRes = config.enableAdjustRes;
        param.videoResolutionMode = 0;
        VideoManager.getInstance().setVideoEncoderRotation(!isPortrait ? 1 : 0);
        VideoManager.getInstance().setVideoEncoderParam(param);
    }

    /**
     * Each handler with a body follows the same steps: skip when the activity is gone, apply
     * messageFilter's live rules, then forward. Every control event goes to onControlMsgReceive,
     * which has to tell the events apart by command. Handlers with empty bodies drop their events
     * without notice.
     */
    class MessageListenerImpl implements OnMessageListener {
        @Override
        public void onMsgText(ReceiveMessage msg, Message.TextContent textContent) {
            if (liveClassroomActivity != null) {
                if (messageFilter(msg, false)) {
                    return;
                }
                liveClassroomActivity.onCommonMsgReceive(msg, false);
            }
        }

        @Override
        public void onMsgControl(ReceiveMessage msg, Message.ControlContent controlContent) {
            if (liveClassroomActivity != null) {
                if (messageFilter(msg, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(msg, controlContent);
            }
        }

        @Override
        public void onMsgCustom(ReceiveMessage msg, Message.CustomContent customContent) {
            if (liveClassroomActivity != null) {
                if (messageFilter(msg, false)) {
                    return;
                }
                liveClassroomActivity.onCustomMsgReceive(msg, customContent);
            }
        }

        @Override
        public void onMsgTemplate(ReceiveMessage msg, Message.TemplateContent content) {
        }

        @Override
        public void onMsgAudienceRequireVod(ReceiveMessage msg, Message.ControlContent controlContent, RequireVod mRequireVod) {
        }

        @Override
        public void onMsgAudienceOpenVodList(ReceiveMessage msg, Message.ControlContent controlContent) {
        }

        @Override
        public void onMsgAnchorStartVod(ReceiveMessage msg, Message.ControlContent controlContent,
                                        StartVodExt mStartVodExt) {
        }

        @Override
        public void onMsgAnchorEndVod(ReceiveMessage msg, Message.ControlContent controlContent,
                                      EndVodExt mEndVodExt) {
        }

        @Override
        public void onMsgRemindAnchorVod(ReceiveMessage msg, Message.ControlContent controlContent,
                                         RemindAnchorVod mRemindAnchorVod) {
        }

        @Override
        public void onMsgInvite(ReceiveMessage msg, Message.ControlContent controlContent,
                                InviteMsgExt mInviteMsgExt) {
        }

        @Override
        public void onMsgAcceptInvite(ReceiveMessage msg, Message.ControlContent controlContent,
                                      AcceptInviteMsgExt mAcceptInviteMsgExt) {
        }

        @Override
        public void onMsgRejectInvite(ReceiveMessage msg, Message.ControlContent controlContent,
                                      RejectInviteMsgExt mRejectInviteMsgExt) {
        }

        @Override
        public void onMsgCancelInvite(ReceiveMessage msg, Message.ControlContent controlContent,
                                      CancelInviteMsgExt mCancelInviteMsgExt) {
        }

        @Override
        public void onMsgVodUrlGenerate(ReceiveMessage msg, Message.ControlContent controlContent,
                                        VodUrlGenerateExt mVodUrlGenerateExt) {
        }

        @Override
        public void onMsgFace(ReceiveMessage msg, Message.FaceContent content) {
            if (liveClassroomActivity != null) {
                if (messageFilter(msg, false)) return;
                liveClassroomActivity.onCommonMsgReceive(msg, false);
            }
        }

        @Override
        public void onMsgEnterRoom(ReceiveMessage msg, Message.ControlContent controlContent, EnterRoom enterRoomMsgBean) {
            if (liveClassroomActivity != null) {
                if (messageFilter(msg, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(msg, controlContent);
            }
        }

        @Override
        public void onMsgLeaveRoom(ReceiveMessage msg, Message.ControlContent controlContent, LeaveRoom mLeaveRoom) {
            if (liveClassroomActivity != null) {
                if (messageFilter(msg, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(msg, controlContent);
            }
        }

        @Override
        public void onMsgStartLive(ReceiveMessage msg, Message.ControlContent controlContent,
                                   CdnMap mCdnMap) {
            if (liveClassroomActivity != null) {
                if (messageFilter(msg, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(msg, controlContent);
            }
        }

        @Override
        public void onMsgStopLive(ReceiveMessage msg, Message.ControlContent controlContent, LiveStopInfo mLiveStopInfo) {
            if (liveClassroomActivity != null) {
                if (messageFilter(msg, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(msg, controlContent);
            }
        }

        @Override
        public void onMsgUserOffLine(ReceiveMessage msg, Message.ControlContent controlContent) {
            if (liveClassroomActivity != null) {
                if (messageFilter(msg, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(msg, controlContent);
            }
        }

        @Override
        public void onMsgBusyLine(ReceiveMessage msg, Message.ControlContent controlContent) {
            if (liveClassroomActivity != null) {
                if (messageFilter(msg, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(msg, controlContent);
            }
        }

        @Override
        public void onMsgKickPeople(ReceiveMessage msg, Message.ControlContent controlContent, KickPeople mKickPeople) {
            if (liveClassroomActivity != null) {
                if (messageFilter(msg, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(msg, controlContent);
            }
        }

        @Override
        public void onMsgDismissRoom(ReceiveMessage msg, Message.ControlContent controlContent) {
            if (liveClassroomActivity != null) {
                if (messageFilter(msg, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(msg, controlContent);
            }
        }

        @Override
        public void onMsgForbiddenWords(ReceiveMessage msg, Message.ControlContent controlContent, ForbiddenWords mForbiddenWords) {
            if (liveClassroomActivity != null) {
                if (messageFilter(msg, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(msg, controlContent);
            }
        }

        @Override
        public void onMsgCountdown(ReceiveMessage msg, Message.ControlContent controlContent) {
            if (liveClassroomActivity != null) {
                if (messageFilter(msg, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(msg, controlContent);
            }
        }

        @Override
        public void onMsgLikesIncrease(ReceiveMessage msg, Message.ControlContent controlContent,
                                       LikeCountsInfo mLikeCountsInfo) {
            if (liveClassroomActivity != null) {
                if (messageFilter(msg, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(msg, controlContent);
            }
        }

        @Override
        public void onMsgWhiteBoardStatus(ReceiveMessage msg, Message.ControlContent controlContent,
                                          WhiteBoardStatus whiteBoardStatus) {
            if (liveClassroomActivity != null) {
                if (messageFilter(msg, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(msg, controlContent);
            }
        }

        @Override
        public void onMsgRevoke(ReceiveMessage msg, Message.ControlContent controlContent, RevokeMsg mRevokeMsg) {
            if (liveClassroomActivity != null) {
                if (messageFilter(msg, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(msg, controlContent);
            }
        }

        @Override
        public void onMsgRaise(ReceiveMessage msg, Message.ControlContent controlContent, RaiseHand mRaiseHand) {
            if (liveClassroomActivity != null) {
                if (messageFilter(msg, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(msg, controlContent);
            }
        }

        @Override
        public void onMsgLianMai(ReceiveMessage msg, Message.ControlContent controlContent, LianMai mLianMai) {
            // lianMai is forwarded twice: once through the generic control path, and once to a
            // dedicated callback with the parsed LianMai data.
            if (liveClassroomActivity != null) {
                if (messageFilter(msg, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(msg, controlContent);
                liveClassroomActivity.onLianMaiMsgReceive(msg, controlContent, mLianMai);
            }
        }

        @Override
        public void onMsgAudit(ReceiveMessage msg, Message.ControlContent controlContent, AuditResponse mAuditResponse) {
            if (liveClassroomActivity != null) {
                if (messageFilter(msg, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(msg, controlContent);
            }
        }

        @Override
        public void onMsgRobotUsers(ReceiveMessage msg, Message.ControlContent controlContent, RobotAddUser users) {
            if (liveClassroomActivity != null) {
                if (messageFilter(msg, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(msg, controlContent);
            }
        }

        @Override
        public void onMsgSwitchVideo(ReceiveMessage msg, Message.ControlContent controlContent, SwitchVideoCdnMap map) {
            if (liveClassroomActivity != null) {
                if (messageFilter(msg, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(msg, controlContent);
            }
        }

        @Override
        public void onMsgGiftSend(ReceiveMessage message, Message.ControlContent controlContent, GiftInfo giftInfo) {
            if (liveClassroomActivity != null) {
                if (messageFilter(message, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(message, controlContent);
            }
        }

        @Override
        public void onMsgRoomRank(ReceiveMessage message, Message.ControlContent controlContent, RoomRank roomRank) {
            if (liveClassroomActivity != null) {
                if (messageFilter(message, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(message, controlContent);
            }
        }

        @Override
        public void onMsgSwitchCDN(ReceiveMessage message, Message.ControlContent controlContent, SwitchVideoCdnMap map) {
            if (liveClassroomActivity != null) {
                if (messageFilter(message, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(message, controlContent);
            }
        }

        @Override
        public void onMsgVideoRecord(ReceiveMessage message, Message.ControlContent controlContent, VideoRecord videoRecord) {
            if (liveClassroomActivity != null) {
                if (messageFilter(message, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(message, controlContent);
            }
        }

        @Override
        public void onMsgSwitchHomeScreen(ReceiveMessage message, Message.ControlContent controlContent, SwitchHomeScreenMsgExt homeScreenMsgExt) {
            if (liveClassroomActivity != null) {
                if (messageFilter(message, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(message, controlContent);
            }
        }

        @Override
        public void onMsgOperateVideo(ReceiveMessage message, Message.ControlContent controlContent, OperateVideo operateVideo) {
            if (liveClassroomActivity != null) {
                if (messageFilter(message, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(message, controlContent);
            }
        }

        @Override
        public void onMsgOperateAudio(ReceiveMessage message, Message.ControlContent controlContent, OperateAudio operateAudio) {
            if (liveClassroomActivity != null) {
                if (messageFilter(message, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(message, controlContent);
            }
        }

        @Override
        public void onMsgShareSandTable(ReceiveMessage message, Message.ControlContent controlContent,
                                        ShareSandTable shareSandTable) {
            if (liveClassroomActivity != null) {
                if (messageFilter(message, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(message, controlContent);
            }
        }

        @Override
        public void onMsgLeaveForWhile(ReceiveMessage message, Message.ControlContent controlContent, LeaveForWhile leaveForWhile) {
            if (liveClassroomActivity != null) {
                if (messageFilter(message, false)) {
                    return;
                }
                liveClassroomActivity.onControlMsgReceive(message, controlContent);
            }
        }

        @Override
        public void onMsgLiveGuideEnd(ReceiveMessage message, Message.ControlContent controlContent, GuideHouseMsg guideHouseMsg) {
        }

        @Override
        public void onMsgLiveGuideStart(ReceiveMessage message, Message.ControlContent controlContent, GuideHouseMsg guideHouseMsg) {
        }

        @Override
        public void onMsgRoomActive(ReceiveMessage message, Message.ControlContent controlContent, RealTimeData data) {
        }

        @Override
        public void onMsgNewUserFirstEnterRoom(ReceiveMessage message, Message.ControlContent controlContent, RealTimeData data) {
        }

        @Override
        public void onMsgPopToast(ReceiveMessage message, Message.ControlContent controlContent, PopToast popToastMsgExt) {
        }

        @Override
        public void onMsgOpenBottomTip(ReceiveMessage message, Message.ControlContent controlContent, KeywordsTip keywordsTip) {
        }

        @Override
        public void onMsgEnterGuideRoom(ReceiveMessage message, Message.GuideRoomContent guideRoomContent) {
        }

        @Override
        public void onMsgExitGuideRoom(ReceiveMessage message, Message.GuideRoomContent guideRoomContent) {
        }

        @Override
        public void onMsgClickHouseCard(ReceiveMessage message, Message.ControlContent controlContent, RealTimeData realTimeData) {
        }

        @Override
        public void onMsgUserInterest(ReceiveMessage message, Message.ControlContent controlContent, RealTimeData realTimeData) {
        }

        @Override
        public void onMsgUserCommonPrefer(ReceiveMessage message, Message.ControlContent controlContent, RealTimeData realTimeData) {
        }

        @Override
        public void onMsgKeepUserStay(ReceiveMessage message, Message.ControlContent controlContent, RealTimeData realTimeData) {
        }

        @Override
        public void onMsgStateGuideRoom(ReceiveMessage message, Message.GuideRoomContent guideRoomContent) {
        }

        @Override
        public void onMsgChangeHouseGuideRoom(ReceiveMessage message, Message.GuideRoomContent guideRoomContent) {
        }

        @Override
        public void onMsgAdmin(ReceiveMessage message, Message.CustomContent customContent, Admin admin) {
        }

        @Override
        public void onMsgClearBarrage(ReceiveMessage message, Message.ControlContent controlContent) {
        }
    }

    /**
     * Reacts to the room-entry steps that init starts. Only entry errors, group-join success and
     * entry success reach the activity.
     */
    class LiveNodeListenerImpl extends OnLiveNodeListenerAdapter {
        @Override
        public void onEnterRoomBefore() {
            super.onEnterRoomBefore();
        }

        @Override
        public void onEnterRoomError(int errorCode, String errorMessage) {
            // The error is reported only while the activity, controller and course detail all
            // exist, so an error arriving after destroy is dropped.
            if (liveClassroomActivity != null && mLiveController != null && mCourseDetailInfo != null) {
                liveClassroomActivity.onEnterRoomError(errorMessage);
            }
        }

        @Override
        public void onApplyJoinGroupSucc() {
            if (liveClassroomActivity != null) {
                // Forwarded without checking the controller or course detail, unlike the entry
                // callbacks.
                liveClassroomActivity.applyJoinGroupSuccess();
            }
        }

        @Override
        public void onLoginGroupSuccess() {
        }

        @Override
        public void onLoginGroupError(final int i, final String s) {
        }

        @Override
        public void onEnterRoomSuccess(RoomConfig roomConfig) {
            // isBackToRoom is the value init received, which lets the activity tell a fresh entry
            // from a return to the room.
            if (liveClassroomActivity != null && mLiveController != null && mCourseDetailInfo != null) {
                liveClassroomActivity.onEnterRoomSuccess(roomConfig, isBackToRoom);
            }
            // A new video cloud listener is registered under the room id on every successful
            // entry. The registration happens even when the activity is already gone.
            if (mCourseDetailInfo != null) {
                VideoManager.getInstance().registerCloudListener(String.valueOf(mCourseDetailInfo.getRoomId()),
                        new VideoCloudListenerImpl());
            }
        }

        @Override
        public void onUpdatePullStream(LivePullStreamInfo livePullStreamInfo) {
        }
    }

    /**
     * Only three callbacks act: per-user audio availability, per-user video availability and voice
     * volumes, each forwarded while the activity exists. Every other media event is ignored.
     */
    class VideoCloudListenerImpl implements OnCloudListener {
        @Override
        public void onEnterRoom(long result) {
        }

        @Override
        public void onExitRoom(int reason) {
        }

        @Override
        public void onError(int errorCode, String errorMsg, Bundle extraInfo) {
        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
        }

        @Override
        public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        }

        @Override
        public void onRecvSEIMsg(String userId, byte[] data) {
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        }

        @Override
        public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
        }

        @Override
        public void onDisConnectOtherRoom(int errCode, String errMsg) {
        }

        @Override
        public void onStartPublishing(int errCode, String errMsg) {
        }

        @Override
        public void onStartPublishCDNStream(int errCode, String errMsg) {
        }

        @Override
        public void onStopPublishing(int errCode, String errMsg) {
        }

        @Override
        public void onStopPublishCDNStream(int errCode, String errMsg) {
        }

        @Override
        public void onSetMixTranscodingConfig(int errCode, String errMsg) {
        }

        @Override
        public void onSendFirstLocalVideoFrame(int streamType) {
        }

        @Override
        public void onSendFirstLocalAudioFrame() {
        }

        @Override
        public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult trtcSpeedTestResult, int i, int i1) {
        }

        @Override
        public void onSwitchRole(int errCode, String errMsg) {
        }

        @Override
        public void onTryToReconnect() {
        }

        @Override
        public void onConnectionLost() {
        }

        @Override
        public void onConnectionRecovery() {
        }

        @Override
        public void onCameraDidReady() {
        }

        @Override
        public void onMicDidReady() {
        }

        @Override
        public void onAudioRouteChanged(int newRoute, int oldRoute) {
        }

        @Override
        public void onUserAudioAvailable(final String userId, final boolean available) {
            // Forwarded for any user id that reports a change, despite the anchor-named callback.
            if (liveClassroomActivity != null) {
                liveClassroomActivity.onAnchorAudioAvailable(userId, available);
            }
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
        }

        @Override
        public void onUserVideoAvailable(final String userId, final boolean available) {
            if (liveClassroomActivity != null) {
                liveClassroomActivity.onAnchorVideoAvailable(userId, available);
            }
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        }

        @Override
        public void onFirstAudioFrame(String userId) {
        }

        @Override
        public void onScreenCaptureStarted() {
        }

        @Override
        public void onScreenCaptureStopped(int reason) {
        }

        @Override
        public void onScreenCapturePaused() {
        }

        @Override
        public void onScreenCaptureResumed() {
        }

        @Override
        public void onStatistics(TRTCStatistics trtcStatistics) {
        }

        @Override
        public void onUserEnter(String userId) {

        }

        @Override
        public void onUserExit(String userId, int reason) {
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            // Only the per-user list is forwarded; the total volume is ignored.
            if (liveClassroomActivity != null) {
                liveClassroomActivity.onUserVoiceVolume(userVolumes);
            }
        }

        @Override
        public void onAudioEffectFinished(int effectId, int code) {
        }
    }

    class LivePlayListenerImpl implements ITXLivePlayListener {

        @Override
        public void onPlayEvent(int i, Bundle bundle) {
            // Every play event is logged. Only code 2004 is acted on, and it triggers
            // onEvtPlayBegin. Network status reports are ignored.
            LogUtil.i("hw", "onPlayEvent---i--->" + i);
            if (i == 2004) {
                if (liveClassroomActivity != null) {
                    liveClassroomActivity.onEvtPlayBegin();
                }
            }
        }

        @Override
        public void onNetStatus(Bundle bundle) {

        }
    }

    /**
     * All handlers are empty. The instance is kept so leaveRoom can unregister exactly what init
     * registered.
     */
    class TIMConnectionListenerImpl implements TIMConnListener {

        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected(int code, String desc) {

        }

        @Override
        public void onWifiNeedAuth(String s) {

        }
    }

    /**
     * Both handlers are empty, so forced-offline and expired-signature events cause no action
     * here.
     */
    class TIMUserStatusListenerImpl implements TIMUserStatusListener {

        @Override
        public void onForceOffline() {

        }

        @Override
        public void onUserSigExpired() {

        }

    }


    /**
     * Empty callback; errors and success of the IM login are ignored.
     */
    class TIMLoginCallBack implements TIMCallBack {

        @Override
        public void onError(int i, String s) {

        }

        @Override
        public void onSuccess() {

        }
    }

    /**
     * Empty callback; the result of the IM logout is ignored.
     */
    class TIMLogoutCallBack implements TIMCallBack {

        @Override
        public void onError(int i, String s) {

        }

        @Override
        public void onSuccess() {

        }
    }

    /**
     * Only an off-hook line change acts: when chat is enabled it sends a busy-line message with no
     * listener. Rate limiting applies to that send, so within the comment interval a toast appears
     * instead and the busy-line is not sent.
     */
    class LiveClassPhoneReceiver implements PhoneReceiver.IPhoneStateListener {
        @Override
        public void onOffHook() {
            // 开启电话后，对主播发送忙线状态
            if (mCourseDetailInfo != null && mCourseDetailInfo.isChatEnabled()) {
                sendMessage(generateBusyLine(), null);
            }
        }

        @Override
        public void onIdle() {

        }

        @Override
        public void onRinging(String arg0) {

        }
    }
}
