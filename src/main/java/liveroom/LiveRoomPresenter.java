/*
 * Drives a live classroom screen: enterRoom builds a LiveController from the course detail and
 * token, registers room-keyed listeners for live-node events, IM messages, IM connection and phone
 * state, then asks to enter the room, and release tears the controller down and unregisters what
 * was keyed by room id. Outgoing text, question and busy-line messages all start from
 * newBaseMessage, pass the comment-interval and forbidden-state checks in sendMessage3, then go
 * out through doSendMessage. Incoming live and history messages both pass shouldFilterMessage
 * before reaching the activity. setCourseDetail and setToken must come before enterRoom, which
 * returns early without them, and a mic request sets a flag that the next operateAudio or
 * operateVideo consumes by starting local capture.
 */
package liveroom;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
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
import com.ke.live.controller.gson.GsonHelpers;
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
import com.ke.live.controller.video.entity.MicUserList;
import com.ke.live.controller.video.entity.RoomConfig;
import com.ke.live.framework.core.im.IMManager;
import com.ke.live.framework.core.video.OnCloudListener;
import com.ke.live.framework.core.video.VideoManager;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.base.bean.LiveToken;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.account.LoginUserInfo;
import com.cydetec.zhidao.bean.course.LiveCourseDetailInfo;
import com.cydetec.zhidao.live.classroom.api.entity.LiveHistoryMessage;
import com.cydetec.zhidao.live.classroom.view.impl.LiveClassroomActivity;
import com.ke.live.utils.GsonUtils;
import com.ke.live.boardcast.PhoneReceiver;
import com.ke.live.im.LiveIMApi;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import app.account.AccountManager;
import app.classroom.item.QuestionMessageItem;
import app.classroom.item.TextMessageItem;
import app.net.ApiConfig;
import app.share.DateFormatUtils;
import app.share.PreferenceHelper;
import app.share.TimeUtils2;
import com.cydetec.common.ui.utils.ToastUtil;
import im.notice.ImNoticeItem;
import live.callback2.LiveNodeListenerAdapter;
import live.callback3.SendMessageCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 直播课堂视图与逻辑控制器
 */
public class LiveRoomPresenter {
    /**
     * Preference key whose stored value is a yyyy-MM-dd server date, a colon and the sender id; it
     * is written only after the daily first-danmu request succeeds, so a matching value means that
     * request already went through for that user on that day.
     */
    private static final String IS_FIRST_SEND_DANMU_EVERYDAY_AND_USERID = "IS_FIRST_SEND_DANMU_EVERYDAY_AND_USERID"; // 每天首次发送弹幕消息

    /**
     * Cleared by detachActivity, so async callbacks below check it for null before touching the
     * screen.
     */
    private LiveClassroomActivity activity;
    /**
     * Created in enterRoom; until then it is null and the guarded public methods return without
     * calling their callbacks.
     */
    private LiveController liveController;
    /**
     * Kept so release can unregister the same instance that enterRoom registered.
     */
    private ConnListenerImpl connListener;
    /**
     * Created lazily by whichever of enterRoom or the history success callback runs first; the
     * null check in both places prevents a second registration for the room, and release sets it
     * back to null.
     */
    private MessageListenerImpl messageListener;
    private CourseApiService courseApi;
    /**
     * Pending history request, cancelled in release so its callback does not run after teardown.
     */
    private Call<LiveHistoryMessage> historyCall;
    /**
     * Paging cursor for history: empty means the first page; it is replaced by the token of each
     * non-empty response, and whether it is non-empty afterwards is reported to the activity as
     * the "more pages" flag.
     */
    private String historyToken = "";
    /**
     * Set through setCourseDetail; supplies the room id, anchor, comment interval and chat switch
     * used throughout.
     */
    private LiveCourseDetailInfo courseDetail;
    /**
     * Set through setToken; its userId identifies the local user in sent messages, filtering and
     * mic calls.
     */
    private LiveToken token;
    /**
     * Remembered from enterRoom and handed back to the activity when room entry succeeds.
     */
    private boolean isBackToRoom;
    /**
     * When true, shouldFilterMessage also drops live lotto, question and sign-on control commands.
     */
    private boolean isHost;
    /**
     * Blocks a second enterRoom until release resets it.
     */
    private boolean initialized;
    private PhoneReceiver phoneReceiver;
    /**
     * Server time in milliseconds of the last send that passed the interval check; stays 0 until
     * then, so the first send always passes.
     */
    private long lastSendTime;

    /**
     * Only stores the activity and builds the course API service; no room work happens until
     * enterRoom.
     */
    public LiveRoomPresenter(LiveClassroomActivity activity) {
        this.activity = activity;
        this.courseApi = RetrofitUtil.createService(CourseApiService.class);
    }

    /**
     * Returns true when a message must be dropped. Missing course detail, token or message, or a
     * room id other than this course's, drops it at once. Otherwise every payload is checked and
     * ret only ever turns from false to true, so one matching payload drops the whole message.
     * Example: a live text message whose fromUserId equals token.userId has a text payload, none
     * of the five exempt commands match, so ret becomes true and the message is dropped.
     */
    private boolean shouldFilterMessage(ReceiveMessage msg, boolean isHistory) {
        if (courseDetail == null || token == null || msg == null) {
            return true;
        }
        boolean ret = false;
        // Messages addressed to another room are never shown here.
        if (courseDetail.getRoomId() != msg.roomId) {
            return true;
        }
        for (Message.Payload payload : msg.payload) {
            if (!isHistory) {
                // Live rule for messages the local user sent: they are dropped unless the payload
                // is a custom reward or a userLike, lianMai, voiceSwitch or cameraSwitch control
                // command, so only those echoes of the user's own actions come back to the screen.
                if (msg.fromUserId.equals(token.userId)
                        && !(payload.isCustomPayload() && "reward".equals(((Message.CustomPayload) payload).content.command))
                        && !(payload.isControlPayload() && "userLike".equals(((Message.ControlPayload) payload).content.command))
                        && !(payload.isControlPayload() && "lianMai".equals(((Message.ControlPayload) payload).content.command))
                        && !(payload.isControlPayload() && "voiceSwitch".equals(((Message.ControlPayload) payload).content.command))
                        && !(payload.isControlPayload() && "cameraSwitch".equals(((Message.ControlPayload) payload).content.command))) {
                    ret = true;
                } else if (isHost
                        && ((payload.isControlPayload() && "startLotto".equals(((Message.ControlPayload) payload).content.command))
                        || (payload.isControlPayload() && "runLotto".equals(((Message.ControlPayload) payload).content.command))
                        || (payload.isControlPayload() && "startAskQuestion".equals(((Message.ControlPayload) payload).content.command))
                        || (payload.isControlPayload() && "endAskQuestion".equals(((Message.ControlPayload) payload).content.command))
                        || (payload.isControlPayload() && "startSignOn".equals(((Message.ControlPayload) payload).content.command))
                        || (payload.isControlPayload() && "endSignOn".equals(((Message.ControlPayload) payload).content.command)))) {
                    // Reached only when the own-sender rule did not match, so a host drops live
                    // lotto, question and sign-on control commands from any sender.
                    ret = true;
                }
            } else {

                // History rule: the same five commands that the live rule keeps for the local user
                // are dropped here from every sender, while text, face and other commands pass.
                if ((payload.isCustomPayload() && "reward".equals(((Message.CustomPayload) payload).content.command))
                        || (payload.isControlPayload() && "userLike".equals(((Message.ControlPayload) payload).content.command))
                        || (payload.isControlPayload() && "lianMai".equals(((Message.ControlPayload) payload).content.command))
                        || (payload.isControlPayload() && "voiceSwitch".equals(((Message.ControlPayload) payload).content.command))
                        || (payload.isControlPayload() && "cameraSwitch".equals(((Message.ControlPayload) payload).content.command))) {
                    ret = true;

                }
            }
        }
        return ret;
    }

    /**
     * Sends through the IM controller. On error the callback gets a null message and false, and
     * two specific error codes also show the violation toast; on success the daily first-danmu
     * check runs, then the activity and the callback are told.
     */
    private void doSendMessage(SendMessage message, SendMessageCallback sendMessageCallback) {
        liveController.getIMController().sendMessage(message, new OnMessageCallBack() {
            @Override
            public void onError(int code, String msg) {
                if (sendMessageCallback != null) {
                    sendMessageCallback.onMessageSent(null, false);
                }

                // 发布敏感词提示
                if (code == 10016 || code == 80001) {
                    ToastUtil.showToast("您的发言违规，请理性参与互动");
                }
            }

            @Override
            public void onSuccess(SendMessage msg) {
                // The key combines today's server date with the sender id, so the growth request
                // fires at most once per user per day for requestMsgType 1 messages; because the
                // key is saved only on success, a failed request is retried on the next such
                // message.
                String key = DateFormatUtils.format(TimeUtils2.getServerTimeMillis(null), "yyyy-MM-dd") + ":" + msg.fromUserId;
                String oldKey = PreferenceHelper.getInstance().getString(IS_FIRST_SEND_DANMU_EVERYDAY_AND_USERID, "");
                if (msg.requestMsgType == 1 && !key.equals(oldKey)) { // 弹幕消息
                    HttpRequestHelper.enqueue("growthDanmuFirst", courseApi.growthDanmuFirst(), new HttpCallback2<Integer>() {
                        @Override
                        public void onSuccess(Integer integer) {
                            // Saving the key here, and not before enqueueing, is what makes a
                            // failed request count as not yet done.
                            PreferenceHelper.getInstance().putString(IS_FIRST_SEND_DANMU_EVERYDAY_AND_USERID, key);
                        }

                        @Override
                        public void onFailure(HttpCode errorCode) {

                        }
                    });
                }
                // The activity receives the message object that was built locally and passed in,
                // while the callback below receives the one returned by the IM layer.
                if (activity != null) {
                    activity.onSendMessageSuccess(message);
                }
                if (sendMessageCallback != null) {
                    sendMessageCallback.onMessageSent(msg, true);
                }
            }
        });
    }

    /**
     * Builds a chat item for a history message, first copying a label from the map when the sender
     * id is present in it. The id is normalised through BigDecimal.toPlainString so a value such
     * as "1.2345E+4" is looked up as "12345"; a non-numeric id makes the BigDecimal constructor
     * throw NumberFormatException. The label is written into the message itself.
     */
    private ImNoticeItem buildMessageItem(Map<String, Integer> map, ReceiveMessage msg) {
        if (map != null) {
            String userId = new BigDecimal(msg.fromUserId).toPlainString();
            if (map.containsKey(userId)) {
                msg.fromUserInfo.label = map.get(userId);
            }
        }
        ImNoticeItem item = new TextMessageItem(msg);
        return item;

    }

    /**
     * Shared by requestAudioMic (type 1) and requestVideoMic (type 2); when the activity,
     * controller, course detail or video controller is missing it returns without calling the
     * callback.
     */
    private void connectMic(int type, OnCommonCallback<SubmitMicInfo> callback) {
        if (this.activity == null
                || this.liveController == null
                || this.courseDetail == null) {
            return;
        }
        VideoController videoController = liveController.getVideoController();
        if (videoController == null) {
            return;
        }
        videoController.connectMic(type, callback);
    }

    /**
     * 获取一个基础消息对象SendMessage
     */
    private SendMessage newBaseMessage() {
        SendMessage message = new SendMessage();
        message.roomId = courseDetail.getRoomId();
        message.fromUserId = token.userId;
        message.fromUserInfo = new Message.FromUserInfo();
        LoginUserInfo loginUserInfo = AccountManager.getInstance2().getLoginInfo().getUser();
        // The token's show name wins; the logged-in account's show name is used only when the
        // token has none.
        message.fromUserInfo.nickname = !TextUtils.isEmpty(token.showname) ? token.showname : loginUserInfo.getShowName();
        message.fromUserInfo.avatar = loginUserInfo.getAvatar();
        message.fromUserInfo.label = 2;
        message.payload = new ArrayList<>();
        return message;
    }

    /**
     * 创建一个对方忙线中的消息
     */
    private SendMessage buildBusyLineMessage() {
        // Label 999 and requestMsgType 2 replace the base values; the control payload carries the
        // busyline command, a fixed text and an empty ext.
        SendMessage message = newBaseMessage();
        message.fromUserInfo.label = 999;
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
     * 创建一个文字聊天消息
     */
    private SendMessage buildTextMessage(String text) {
        SendMessage message = newBaseMessage();
        // requestMsgType 1 is the value doSendMessage checks before firing the daily first-danmu
        // request.
        message.requestMsgType = 1;
        Message.TextPayload payload = new Message.TextPayload();
        payload.msgType = "text";
        payload.content = new Message.TextContent();
        payload.content.text = text;
        message.payload.add(payload);
        return message;
    }

    /**
     * 创建一个提问消息
     */
    private SendMessage buildAskQuestionMessage(String question) {
        // The question travels in the custom payload's data under the askQuestion command, which
        // loadHistoryMessages later routes into the question list.
        SendMessage message = newBaseMessage();
        message.requestMsgType = 1;
        Message.CustomPayload payload = new Message.CustomPayload();
        payload.msgType = "custom";
        payload.content = new Message.CustomContent();
        payload.content.data = question;
        payload.content.command = "askQuestion";
        message.payload.add(payload);
        return message;
    }

    /**
     * Does nothing when already initialized or when course detail or token is missing; initialized
     * is set only after those checks, so a call made before the setters can be repeated later.
     */
    public void enterRoom(boolean isBackToRoom) {
        LogUtil.i("hw", "--->LiveClassRoom init() isBackToRoom = " + isBackToRoom);
        if (initialized) {
            return;
        }
        if (courseDetail == null || token == null) {
            return;
        }
        initialized = true;
        this.isBackToRoom = isBackToRoom;

        // Initialises the live SDK with empty strings for the three text arguments and the debug
        // flag set to the inverse of the online-build flag.
        LiveInitializer.getInstance().init(ScreenUtil2.getContext(), "", "", "", !ApiConfig.getInstance().isOnlineBuild());
        final int roomId = courseDetail.getRoomId();
        // Keyed by the room id string; release removes it with the same key.
        LiveController.registerLiveNodeListener(String.valueOf(roomId), new LiveNodeListenerImpl());
        // History loading may already have registered a listener for this room, in which case that
        // instance is kept.
        if (messageListener == null) {
            messageListener = new MessageListenerImpl();
            MessageManager.getInstance().registerMessageListener(String.valueOf(roomId), messageListener);
        }

        LiveCoreParams params = new LiveCoreParams();
        // userRole is 1 when the course anchor exists and its user id equals the token's userId,
        // otherwise 2; a null anchor therefore gives 2.
        params.userRole = courseDetail.getAnchor() != null && TextUtils.equals(courseDetail.getAnchor().getUserId(), token.userId) ? 1 : 2;
        params.userId = token.userId;
        params.nickName = token.showname;
        params.appScene = 1;
        params.roomId = roomId;
        params.autoInitWriteBoard = false;
        // The avatar is set only when both the login info and its user are present; otherwise
        // params keeps its default.
        LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
        if (loginInfo != null) {
            LoginUserInfo loginUserInfo = loginInfo.getUser();
            if (loginUserInfo != null) {
                params.avatar = loginUserInfo.getAvatar();
            }
        }
        params.forceCloseMediaStreamUp = true;
        // Video views are looked up per user id without creating new ones, so a user with no
        // existing view gets whatever the helper returns for a missing entry.
        liveController = new LiveController(activity, params, new ICloudView() {
            @Override
            public TXCloudVideoView getCloudVideoView(String userId) {
                return VideoViewInstanceHelper.getInstance().getVideoViewWithoutCreate(userId);
            }
        });
        // The service generator gets the app key, user token, user id and room id before the enter
        // request is made.
        LiveServiceGeneratorManager.getInstance().setToken(token.appKey, token.userToken, token.userId, String.valueOf(roomId));
        VideoManager.getInstance().muteAllRemoteAudio(false);
        // The hook overrides the anchor name and avatar in the room config with the course detail
        // values, each only when non-empty; a null config or null anchorInfo is returned
        // unchanged.
        liveController.requestEnterRoom(new IRoomConfigHook() {
            @Override
            public RoomConfig hook(RoomConfig config) {
                String showName = "";
                String avatar = "";
                if (courseDetail.getAnchor() != null) {
                    showName = courseDetail.getAnchor().getShowName();
                    avatar = courseDetail.getAnchor().getAvatar();
                }

                if (config != null && config.anchorInfo != null) {
                    if (!TextUtils.isEmpty(showName)) {
                        config.anchorInfo.anchorName = showName;
                    }
                    if (!TextUtils.isEmpty(avatar)) {
                        config.anchorInfo.anchorChatHead = avatar;
                    }
                }
                return config;
            }
        });
        liveController.setLivePlayListener(new PlayListenerImpl());
        // Kept in a field so release can pass the same instance to unRegisterConnectionListener.
        connListener = new ConnListenerImpl();
        IMManager.getInstance().registerConnectionListener(connListener);
        // These three callbacks are set on the IM manager singleton, and release resets all of
        // them to null.
        IMManager.getInstance()
                .setLoginCallback(new LoginCallbackImpl())
                .setLogoutCallback(new LogoutCallbackImpl())
                .setUserStatusListener(new UserStatusListenerImpl());
        // 监听来电
        phoneReceiver = new PhoneReceiver(new PhoneStateListenerImpl());
        // The receiver listens for phone state changes and outgoing calls; an off-hook state sends
        // the busy-line message through PhoneStateListenerImpl.
        final IntentFilter all = new IntentFilter();
        all.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        all.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        activity.registerReceiver(phoneReceiver, all);
    }

    /**
     * Releases the controller, cancels any history request, unregisters the room-keyed listeners
     * and the phone receiver, clears the IM callbacks and resets initialized so enterRoom can run
     * again. Unregistering the receiver goes through the activity, so this must run before
     * detachActivity.
     */
    public void release() {
        if (liveController != null) {
            liveController.onRelease();
        }
        if (historyCall != null) {
            historyCall.cancel();
        }
        // Both room-keyed registrations need the room id, so they are removed only while course
        // detail is still set.
        if (courseDetail != null) {
            LiveController.unregisterLiveNodeListener(String.valueOf(courseDetail.getRoomId()));
            MessageManager.getInstance().unRegisterMessageListener(String.valueOf(courseDetail.getRoomId()));
            messageListener = null;
        }

        if (phoneReceiver != null) {
            activity.unregisterReceiver(phoneReceiver);
            phoneReceiver = null;
        }
        if (courseDetail != null) {
            IMManager.getInstance().unRegisterConnectionListener(connListener);
        }
        IMManager.getInstance()
                .setLoginCallback(null)
                .setLogoutCallback(null)
                .setUserStatusListener(null);
        initialized = false;
    }


    /**
     * Asks the server to change the local user's audio state: 3 when opening and 1 when closing,
     * for a list holding only token.userId. If a mic request is pending, the flag is cleared and
     * local audio is started first. Missing state returns without calling the callback.
     */
    public void operateAudio(final boolean isOpen, final OnCommonCallback callback) {
        if (this.courseDetail == null
                || this.token == null
                || this.activity == null
                || this.liveController == null) {
            return;
        }
        // Whichever of operateAudio or operateVideo runs first after a mic request consumes the
        // flag; the other then skips local start-up.
        if (micRequestPending) {
            micRequestPending = false;
            unmuteLocalAudio();
        }
        VideoController videoController = liveController.getVideoController();
        if (videoController == null) {
            return;
        }
        videoController.operateAudio(Arrays.asList(token.userId),
                isOpen ? 3 : 1,
                callback);
    }

    /**
     * Same flow as operateAudio, but a pending mic request starts both local preview and local
     * audio through enableLocalPreview before the state 3 or 1 request.
     */
    public void operateVideo(final boolean isOpen, final OnCommonCallback callback) {
        if (this.courseDetail == null
                || this.token == null
                || this.activity == null
                || this.liveController == null) {
            return;
        }
        if (micRequestPending) {
            micRequestPending = false;
            enableLocalPreview();
        }
        VideoController videoController = liveController.getVideoController();
        if (videoController == null) {
            return;
        }
        videoController.operateVideo(Arrays.asList(token.userId),
                isOpen ? 3 : 1,
                callback);
    }

    public void sendMessage3(SendMessage message, SendMessageCallback sendMessageCallback) {
        //控制评论间隔时间
        int interval = courseDetail.getCommentInterval() * 1000;
        // commentInterval is in seconds and multiplied by 1000. Example: an interval of 5 gives
        // 5000 ms, so a send 3000 ms after the last accepted one is refused with a toast and one
        // 5000 ms after passes. An interval of 0 or less skips the check.
        if (interval > 0) {
            long now = TimeUtils2.getServerTimeMillis(null);
            if (now - lastSendTime < interval) {
                ToastUtil.showToast("您发送的太快啦，等一等再发送");
                return;
            }
            // The window starts when the interval check passes, before the forbidden-state check,
            // so a send that is later refused as muted still starts a new window.
            lastSendTime = now;
        }

        if (courseDetail == null
                || token == null
                || message == null
                || this.activity == null
                || this.liveController == null) {
            return;
        }
        IMController imController = liveController.getIMController();
        if (courseDetail == null || token == null) {
            return;
        }
        // A forbiddenState of 1 shows the muted toast and sends nothing, and the callback is not
        // called; any other state, or a null result, sends the message.
        imController.getForbiddenState(courseDetail.getRoomId(), token.userId, new OnCommonCallback<ForbiddenState>() {
            @Override
            public void onSuccess(ForbiddenState forbiddenState) {
                if (forbiddenState != null
                        && forbiddenState.forbiddenState == 1) {
                    ToastUtil.showToast("您已被管理员禁言");
                } else {
                    doSendMessage(message, sendMessageCallback);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // If the forbidden state cannot be fetched, the message is sent anyway.
                doSendMessage(message, sendMessageCallback);
            }
        });
    }

    /**
     * Null, empty or whitespace-only text is dropped; otherwise the trimmed text is sent, so "  hi
     * " goes out as "hi".
     */
    public void sendTextMessage(String text, SendMessageCallback sendMessageCallback) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        text = text.trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        SendMessage sendMessage = buildTextMessage(text);
        sendMessage3(sendMessage, sendMessageCallback);
    }

    /**
     * Unlike sendTextMessage, the question is not trimmed; only null or empty input is rejected.
     */
    public void sendAskQuestion(String question, SendMessageCallback sendMessageCallback) {
        if (courseDetail == null || token == null || TextUtils.isEmpty(question)) {
            return;
        }
        if (this.activity == null
                || this.liveController == null) {
            return;
        }
        SendMessage sendMessage = buildAskQuestionMessage(question);
        sendMessage3(sendMessage, sendMessageCallback);
    }

    /**
     * Must be called before enterRoom; isHost changes which live control messages are filtered.
     */
    public void setCourseDetail(LiveCourseDetailInfo detail, boolean isHost) {
        this.courseDetail = detail;
        this.isHost = isHost;

    }

    /**
     * Must be called before enterRoom; the token supplies the user id, name and the credentials
     * passed to the service generator.
     */
    public void setToken(LiveToken token) {
        this.token = token;
    }

    /**
     * Set as the IM login callback in enterRoom and cleared in release; both results are ignored.
     */
    class LoginCallbackImpl implements TIMCallBack {

        @Override
        public void onError(int i, String s) {
        }

        @Override
        public void onSuccess() {
        }
    }

    class LogoutCallbackImpl implements TIMCallBack {

        @Override
        public void onError(int i, String s) {
        }

        @Override
        public void onSuccess() {
        }
    }

    /**
     * Registered with the IM manager in enterRoom; forced-offline and expired-signature events are
     * not acted on here.
     */
    class UserStatusListenerImpl implements TIMUserStatusListener {

        @Override
        public void onForceOffline() {

        }

        @Override
        public void onUserSigExpired() {

        }
    }

    /**
     * Registered in enterRoom and unregistered in release through the connListener field;
     * connection changes are not acted on here.
     */
    class ConnListenerImpl implements TIMConnListener {

        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected(int i, String s) {

        }

        @Override
        public void onWifiNeedAuth(String s) {

        }
    }

    class PhoneStateListenerImpl implements PhoneReceiver.IPhoneStateListener {

        @Override
        public void onIdle() {

        }

        @Override
        public void onOffHook() {
            // When a call goes off hook and chat is enabled, a busy-line message is sent through
            // sendMessage3, so it is subject to the same interval and forbidden checks as user
            // messages and has no callback.
            if (courseDetail != null && courseDetail.isChatEnabled()) {
                SendMessage busyLine = buildBusyLineMessage();
                sendMessage3(busyLine, null);
            }
        }

        @Override
        public void onRinging(String phoneNumber) {

        }
    }

    /**
     * 申请连麦后为true，开启本地音视频时重置
     */
    private boolean micRequestPending = false;

    /**
     * Registered by room id in enterRoom and removed in release; it forwards room-entry results
     * and group-join success to the activity.
     */
    class LiveNodeListenerImpl extends LiveNodeListenerAdapter {

        @Override
        public void onEnterRoomBefore() {
            super.onEnterRoomBefore();
        }

        @Override
        public void onEnterRoomError(int code, String msg) {
            // The error reaches the activity only while the activity, controller and course detail
            // are all still present.
            if (activity != null
                    && liveController != null
                    && courseDetail != null) {
                activity.onEnterRoomError(msg);
            }
        }

        @Override
        public void onEnterRoomSuccess(RoomConfig config) {
            if (activity != null
                    && liveController != null
                    && courseDetail != null) {
                // The isBackToRoom flag remembered by enterRoom is passed back here.
                activity.onEnterRoomSuccess(config, isBackToRoom);
            }
            if (courseDetail != null) {
                // The cloud listener is registered only after entry succeeds and whether or not
                // the activity is still attached.
                VideoManager.getInstance().registerCloudListener(String.valueOf(courseDetail.getRoomId()), new CloudListenerImpl());
            }
        }

        @Override
        public void onLoginGroupError(int code, String msg) {

        }

        @Override
        public void onLoginGroupSuccess() {

        }

        @Override
        public void onApplyJoinGroupSucc() {
            if (activity != null) {
                activity.onApplyJoinGroupSuccess();
            }
        }
    }

    /**
     * Registered per room after entering; only volume, audio-availability and video-availability
     * events are forwarded to the activity.
     */
    class CloudListenerImpl implements OnCloudListener {

        @Override
        public void onError(int errCode, final String errMsg, Bundle extraInfo) {

        }


        @Override
        public void onWarning(int warningCode, final String warningMsg, Bundle extraInfo) {

        }

        @Override
        public void onEnterRoom(long elapsed) {

        }

        @Override
        public void onExitRoom(int reason) {

        }

        @Override
        public void onSwitchRole(final int errCode, final String errMsg) {

        }

        @Override
        public void onConnectOtherRoom(final String userId, final int errCode, final String errMsg) {

        }

        @Override
        public void onDisConnectOtherRoom(final int errCode, final String errMsg) {

        }

        @Override
        public void onSetMixTranscodingConfig(int errCode, final String errMsg) {

        }

        @Override
        public void onSpeedTest(final TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {

        }

        @Override
        public void onConnectionLost() {

        }

        @Override
        public void onTryToReconnect() {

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
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            // Forwards the per-user volume list; the total volume is not passed on.
            if (activity != null) {
                activity.onUserVoiceVolume(userVolumes);
            }
        }


        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {

        }

        @Override
        public void onStatistics(TRTCStatistics statis) {

        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {

        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {

        }

        @Override
        public void onFirstAudioFrame(String userId) {

        }

        @Override
        public void onSendFirstLocalVideoFrame(int streamType) {

        }

        @Override
        public void onSendFirstLocalAudioFrame() {

        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            // Passes remote audio availability straight to the activity without filtering.
            if (activity != null) {
                activity.onUserAudioAvailable(userId, available);
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            // Passes remote video availability straight to the activity without filtering.
            if (activity != null) {
                activity.onUserVideoAvailable(userId, available);
            }
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {

        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {

        }

        @Override
        public void onStartPublishing(int err, String errMsg) {

        }

        @Override
        public void onStopPublishing(int err, String errMsg) {

        }

        @Override
        public void onStartPublishCDNStream(int err, String errMsg) {

        }

        @Override
        public void onStopPublishCDNStream(int err, String errMsg) {

        }

        @Override
        public void onRecvSEIMsg(String userId, byte[] message) {

        }

        @Override
        public void onScreenCaptureStarted() {

        }

        @Override
        public void onScreenCapturePaused() {

        }

        @Override
        public void onScreenCaptureResumed() {

        }

        @Override
        public void onScreenCaptureStopped(int reason) {


        }

        @Override
        public void onAudioEffectFinished(int effectId, int code) {
        }

        @Override
        public void onUserEnter(String userId) {
        }

        @Override
        public void onUserExit(String userId, int reason) {
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        }

        @Override
        public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
        }

        @Override
        public void onAudioRouteChanged(int newRoute, int oldRoute) {
        }
    }

    /**
     * Every handler that forwards checks the activity first, then runs shouldFilterMessage with
     * isHistory false, then calls the activity; the typed extra objects are not passed on, only
     * the message and its content.
     */
    class MessageListenerImpl implements OnMessageListener {

        @Override
        public void onMsgText(ReceiveMessage msg, Message.TextContent textContent) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                // Text and face messages go to the chat path with false as the second argument.
                activity.onReceiveChatMessage(msg, false);
            }
        }

        @Override
        public void onMsgAdmin(ReceiveMessage msg, Message.CustomContent customContent, Admin admin) {

        }

        @Override
        public void onMsgFace(ReceiveMessage msg, Message.FaceContent faceContent) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveChatMessage(msg, false);
            }
        }

        @Override
        public void onMsgControl(ReceiveMessage msg, Message.ControlContent controlContent) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        @Override
        public void onMsgCustom(ReceiveMessage msg, Message.CustomContent customContent) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                // Custom messages, such as rewards and questions, go to the custom path with their
                // content.
                activity.onReceiveCustomMessage(msg, customContent);
            }
        }

        @Override
        public void onMsgAudit(ReceiveMessage msg, Message.ControlContent controlContent, AuditResponse auditResponse) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        @Override
        public void onMsgOperateAudio(ReceiveMessage msg, Message.ControlContent controlContent, OperateAudio operateAudio) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        @Override
        public void onMsgOperateVideo(ReceiveMessage msg, Message.ControlContent controlContent, OperateVideo operateVideo) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        @Override
        public void onMsgKickPeople(ReceiveMessage msg, Message.ControlContent controlContent, KickPeople kickPeople) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        @Override
        public void onMsgLianMai(ReceiveMessage msg, Message.ControlContent controlContent, LianMai lianMai) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                // A lianMai message is delivered twice: first through the general control path,
                // then with its typed data through onLianMaiMessage.
                activity.onReceiveControlMessage(msg, controlContent);
                activity.onLianMaiMessage(msg, controlContent, lianMai);
            }
        }

        @Override
        public void onMsgRevoke(ReceiveMessage msg, Message.ControlContent controlContent, RevokeMsg revokeMsg) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        @Override
        public void onMsgLikesIncrease(ReceiveMessage msg, Message.ControlContent controlContent, LikeCountsInfo likeCountsInfo) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        @Override
        public void onMsgLeaveForWhile(ReceiveMessage msg, Message.ControlContent controlContent, LeaveForWhile leaveForWhile) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        @Override
        public void onMsgCountdown(ReceiveMessage msg, Message.ControlContent controlContent) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        @Override
        public void onMsgDismissRoom(ReceiveMessage msg, Message.ControlContent controlContent) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        @Override
        public void onMsgForbiddenWords(ReceiveMessage msg, Message.ControlContent controlContent, ForbiddenWords forbiddenWords) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        @Override
        public void onMsgUserOffLine(ReceiveMessage msg, Message.ControlContent controlContent) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        @Override
        public void onMsgBusyLine(ReceiveMessage msg, Message.ControlContent controlContent) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        @Override
        public void onMsgLeaveRoom(ReceiveMessage msg, Message.ControlContent controlContent, LeaveRoom leaveRoom) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        @Override
        public void onMsgEnterRoom(ReceiveMessage msg, Message.ControlContent controlContent, EnterRoom enterRoom) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        @Override
        public void onMsgRoomRank(ReceiveMessage msg, Message.ControlContent controlContent, RoomRank roomRank) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        @Override
        public void onMsgSwitchCDN(ReceiveMessage msg, Message.ControlContent controlContent, SwitchVideoCdnMap switchVideoCdnMap) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        @Override
        public void onMsgSwitchVideo(ReceiveMessage msg, Message.ControlContent controlContent, SwitchVideoCdnMap switchVideoCdnMap) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        /**
         * Start and stop live events reach the activity through the same control path as other
         * room events.
         */
        @Override
        public void onMsgStartLive(ReceiveMessage msg, Message.ControlContent controlContent, CdnMap cdnMap) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        @Override
        public void onMsgStopLive(ReceiveMessage msg, Message.ControlContent controlContent, LiveStopInfo liveStopInfo) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        @Override
        public void onMsgGiftSend(ReceiveMessage msg, Message.ControlContent controlContent, GiftInfo giftInfo) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        @Override
        public void onMsgVideoRecord(ReceiveMessage msg, Message.ControlContent controlContent, VideoRecord videoRecord) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        /**
         * Handlers with empty bodies, here and below, drop their message types without any
         * filtering or forwarding.
         */
        @Override
        public void onMsgClearBarrage(ReceiveMessage msg, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgClickHouseCard(ReceiveMessage msg, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgKeepUserStay(ReceiveMessage msg, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgNewUserFirstEnterRoom(ReceiveMessage msg, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgRoomActive(ReceiveMessage msg, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgUserCommonPrefer(ReceiveMessage msg, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgUserInterest(ReceiveMessage msg, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }


        /**
         * Video-on-demand messages are not handled by this presenter.
         */
        @Override
        public void onMsgAudienceOpenVodList(ReceiveMessage msg, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgAudienceRequireVod(ReceiveMessage msg, Message.ControlContent controlContent, RequireVod msgExt) {

        }

        @Override
        public void onMsgVodUrlGenerate(ReceiveMessage msg, Message.ControlContent controlContent, VodUrlGenerateExt msgExt) {

        }

        @Override
        public void onMsgAnchorStartVod(ReceiveMessage msg, Message.ControlContent controlContent, StartVodExt msgExt) {

        }

        @Override
        public void onMsgAnchorEndVod(ReceiveMessage msg, Message.ControlContent controlContent, EndVodExt msgExt) {

        }

        @Override
        public void onMsgRemindAnchorVod(ReceiveMessage msg, Message.ControlContent controlContent, RemindAnchorVod msgExt) {

        }

        @Override
        public void onMsgTemplate(ReceiveMessage msg, Message.TemplateContent templateContent) {

        }

        /**
         * Invite messages are not handled by this presenter.
         */
        @Override
        public void onMsgRejectInvite(ReceiveMessage msg, Message.ControlContent controlContent, RejectInviteMsgExt ext) {

        }

        @Override
        public void onMsgAcceptInvite(ReceiveMessage msg, Message.ControlContent controlContent, AcceptInviteMsgExt ext) {

        }

        @Override
        public void onMsgCancelInvite(ReceiveMessage msg, Message.ControlContent controlContent, CancelInviteMsgExt ext) {

        }

        @Override
        public void onMsgInvite(ReceiveMessage msg, Message.ControlContent controlContent, InviteMsgExt ext) {

        }

        /**
         * Guide-room messages are not handled by this presenter.
         */
        @Override
        public void onMsgEnterGuideRoom(ReceiveMessage msg, Message.GuideRoomContent guideRoomContent) {
        }

        @Override
        public void onMsgExitGuideRoom(ReceiveMessage msg, Message.GuideRoomContent guideRoomContent) {
        }

        @Override
        public void onMsgChangeHouseGuideRoom(ReceiveMessage msg, Message.GuideRoomContent guideRoomContent) {

        }

        @Override
        public void onMsgStateGuideRoom(ReceiveMessage msg, Message.GuideRoomContent guideRoomContent) {

        }

        @Override
        public void onMsgLiveGuideStart(ReceiveMessage msg, Message.ControlContent controlContent, GuideHouseMsg liveGuideHouseInfo) {

        }

        @Override
        public void onMsgLiveGuideEnd(ReceiveMessage msg, Message.ControlContent controlContent, GuideHouseMsg liveGuideHouseInfo) {

        }

        @Override
        public void onMsgPopToast(ReceiveMessage msg, Message.ControlContent controlContent, PopToast popToast) {

        }

        @Override
        public void onMsgSwitchHomeScreen(ReceiveMessage msg, Message.ControlContent controlContent, SwitchHomeScreenMsgExt switchHomeScreenExt) {
            // Home-screen switches are forwarded through the control path like most room events.
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        @Override
        public void onMsgOpenBottomTip(ReceiveMessage msg, Message.ControlContent controlContent, KeywordsTip keywordsTip) {

        }

        @Override
        public void onMsgWhiteBoardStatus(ReceiveMessage msg, Message.ControlContent controlContent, WhiteBoardStatus whiteBoardStatus) {
            // Whiteboard status changes are forwarded through the control path.
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        @Override
        public void onMsgShareSandTable(ReceiveMessage msg, Message.ControlContent controlContent, ShareSandTable shareSandTable) {
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        @Override
        public void onMsgRobotUsers(ReceiveMessage msg, Message.ControlContent controlContent, RobotAddUser robotAddUser) {
            // Robot user additions are forwarded through the control path.
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }

        @Override
        public void onMsgRaise(ReceiveMessage msg, Message.ControlContent controlContent, RaiseHand raiseHand) {
            // Raise-hand messages are forwarded through the control path.
            if (activity != null) {
                if (shouldFilterMessage(msg, false)) {
                    return;
                }
                activity.onReceiveControlMessage(msg, controlContent);
            }
        }
    }

    /**
     * Configures the shared TRTCCloud instance directly with 90-degree encoder rotation,
     * resolution 108 and resolution mode 0, then starts the local preview and local audio.
     * applyVideoConfig later writes rotation and encoder params through VideoManager and can
     * replace these values.
     */
    public void enableLocalPreview() {
        if (this.activity == null
                || this.liveController == null
                || this.courseDetail == null) {
            return;
        }

        TRTCCloud trtcCloud = TRTCCloud.sharedInstance(LiveInitializer.getInstance().getGlobalContext());
        trtcCloud.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_90);
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = 108;
        encParam.videoResolutionMode = 0;
        trtcCloud.setVideoEncoderParam(encParam);
        liveController.startLocalPreview(false);
        liveController.startLocalAudio(false);
    }

    /**
     * Starts only local audio; operateAudio calls it when a mic request is pending.
     */
    public void unmuteLocalAudio() {
        if (this.activity == null
                || this.liveController == null
                || this.courseDetail == null) {
            return;
        }

        liveController.startLocalAudio(false);
    }

    /**
     * Copies resolution, fps, bitrate and adjust flag from the room's video config into the
     * encoder, returning early when the config is missing at any level. noRotation is unboxed, so
     * a null argument throws NullPointerException; true gives rotation 0 and false gives 90.
     */
    public void applyVideoConfig(Boolean noRotation) {
        if (liveController == null
                || liveController.getRoomConfig() == null
                || liveController.getRoomConfig().videoInfo == null) {
            return;
        }
        RoomConfig.VideoInfo.VideoLiveConfig videoConfig = liveController.getRoomConfig().videoInfo.videoConfig;
        if (videoConfig == null) {
            return;
        }
        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        param.videoResolution = videoConfig.videoResolution;
        param.videoFps = videoConfig.videoFps;
        param.videoBitrate = videoConfig.videoBitrate;
        param.enableAdjustRes = videoConfig.enableAdjustRes;
        param.videoResolutionMode = 0;
        int rotation = noRotation ? TRTCCloudDef.TRTC_VIDEO_ROTATION_0 : TRTCCloudDef.TRTC_VIDEO_ROTATION_90;
        VideoManager.getInstance().setVideoEncoderRotation(rotation);
        VideoManager.getInstance().setVideoEncoderParam(param);
    }

    /**
     * Cancels the local user's mic request, passing token.userId for both user arguments;
     * micRequestPending is not touched here, only operateAudio and operateVideo clear it.
     */
    public void cancelMicRequest(final OnCommonCallback<Object> callback) {
        if (this.courseDetail == null
                || this.token == null
                || this.activity == null
                || this.liveController == null) {
            return;
        }
        VideoController videoController = liveController.getVideoController();
        if (videoController == null) {
            return;
        }
        videoController.cancelConnectMic(token.userId, token.userId, callback);

    }

    public void requestVideoMic(final OnCommonCallback<SubmitMicInfo> callback) {
        // The flag is set before connectMic, so it stays set even when connectMic returns early.
        micRequestPending = true;
        connectMic(2, callback);
    }

    public void requestAudioMic(final OnCommonCallback<SubmitMicInfo> callback) {
        // Sets the same flag as requestVideoMic; the pending request is only cleared by the next
        // audio or video open.
        micRequestPending = true;
        connectMic(1, callback);
    }

    /**
     * After this, async callbacks that check the activity stop forwarding, and release can no
     * longer unregister the phone receiver.
     */
    public void detachActivity() {
        this.activity = null;
    }

    /**
     * token.userId is parsed with Long.parseLong, so a non-numeric id throws NumberFormatException
     * before the request is made.
     */
    public void endMicSession(final OnCommonCallback<Object> callback) {
        if (this.courseDetail == null
                || this.token == null
                || this.activity == null
                || this.liveController == null) {
            return;
        }
        VideoController videoController = liveController.getVideoController();
        if (videoController == null) {
            return;
        }
        videoController.endMic(Long.parseLong(token.userId), callback);
    }

    /**
     * Requests up to 500 messages of the room, newest first, continuing from historyToken when one
     * exists. Course detail must be set, since the room id is read first. A failed request is
     * ignored.
     */
    public void loadHistoryMessages(final Map<String, Integer> map) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", String.valueOf(courseDetail.getRoomId()));
        params.put("pageSize", "500");
        params.put("order", "DESC");
        if (!TextUtils.isEmpty(historyToken)) {
            params.put("token", historyToken);
        }
        historyCall = RetrofitUtil.createService(LiveIMApi.class).getMsgHistory(params);
        HttpRequestHelper.enqueueWithHost(activity, "getDetailInfo", historyCall, new HttpCallback2<LiveHistoryMessage>() {
            @Override
            public void onSuccess(LiveHistoryMessage liveHistoryMessage) {
                if (activity == null) {
                    return;
                }
                // An empty or missing page returns without calling the activity and leaves
                // historyToken unchanged.
                if (liveHistoryMessage == null
                        || liveHistoryMessage.getList() == null
                        || liveHistoryMessage.getList().isEmpty()) {
                    return;
                }
                // The token is replaced before the page is processed, so a return in the loop
                // below keeps the new cursor.
                historyToken = liveHistoryMessage.getToken();

                // Registers for live messages here too, so history and live messages share one
                // listener whichever path runs first.
                if (messageListener == null) {
                    messageListener = new MessageListenerImpl();
                    MessageManager.getInstance().registerMessageListener(String.valueOf(courseDetail.getRoomId()), messageListener);
                }
                // The page arrives newest first; reversing it delivers items oldest first.
                Collections.reverse(liveHistoryMessage.getList());
                List<ImNoticeItem> messageItems = new ArrayList<>();
                List<ImNoticeItem> questionItems = new ArrayList<>();
                for (Object object : liveHistoryMessage.getList()) {
                    // Each raw list entry is serialised back to JSON and parsed into a
                    // ReceiveMessage before filtering with the history rule.
                    String json = GsonUtils.toJson(object);
                    ReceiveMessage msg = GsonHelpers.parseReceiveMessage(json);
                    if (shouldFilterMessage(msg, true)) {
                        continue;
                    }
                    // Items are built per payload, so a message with two text payloads produces
                    // two chat items. Control and non-question custom payloads reach the activity
                    // immediately, while chat and question items are collected and delivered only
                    // after the loop.
                    for (Message.Payload payload : msg.payload) {
                        if (payload.isTextPayload()) {
                            messageItems.add(buildMessageItem(map, msg));
                        } else if (payload.isFacePayload()) {
                            messageItems.add(buildMessageItem(map, msg));
                        } else if (payload.isControlPayload()) {
                            Message.ControlContent controlContent = ((Message.ControlPayload) payload).content;
                            activity.onReceiveControlMessage(msg, controlContent);
                        } else if (payload.isCustomPayload()) {
                            Message.CustomContent customContent = ((Message.CustomPayload) payload).content;
                            // Only custom payloads with a non-empty command are routed;
                            // askQuestion goes to the question list and any other command goes to
                            // the activity.
                            if (customContent != null && !TextUtils.isEmpty(customContent.command)) {
                                if (!TextUtils.isEmpty(customContent.command)) {
                                    if ("askQuestion".equals(customContent.command)) {
                                        questionItems.add(new QuestionMessageItem(msg));
                                    } else {
                                        activity.onReceiveCustomMessage(msg, customContent);
                                    }
                                }
                            }
                            // 自定义消息缺少内容或命令时停止处理整批历史消息
                            if (customContent == null || TextUtils.isEmpty(customContent.command)) {
                                // Control and custom messages already forwarded earlier in the
                                // same batch stay delivered; only the collected chat and question
                                // lists are lost.
                                return;
                            }
                        }
                    }
                }
                // The second argument is true when the server returned a non-empty token, meaning
                // another page can be requested.
                activity.onHistoryMessagesLoaded(messageItems, !TextUtils.isEmpty(historyToken));
                activity.onHistoryQuestionsLoaded(questionItems, !TextUtils.isEmpty(historyToken));
            }

            @Override
            public void onFailure(HttpCode errorCode) {

            }
        });
    }

    /**
     * Returns without calling the callback when the activity, controller, course detail or video
     * controller is missing.
     */
    public void fetchMicUserList(OnCommonCallback<MicUserList> callback) {
        if (this.activity == null
                || this.liveController == null
                || this.courseDetail == null) {
            return;
        }
        VideoController videoController = liveController.getVideoController();
        if (videoController == null) {
            return;
        }
        videoController.getMicUserList(callback);
    }

    /**
     * Set on the controller in enterRoom; every play event code is logged, and only code 2004
     * calls onPlayLoading while the activity is attached.
     */
    class PlayListenerImpl implements ITXLivePlayListener {

        @Override
        public void onPlayEvent(int i, Bundle bundle) {
            LogUtil.i("hw", "onPlayEvent---i--->" + i);
            if (i == 2004 && activity != null) {
                activity.onPlayLoading();
            }
        }

        /**
         * Network status updates are not used.
         */
        @Override
        public void onNetStatus(Bundle bundle) {

        }
    }

}
