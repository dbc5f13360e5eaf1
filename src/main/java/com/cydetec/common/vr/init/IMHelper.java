/*
 * Decides what to do with VR viewing invitations that arrive as IM chat messages or as system
 * pushes, and records every outcome as a tracking event. init creates the shared Handler and can
 * register a router callback. That callback queues chat messages of type 2 or 310, which are
 * parsed into a house card by handleSecondHandHouseOnlineDiakanMsg. Push arrivals and push clicks
 * take a similar path through checkPushValidity. Each path runs a chain of busy and timing checks
 * and then a network live-status query, and a positive answer either stores prompt data in the
 * shared sDkPrompter, opens a chat, or confirms a grab order. Two static flags keep a push click
 * and in-flight message processing from overlapping, and each rejection is logged through
 * uploadNoShowMessage with a reason code.
 */
package com.cydetec.common.vr.init;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.cydetec.common.vr.R;
import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.bean.BaseResponse;
import com.cydetec.common.vr.bean.ConvBean;
import com.cydetec.common.vr.bean.IMPushBean;
import com.cydetec.common.vr.bean.IMPushInfo;
import com.cydetec.common.vr.bean.Msg;
import com.cydetec.common.vr.bean.MsgAttrBean;
import com.cydetec.common.vr.bean.SecondHandHouseCardBean;
import com.cydetec.common.vr.bean.ShortUserInfo;
import com.cydetec.common.vr.bean.VRGrabOrderInfo;
import com.cydetec.common.vr.bean.VRGrabOrderOnlineInfo;
import com.cydetec.common.vr.bean.VROnlineInfo;
import com.cydetec.common.vr.log.VrDigLogUpload;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.net.NetManager;
import com.cydetec.common.vr.net.api.VRApi;
import com.cydetec.common.vr.util.ConvUiHelper;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.common.vr.util.MainRouterUtil;
import com.cydetec.common.vr.util.StaticDataHelper;
import com.cydetec.router2.IRouterCallback;
import com.cydetec.router2.annotation.Param;
import com.cydetec.router2.annotation.Route;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * IM 消息处理类
 */
public class IMHelper {
    /**
     * Bundle key read by startActivity: when the bundle holds true under it, the intent also gets
     * Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS.
     */
    private static final String FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS = "flag_activity_exclude_from_recents";
    // 是否正在处理带看的通知
    private static boolean gIsProcessVRDaiKanNotice = false;
    // 是否正在处理 VR 带看推送通知
    private static boolean gIsHandleVRDaikanPushClick = false;
    /**
     * Created in init on the calling thread's Looper. Every queued message, arrival runnable,
     * timeout and delayed flag reset posts to it, so init must run before any handler here, or
     * those calls dereference null.
     */
    private static Handler mHandler;
    /**
     * Kept so that registration happens once: registerIMPushListener does nothing when this is
     * already set.
     */
    private static IRouterCallback mIRouterCallBack;
    /**
     * Reason code used when sDkPrompter.isPrompting() is true but isShowMsgScreen() was false,
     * that is, a prompt is pending without its screen on display.
     */
    public static final int SCREEN_PROMPT_IS_RUNING_WITHOUT_PAGE = 200;

    //运行状态
    public static final int DATA_PARSE_RET = 0;
    /**
     * Reason codes are written as error_no by prepareUploadMessage, which keeps any value of zero
     * or more, so every code in this block reaches the event.
     */
    public static final int SCREEN_PROMPT_IS_SHOWING = 1;
    public static final int IS_IN_CHAT = 2;  // 在同一个聊天会话里
    public static final int IS_IN_CALL = 3; // 是否在电话会话里
    public static final int IS_MY_SELF_SEND = 4; // 本人的消息推送
    public static final int HAS_OPENED_WEBVIEW = 5;
    public static final int IS_JUMPING_WEBVIEW = 6; // 正在打开 WebView 页面
    public static final int IS_OFFLINE = 7;

    /**
     * Live-status and grab-order failures: 8 for a null response or non-zero errno, 81 when the
     * answer came after timeoutTime, 82 for missing or unsuccessful data, and 83 when the request
     * threw.
     */
    public static final int SEARCH_USER_STATE_FAIL_OVER_TIMEOUT = 81;
    public static final int SEARCH_USER_STATE_FAIL_DATA = 82;
    public static final int SEARCH_USER_STATE_FAIL =8;
    public static final int SEARCH_USER_STATE_NET_FAIL = 83;
    /**
     * 9 marks a card with no timing whose message was sent more than 60000 ms before handling. 10
     * marks now being at or past validTime. 11 marks a push with no info or an empty house_info.
     * 12 marks a non-grab push whose from_ucid is not a valid long.
     */
    public static final int CARD_SEND_OVER_TIME = 9;
    public static final int CURRENT_TIME_NOT_OK = 10;
    public static final int PUSH_INFO_NULL = 11;
    public static final int PUSH_INFO_UCID_ERROR = 12;

    /**
     * A cancelled grab invitation logs CANCEL_REASON_BASE plus its cancel type. For example,
     * cancel type 2 gives 102, the value of CANCEL_REASON_USER, and cancel type 3 gives 103, that
     * of CANCEL_REASON_OTHER.
     */
    public static final int CANCEL_REASON_BASE = 100;
    public static final int CANCEL_REASON_USER = 102;
    public static final int CANCEL_REASON_OTHER = 103;

    /**
     * Extra keys for the chat-detail screen. In this class only EXTRA_CONV_ID and the two redirect
     * keys are written, all of them by prepareChatDetailBundle.
     */
    public static final String EXTRA_CONV_ID = "com.cydetec.sdk.chatui.conv.conv_id"; // 会话id
    public static final String EXTRA_CONV_TYPE = "com.cydetec.sdk.chatui.conv.conv_type"; // 会话类型
    public static final String EXTRA_MSG_BODY = "com.cydetec.sdk.chatui.conv.msg_body"; // 消息体
    public static final String EXTRA_USER_ID = "com.cydetec.sdk.chatui.conv.conv_user_id"; // 用户id
    public static final String EXTRA_USER_NAME = "com.cydetec.sdk.chatui.conv.conv_user_name"; // 用户姓名
    public static final String EXTRA_IS_NEED_CONFIRM = "com.cydetec.sdk.chatui.conv.is_need_confirm"; // 是否需要进行页面确认
    public static final String EXTRA_PRESET_TEXT = "com.cydetec.sdk.chatui.conv.preset_text"; // 消息预输入文本
    public static final String EXTRA_MSGS = "com.cydetec.sdk.chatui.conv.msgs"; // 消息id列表
    public static final String EXTRA_BACK_SCHEME = "com.cydetec.sdk.chatui.conv.back_scheme"; // 返回 app 使用的 scheme
    public static final String EXTRA_SCROLL_TO_MSG_ID = "com.cydetec.sdk.chatui.conv.scroll_to_msg_id"; // 回溯消息的 id
    public static final String EXTRA_WITHOUT_CONV = "com.cydetec.sdk.chatui.conv.without_conv"; // 是否是没有会话记录的消息
    public static final String EXTRA_SRC = "com.cydetec.sdk.chatui.conv.conv_src";

    /**
     * Put into the chat bundle only when the live-status query answered connected, or by the
     * public goToChatDetail overload, which always passes connected as true.
     */
    public final static String EXTRA_REDIRECT_URL = "com.cydetec.sdk.chatui.conv.redirect_url";
    public final static String EXTRA_REDIRECT_SCHEME = "com.cydetec.sdk.chatui.conv.redirect_scheme";

    public static final String EXTRA_SEND_TO_CURRENT_CONV = "com.cydetec.sdk.chatui.conv.to_current_conv"; // 是否是发给当前会话的消息

    /**
     * One prompter shared by all paths. startScreePromptActivity fills it and marks it prompting,
     * finishPrompt clears prompting, and each entry checks isShowMsgScreen and isPrompting before
     * it offers another prompt.
     */
    public static final DkPrompter sDkPrompter = new DkPrompter();
    public static int mVrBusinessType = 1;

    /**
     * 查询是否有人连入 VR 带看的回调
     */
    public interface Callback {
        /**
         * connected true means the invitation may go ahead, and reason is then -1. Otherwise
         * reason is one of the SEARCH_USER_STATE codes, and callers forward it as error_no.
         */
        void onResult(boolean connected, int reason);
    }

    public static DkPrompter dkPrompter() {
        return sDkPrompter;
    }

    private static void log(String msg) {
        VrLog.log(msg);
    }

    /**
     * new Handler() binds to the current thread's Looper and throws if that thread has none.
     * Calling init again replaces mHandler, and runnables already posted stay on the old Handler,
     * out of reach of later removeCallbacksAndMessages calls.
     */
    public static void init(boolean usePush) {
        mHandler = new Handler();
        if (usePush) {
            // 注册 IM 模块的 push 回调
            registerIMPushListener();
        }
    }

    /**
     * 注册 IM 模块的 push 回调
     */
    private static void registerIMPushListener() {
        // The null check makes registration idempotent, and nothing here unregisters the callback
        // afterwards.
        if (mIRouterCallBack == null) {
            mIRouterCallBack = new IRouterCallback() {
                @Override
                public void callback(String result) {
                    // The router delivers an IMPushBean as JSON. Both the conversation and the
                    // message must be present, otherwise the push is ignored without any event.
                    IMPushBean imPushBean = JsonTools.fromJson(result, IMPushBean.class);
                    final ConvBean convBean = imPushBean.convBean;
                    final Msg msg = imPushBean.msg;
                    if (convBean == null || msg == null) {
                        return;
                    }
                    playNewMsgSound(convBean, msg);
                    int msgType = msg.getMsgType();
                    // Only message types 2 and 310 go further. Type 310 is handled as a public
                    // card whose house info sits inside the message attributes, and type 2 carries
                    // the card JSON as the message content.
                    if (msgType == 2 || msgType == 310) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // The flag is set just before the live-status query, so a push
                                // click arriving while it is pending backs off. It is cleared in
                                // the live-status callback or the expired branch.
                                handleSecondHandHouseOnlineDiakanMsg(convBean, msg);
                            }
                        };
                        // 如果正在处理 VR 带看推送，需要停止处理二手房房源信息推送
                        if (!gIsHandleVRDaikanPushClick) {
                            // The runnable is posted, not run inline, so the card handling runs on
                            // the Handler's thread. While a push click is being handled the
                            // message is dropped outright rather than deferred, so it is never
                            // shown later.
                            synchronized (mHandler) {
                                mHandler.post(runnable);
                            }
                        }
                    }
                }
            };
            MainRouterUtil.callWithCallBack(MainRouterUtil.IM.URL_PUSH_REGIST, mIRouterCallBack);
        }
    }

    private static void playNewMsgSound(ConvBean convBean, Msg msg) {
    }

    /**
     * 处理二手房带看上架的消息，转成一个卡片，弹出 Push
     *
     * @param convBean
     * @param msg
     */
    private static void handleSecondHandHouseOnlineDiakanMsg(final ConvBean convBean, final Msg msg) {
        // The card is parsed first, then the peer identity is resolved, then come the cancellation
        // check, the busy checks and the time window, and finally an asynchronous live-status
        // query whose Callback either stores the prompt or logs the reason.
        log("handleSecondHandHouseOnlineDiakanMsg");
        boolean isPublicCard = false;
        if (msg.getMsgType() == 310) {
            isPublicCard = true;
        }
        SecondHandHouseCardBean secondHandHouseCardBean = null;
        String invitationId = null;
        boolean isGrabOrder;
        String ucid = "";
        String peerDisplayName = null;
        String peerAvatar = null;
        if (isPublicCard) {
            // Each level of the attribute JSON is null-checked. A missing level leaves the card
            // null, so the message takes the parse-failure branch below.
            if (msg.getMsgAttr() != null) {
                log("handleSecondHandHouseOnlineDiakanMsg: msg.getMsgAttr(): " + msg.getMsgAttr());
                MsgAttrBean msgAttrBean = JsonTools.fromJson(msg.getMsgAttr(), MsgAttrBean.class);
                if (msgAttrBean != null) {
                    MsgAttrBean.BizSrcBean bizSrc = msgAttrBean.getBiz_src();
                    if (bizSrc != null) {
                        MsgAttrBean.BizSrcBean.AppDataBean appDataBean = bizSrc.getApp_data();
                        if (appDataBean != null) {
                            secondHandHouseCardBean = appDataBean.getHouseInfo();
                        }
                    }
                }
            }
        } else {
            secondHandHouseCardBean = JsonTools.fromJson(msg.getMsgContent(), SecondHandHouseCardBean.class);
        }
        // On a parse failure it logs DATA_PARSE_RET with type 2 and an empty house code. The peer
        // ucid is used when the conversation resolves one and is "" otherwise.
        if (secondHandHouseCardBean == null) {
            ShortUserInfo shortUserInfo = ConvUiHelper.getPeerInfo(convBean);
            if (shortUserInfo != null) {
                ucid = shortUserInfo.ucid;
            }
            uploadNoShowMessage(ucid, InitSdk.getMyInfo().getUserId(), "", 2, "", "", DATA_PARSE_RET, 0);
            return;
        }
        log("handleSecondHandHouseOnlineDiakanMsg: secondHandHouseCardBean: " + secondHandHouseCardBean);
        isGrabOrder = secondHandHouseCardBean.isGrabOrder();
        // For public cards the sender comes from the card's own fields and no avatar is available.
        // For private cards the sender is the conversation peer, with avatar and display name.
        if (isPublicCard) {
            ucid = secondHandHouseCardBean.from_user_id;
            peerDisplayName = secondHandHouseCardBean.from_user_name;
        } else {
            ShortUserInfo shortUserInfo = ConvUiHelper.getPeerInfo(convBean);
            if (shortUserInfo != null) {
                ucid = shortUserInfo.ucid;
                peerAvatar = shortUserInfo.avatar;
                peerDisplayName = ConvUiHelper.getPeerDisplayName(shortUserInfo);
            }
        }
        // For grab orders the card must carry an invitation, because its id is read
        // unconditionally here and again in the cancellation check.
        if (isGrabOrder) {
            invitationId = secondHandHouseCardBean.invitation.id;
        }
        // A cancelled grab order first dismisses a matching open prompt through finishPrompt. It
        // then logs the event with the cancel type as source, and the no-show with 100 plus the
        // cancel type, for example 101 for type 1.
        if (isGrabOrder && secondHandHouseCardBean.invitation.isCancel()) {
            finishPrompt(secondHandHouseCardBean);
            int cancelType = secondHandHouseCardBean.invitation.getCancelType();
            uploadMessage("26067", ucid, InitSdk.getMyInfo().getUserId(), secondHandHouseCardBean.houseCode,
                    2, -1, invitationId, secondHandHouseCardBean.port, cancelType);
            uploadNoShowMessage(ucid, InitSdk.getMyInfo().getUserId(), secondHandHouseCardBean.houseCode, 2, invitationId, secondHandHouseCardBean.port,
                    CANCEL_REASON_BASE + cancelType, cancelType);
            return;
        }
        // This event is logged before any busy check, so every parsed, uncancelled card records it
        // even if it is rejected next. time -1 leaves out the "time" field, and source defaults to
        // 1.
        uploadMessage("26067", ucid, InitSdk.getMyInfo().getUserId(), secondHandHouseCardBean.houseCode, 2, -1, invitationId, secondHandHouseCardBean.port);
        // The checks run in this order: prompt screen shown, prompt pending, in a VR viewing, busy
        // call or small mode, same chat, time window. The first match logs its reason with source
        // 1 and stops.
        if (sDkPrompter.isShowMsgScreen()) {
            uploadNoShowMessage(ucid, InitSdk.getMyInfo().getUserId(), secondHandHouseCardBean.houseCode, 2, invitationId, secondHandHouseCardBean.port,
                    SCREEN_PROMPT_IS_SHOWING, 1);
            return;
        }
        if (sDkPrompter.isPrompting()) {
            uploadNoShowMessage(ucid, InitSdk.getMyInfo().getUserId(), secondHandHouseCardBean.houseCode, 2, invitationId, secondHandHouseCardBean.port,
                    SCREEN_PROMPT_IS_RUNING_WITHOUT_PAGE, 1);
            return;
        }
        Boolean isBusyCall = (Boolean) MainRouterUtil.call(MainRouterUtil.IM.URL_IS_BUSY_CALL);
        boolean isInVrDk = VrBase.isInVrDk();
        if (isInVrDk || isBusyCall || VrBase.isInSmallModel()) {
            uploadNoShowMessage(ucid, InitSdk.getMyInfo().getUserId(), secondHandHouseCardBean.houseCode, 2, invitationId, secondHandHouseCardBean.port,
                    IS_IN_CALL, 1);
            return;
        }
        // The open chat is compared with the message's conversation. When it matches, a regular
        // card is suppressed, but grab-order invitations are still offered.
        Long currentConvId = (Long) MainRouterUtil.call(MainRouterUtil.IM.URL_CURRENT_CONVID);
        //检查是否在同一个会话中，抢单邀约除外
        if (currentConvId != null && msg.getConvId() == currentConvId && !isGrabOrder) {
            uploadNoShowMessage(ucid, InitSdk.getMyInfo().getUserId(), secondHandHouseCardBean.houseCode, 2, invitationId, secondHandHouseCardBean.port,
                    IS_IN_CHAT, 1);
            return;
        }
        long currentTime = System.currentTimeMillis();
        // A card with neither validTime nor timeoutTime gets a 60-second window counted from now.
        // For example, a message sent at T and handled at T+20000 gets validTime T+80000 and
        // timeoutTime 60000. The same message handled at T+61000 is rejected with
        // CARD_SEND_OVER_TIME.
        if (secondHandHouseCardBean.validTime == 0 && secondHandHouseCardBean.timeoutTime == 0) {
            if (currentTime - msg.getSendTime() > 60000) {
                uploadNoShowMessage(ucid, InitSdk.getMyInfo().getUserId(), secondHandHouseCardBean.houseCode, 2, invitationId, secondHandHouseCardBean.port,
                        CARD_SEND_OVER_TIME, 1);
                return;
            }
            secondHandHouseCardBean.validTime = currentTime + 60000;
            secondHandHouseCardBean.timeoutTime = 60000;
        }
        // A card whose validTime was set by the sender and has already passed takes the
        // CURRENT_TIME_NOT_OK branch below.
        if (currentTime < secondHandHouseCardBean.validTime) {
            // These copies give the anonymous Callback effectively final values to capture.
            String finalPeerAvatar = peerAvatar;
            String finalPeerDisplayName = peerDisplayName;
            SecondHandHouseCardBean finalSecondHandHouseCardBean = secondHandHouseCardBean;
            boolean finalIsPublicCard = isPublicCard;
            String finalUcid = ucid;
            String finalInvitationId = invitationId;
            final String houseCode = secondHandHouseCardBean.houseCode;
            Callback callback = new Callback() {
                @Override
                public void onResult(boolean connected, int reason) {
                    // On success a public card stores its re-serialized card JSON, because its
                    // house info came from the attributes. A private card stores the raw message
                    // content.
                    if (connected) {
                        log("handleSecondHandHouseOnlineDiakanMsg success");
                        if (finalIsPublicCard) {
                            startScreePromptActivity(finalPeerAvatar, finalPeerDisplayName, convBean.convId, msg.getMsgId(), JsonTools.toJson(finalSecondHandHouseCardBean),
                                    InitSdk.mApplicationContext, finalUcid, houseCode);
                        } else {
                            startScreePromptActivity(finalPeerAvatar, finalPeerDisplayName, convBean.convId, msg.getMsgId(), msg.getMsgContent(),
                                    InitSdk.mApplicationContext, finalUcid, houseCode);
                        }
                        gIsProcessVRDaiKanNotice = false;
                    } else {
                        gIsProcessVRDaiKanNotice = false;
                        uploadNoShowMessage(finalUcid, InitSdk.getMyInfo().getUserId(), finalSecondHandHouseCardBean.houseCode, 2, finalInvitationId,
                                finalSecondHandHouseCardBean.port, reason, 1);
                    }
                }
            };
            // Raised just before the asynchronous query starts. While it is set,
            // onHandleVRDaiKanPushClicked returns early after its own checks.
            gIsProcessVRDaiKanNotice = true;
            // Grab orders are checked by room id and peer ucid, other cards by peer ucid only.
            // Both queries treat answers slower than timeoutTime as failures.
            if (isGrabOrder) {
                queryGrabOrderLiveStatus(secondHandHouseCardBean.room_id, ucid, secondHandHouseCardBean.timeoutTime, callback);
            } else {
                queryVRLiveStatus(ucid, secondHandHouseCardBean.timeoutTime, callback);
            }
        } else {
            gIsProcessVRDaiKanNotice = false;
            uploadNoShowMessage(ucid, InitSdk.getMyInfo().getUserId(), secondHandHouseCardBean.houseCode, 2, invitationId, secondHandHouseCardBean.port,
                    CURRENT_TIME_NOT_OK, 1);
        }
    }

    /**
     * Acts only while a prompt is pending and its card's invitation id equals this one.
     * TextUtils.equals counts two null ids as equal. It then clears prompting and shows the
     * too-late toast.
     */
    private static void finishPrompt(SecondHandHouseCardBean secondHandHouseCardBean) {
        if (sDkPrompter.isPrompting()) {
            if (TextUtils.equals(secondHandHouseCardBean.invitation.id, sDkPrompter.getSecondHandHouseCardBean().invitation.id)) {
                sDkPrompter.setPrompting(false);
                Toast.makeText(InitSdk.mApplicationContext, InitSdk.getApplicationContext().getString(R.string.cl_graborder_too_late), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * VR 带看进入到、抵达时调用
     *
     * @param data        抵达 VR 带看页面传递的数据
     * @param avatar      用户头像地址
     * @param displayName 用户姓名
     */
    public static void handleVRDaiKanPushArrivedForAtom(@Param("data") final String data,
                                                        @Param("avatar") final String avatar,
                                                        @Param("displayName") final String displayName) {
        // Each of the six ...ForX arrival entry points passes its arguments unchanged to
        // onHandleVRDaiKanPushArrived.
        onHandleVRDaiKanPushArrived(data, avatar, displayName);
    }

    /**
     * VR 带看进入到、抵达时调用
     *
     * @param data        抵达 VR 带看页面传递的数据
     * @param avatar      用户头像地址
     * @param displayName 用户姓名
     */
    public static void handleVRDaiKanPushArrivedForAplus(@Param("data") final String data,
                                                         @Param("avatar") final String avatar,
                                                         @Param("displayName") final String displayName) {
        onHandleVRDaiKanPushArrived(data, avatar, displayName);
    }

    /**
     * VR 带看进入到、抵达时调用
     *
     * @param data        抵达 VR 带看页面传递的数据
     * @param avatar      用户头像地址
     * @param displayName 用户姓名
     */
    @Route(value = MainRouterUtil.VR.URL_DAIKAN_PUSH_ARRIVED_HOME, desc = "VR 带看推送抵达")
    public static void handleVRDaiKanPushArrivedForHome(@Param("data") final String data,
                                                        @Param("avatar") final String avatar,
                                                        @Param("displayName") final String displayName) {
        // Of the arrival variants, only this one carries a @Route annotation in this class, under
        // the home arrival URL.
        onHandleVRDaiKanPushArrived(data, avatar, displayName);
    }

    /**
     * VR 带看进入到、抵达时调用
     *
     * @param data        抵达 VR 带看页面传递的数据
     * @param avatar      用户头像地址
     * @param displayName 用户姓名
     */
    public static void handleVRDaiKanPushArrivedForLink(@Param("data") final String data,
                                                        @Param("avatar") final String avatar,
                                                        @Param("displayName") final String displayName) {
        onHandleVRDaiKanPushArrived(data, avatar, displayName);
    }

    /**
     * VR 带看进入到、抵达时调用
     *
     * @param data        抵达 VR 带看页面传递的数据
     * @param avatar      用户头像地址
     * @param displayName 用户姓名
     */
    public static void handleVRDaiKanPushArrivedForDplus(@Param("data") final String data,
                                                         @Param("avatar") final String avatar,
                                                         @Param("displayName") final String displayName) {
        onHandleVRDaiKanPushArrived(data, avatar, displayName);
    }

    /**
     * VR 带看进入到、抵达时调用
     *
     * @param data        抵达 VR 带看页面传递的数据
     * @param avatar      用户头像地址
     * @param displayName 用户姓名
     */
    public static void handleVRDaiKanPushArrivedForDe(@Param("data") final String data,
                                                      @Param("avatar") final String avatar,
                                                      @Param("displayName") final String displayName) {
        onHandleVRDaiKanPushArrived(data, avatar, displayName);
    }

    /**
     * Parsing and checking run inside a runnable on mHandler. When a push click is already being
     * handled, the runnable is never posted and the arrival leaves no event. The prompt's avatar
     * comes from the caller, and its display name comes from the card.
     */
    private static void onHandleVRDaiKanPushArrived(@Param("data") final String data,
                                                    @Param("avatar") final String avatar,
                                                    @Param("displayName") final String displayName) {
        log("onHandleVRDaiKanPushArrived: gIsHandleVRDaikanPushClick: " + gIsHandleVRDaikanPushClick);
        log("onHandleVRDaiKanPushArrived: data = " + data);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A card that fails to parse logs DATA_PARSE_RET with type 1 and source -1, so no
                // "source" field is written.
                final IMPushInfo pushInfo = JsonTools.fromJson(data, IMPushInfo.class);
                final SecondHandHouseCardBean secondHandHouseCardBean = JsonTools.fromJson(pushInfo.house_info, SecondHandHouseCardBean.class);
                if (secondHandHouseCardBean == null) {
                    uploadNoShowMessage("", InitSdk.getMyInfo().getUserId(), "", 1, "", "", DATA_PARSE_RET, -1);
                    return;
                }
                // When the card names no sender, the push's from_ucid is used instead, so the
                // events and the live-status queries below still have a sender id.
                if (TextUtils.isEmpty(secondHandHouseCardBean.from_user_id)) {
                    log("onHandleVRDaiKanPushArrived from_user_id is empty 使用 from_ucid = " + pushInfo.from_ucid);
                    secondHandHouseCardBean.from_user_id = pushInfo.from_ucid;
                }
                log("onHandleVRDaiKanPushArrived: secondHandHouseCardBean: " + secondHandHouseCardBean);
                String invitationId = null;

                if (secondHandHouseCardBean.isGrabOrder()) {
                    invitationId = secondHandHouseCardBean.invitation.id;
                }

                // A cancelled grab order is handled as in the message path: any matching prompt is
                // dismissed, and both events are logged with type 1 instead of 2.
                if (secondHandHouseCardBean.isGrabOrder() && secondHandHouseCardBean.invitation.isCancel()) {
                    finishPrompt(secondHandHouseCardBean);
                    //该抢单邀约已经被取消
                    int cancelType = secondHandHouseCardBean.invitation.getCancelType();
                    uploadMessage("26067", secondHandHouseCardBean.from_user_id, InitSdk.getMyInfo().getUserId(),
                            secondHandHouseCardBean.houseCode, 1, -1, invitationId, secondHandHouseCardBean.port, cancelType);
                    uploadNoShowMessage(secondHandHouseCardBean.from_user_id, InitSdk.getMyInfo().getUserId(), secondHandHouseCardBean.houseCode, 1,
                            invitationId, secondHandHouseCardBean.port, CANCEL_REASON_BASE + cancelType, cancelType);
                    return;
                }

                // Logged before checkPushValidity, so every parsed, uncancelled arrival records
                // this event even when it is then rejected.
                uploadMessage("26067", secondHandHouseCardBean.from_user_id, InitSdk.getMyInfo().getUserId(), secondHandHouseCardBean.houseCode, 1, -1, invitationId, secondHandHouseCardBean.port);
                if (checkPushValidity(pushInfo, secondHandHouseCardBean, invitationId)) return;
                // Unlike the message path, there is no default 60-second window here. A card whose
                // validTime is 0 is always expired, for example.
                if (System.currentTimeMillis() < secondHandHouseCardBean.validTime) {
                    try {
                        String finalInvitationId = invitationId;
                        Callback callback = new Callback() {
                            @Override
                            public void onResult(boolean connected, int reason) {
                                // A positive answer stores the prompt under the push's
                                // conversation and message ids, with the raw house_info JSON as
                                // content and from_ucid as the sender.
                                if (connected) {
                                    startScreePromptActivity(avatar, secondHandHouseCardBean.from_user_name, pushInfo.conv_id, pushInfo.msg_id, pushInfo.house_info,
                                            InitSdk.mApplicationContext, "" + pushInfo.from_ucid, secondHandHouseCardBean.houseCode);
                                } else {
                                    uploadNoShowMessage(secondHandHouseCardBean.from_user_id, InitSdk.getMyInfo().getUserId(), secondHandHouseCardBean.houseCode, 1, finalInvitationId, secondHandHouseCardBean.port,
                                            reason, -1);
                                }
                            }
                        };
                        if (secondHandHouseCardBean.isGrabOrder()) {
                            queryGrabOrderLiveStatus(secondHandHouseCardBean.room_id, secondHandHouseCardBean.from_user_id, secondHandHouseCardBean.timeoutTime, callback);
                        } else {
                            queryVRLiveStatus(secondHandHouseCardBean.from_user_id, secondHandHouseCardBean.timeoutTime, callback);
                        }
                    } catch (NumberFormatException e) {
                        // A NumberFormatException thrown while building or starting the query is
                        // only logged. No no-show event is written in that case.
                        log("NumberFormatException: " + e.getLocalizedMessage());
                    }
                } else {
                    uploadNoShowMessage(secondHandHouseCardBean.from_user_id, InitSdk.getMyInfo().getUserId(), secondHandHouseCardBean.houseCode, 1, invitationId, secondHandHouseCardBean.port,
                            CURRENT_TIME_NOT_OK, -1);
                }
            }
        };
        // 未在处理推送点击时才放入队列
        if (!gIsHandleVRDaikanPushClick) {
            synchronized (mHandler) {
                mHandler.post(runnable);
            }
        }

    }

    /**
     * Returns true when the push must not be shown, having already logged the reason with type 1
     * and source -1. The checks run in this order: missing info, prompt screen shown, prompt
     * pending, non-numeric from_ucid, busy, same chat.
     */
    private static boolean checkPushValidity(IMPushInfo pushInfo, SecondHandHouseCardBean secondHandHouseCardBean, String invitationId) {

        if (pushInfo == null || TextUtils.isEmpty(pushInfo.house_info)) {
            uploadNoShowMessage(secondHandHouseCardBean.from_user_id, InitSdk.getMyInfo().getUserId(), secondHandHouseCardBean.houseCode, 1, invitationId, secondHandHouseCardBean.port,
                    PUSH_INFO_NULL, -1);
            return true;
        }
        if (sDkPrompter.isShowMsgScreen()) {
            uploadNoShowMessage(secondHandHouseCardBean.from_user_id, InitSdk.getMyInfo().getUserId(), secondHandHouseCardBean.houseCode, 1, invitationId, secondHandHouseCardBean.port,
                    SCREEN_PROMPT_IS_SHOWING, -1);
            return true;
        }
        if (sDkPrompter.isPrompting()) {
            uploadNoShowMessage(secondHandHouseCardBean.from_user_id, InitSdk.getMyInfo().getUserId(), secondHandHouseCardBean.houseCode, 1, invitationId, secondHandHouseCardBean.port,
                    SCREEN_PROMPT_IS_RUNING_WITHOUT_PAGE, -1);
            return true;
        }
        //检查push里的fromUcid格式
        try {
            // The parsed value serves only as a format check. Grab orders skip this rejection, so
            // a non-numeric from_ucid is still allowed for them.
            long ucid = Long.parseLong(pushInfo.from_ucid);
        } catch (NumberFormatException e) {
            if (!secondHandHouseCardBean.isGrabOrder()) {
                uploadNoShowMessage(secondHandHouseCardBean.from_user_id, InitSdk.getMyInfo().getUserId(), secondHandHouseCardBean.houseCode, 1, invitationId, secondHandHouseCardBean.port,
                        PUSH_INFO_UCID_ERROR, -1);
                return true;
            }
        }

        boolean isInVrDk = VrBase.isInVrDk();
        // Unlike the message path, a router call that throws or returns null counts here as not
        // busy, so the push still goes on.
        Boolean isBusyCall = false;
        try {
            Object object = MainRouterUtil.call(MainRouterUtil.IM.URL_IS_BUSY_CALL);
            if (object != null) {
                isBusyCall = (Boolean) object;
            }
        } catch (Exception e) {
            log("isBusyCallState: " + e.getLocalizedMessage());
        }
        if (isInVrDk || isBusyCall || VrBase.isInSmallModel()) {
            uploadNoShowMessage(secondHandHouseCardBean.from_user_id, InitSdk.getMyInfo().getUserId(), secondHandHouseCardBean.houseCode, 1, invitationId, secondHandHouseCardBean.port,
                    IS_IN_CALL, -1);
            return true;
        } else {
            Long currentConvId = (Long) MainRouterUtil.call(MainRouterUtil.IM.URL_CURRENT_CONVID);
            // The same-chat rule matches the message path: a regular push is suppressed when its
            // conversation is open, and a grab order is not.
            if (currentConvId != null && pushInfo.conv_id == currentConvId
                    && !secondHandHouseCardBean.isGrabOrder()) {  //检查是否在同一个会话，抢单邀约不报
                uploadNoShowMessage(secondHandHouseCardBean.from_user_id, InitSdk.getMyInfo().getUserId(), secondHandHouseCardBean.houseCode, 1, invitationId, secondHandHouseCardBean.port,
                        IS_IN_CHAT, -1);
                return true;
            }
        }
        return false;
    }

    /**
     * VR 用户点击 Push 时
     *
     * @param data 点击 Push 后通知传递的数据
     */
    public static void handleVRDaikanPushClickedForAtom(@Param("data") String data) {
        onHandleVRDaiKanPushClicked(data);
    }

    /**
     * VR 用户点击 Push 时
     *
     * @param data 点击 Push 后通知传递的数据
     */
    public static void handleVRDaikanPushClickedForAplus(@Param("data") String data) {
        onHandleVRDaiKanPushClicked(data);
    }

    /**
     * VR 用户点击 Push 时
     *
     * @param data 点击 Push 后通知传递的数据
     */
    public static void handleVRDaikanPushClickedForHome(@Param("data") String data) {
        onHandleVRDaiKanPushClicked(data);
    }

    /**
     * VR 用户点击 Push 时
     *
     * @param data 点击 Push 后通知传递的数据
     */
    public static void handleVRDaikanPushClickedForLink(@Param("data") String data) {
        onHandleVRDaiKanPushClicked(data);
    }

    /**
     * VR 用户点击 Push 时
     *
     * @param data 点击 Push 后通知传递的数据
     */
    public static void handleVRDaikanPushClickedForDplus(@Param("data") String data) {
        onHandleVRDaiKanPushClicked(data);
    }

    /**
     * VR 用户点击 Push 时
     *
     * @param data 点击 Push 后通知传递的数据
     */
    public static void handleVRDaikanPushClickedForDe(@Param("data") String data) {
        onHandleVRDaiKanPushClicked(data);
    }

    /**
     * Unlike arrivals, a click runs synchronously and is not blocked by
     * gIsHandleVRDaikanPushClick, whose value is only logged. Instead it sets that flag and backs
     * off while a chat message is being processed.
     */
    private static void onHandleVRDaiKanPushClicked(@Param("data") String data) {
        log("onHandleVRDaiKanPushClicked: gIsHandleVRDaikanPushClick: " + gIsHandleVRDaikanPushClick);
        log("onHandleVRDaiKanPushClicked data = " + data);
        final IMPushInfo pushInfo = JsonTools.fromJson(data, IMPushInfo.class);
        final SecondHandHouseCardBean secondHandHouseCardBean = JsonTools.fromJson(pushInfo.house_info, SecondHandHouseCardBean.class);
        if (secondHandHouseCardBean == null) {
            // On a parse failure the click path logs the push's from_ucid as the sender, where the
            // arrival path logs "".
            uploadNoShowMessage(pushInfo.from_ucid, InitSdk.getMyInfo().getUserId(), "", 1, "", "", DATA_PARSE_RET, -1);
            return;
        }
        if (TextUtils.isEmpty(secondHandHouseCardBean.from_user_id)) {
            log("onHandleVRDaiKanPushClicked from_user_id is empty 使用 from_ucid = " + pushInfo.from_ucid);
            secondHandHouseCardBean.from_user_id = pushInfo.from_ucid;
        }
        log("onHandleVRDaiKanPushClicked: secondHandHouseCardBean: " + secondHandHouseCardBean);
        String invitationId = null;
        if (secondHandHouseCardBean.isGrabOrder()) {
            invitationId = secondHandHouseCardBean.invitation.id;
        }
        if (secondHandHouseCardBean.isGrabOrder() && secondHandHouseCardBean.invitation.isCancel()) {
            // A cancelled grab invitation opens the main screen rather than any VR or chat page,
            // and both events are logged with the cancel type as in the other paths.
            goToMain();
            //该抢单邀约已经被取消
            int cancelType = secondHandHouseCardBean.invitation.getCancelType();
            uploadMessage("26058", secondHandHouseCardBean.from_user_id, InitSdk.getMyInfo().getUserId(),
                    secondHandHouseCardBean.houseCode, 1, -1, invitationId, secondHandHouseCardBean.port, cancelType);
            uploadNoShowMessage(secondHandHouseCardBean.from_user_id, InitSdk.getMyInfo().getUserId(), secondHandHouseCardBean.houseCode, 1,
                    invitationId, secondHandHouseCardBean.port, CANCEL_REASON_BASE + cancelType, cancelType);
            return;
        }

        // The click event takes the push's from_ucid, not the card's from_user_id, as the sender.
        uploadMessage("26058", pushInfo.from_ucid + "", InitSdk.getMyInfo().getUserId(), secondHandHouseCardBean.houseCode, 1, -1, invitationId, secondHandHouseCardBean.port);
        if (checkPushValidity(pushInfo, secondHandHouseCardBean, invitationId)) return;

        // Returns without opening anything or logging a no-show while the message path's
        // live-status query is pending. The two events above have already been recorded.
        if (gIsProcessVRDaiKanNotice) {
            return;
        }
        // While this flag is true, chat messages and push arrivals are dropped. Every branch below
        // clears it 3000 ms after its outcome through delaySetPushClickFalse.
        gIsHandleVRDaikanPushClick = true;
        if (System.currentTimeMillis() < secondHandHouseCardBean.validTime) {
            if (secondHandHouseCardBean.isGrabOrder()) {
                // A grab order is confirmed directly through grabOrder rather than by a
                // live-status query. Whatever the answer, the main screen opens first, then either
                // the VR page or the too-late toast follows.
                grabOrder(secondHandHouseCardBean, new Callback() {
                    @Override
                    public void onResult(boolean connected, int reason) {
                        goToMain();
                        if (!connected) {
                            Toast.makeText(InitSdk.mApplicationContext, InitSdk.mApplicationContext.getString(R.string.cl_graborder_too_late), Toast.LENGTH_LONG).show();
                        } else {
                            goToVr(secondHandHouseCardBean);
                        }
                        // 3 秒后处理带看 Push 消息
                        delaySetPushClickFalse();
                    }
                });
            } else {
                String finalInvitationId = invitationId;
                // A one-element array gives the callback and the timeout runnable a mutable flag
                // they can share. Only the timeout sets it, so a late answer does not open the
                // chat a second time.
                final boolean[] chatOpened = {false};
                Callback callback = new Callback() {
                    @Override
                    public void onResult(boolean connected, int reason) {
                        // removeCallbacksAndMessages(null) clears every pending runnable on the
                        // shared Handler: the timeout below, and also any queued message or
                        // arrival runnables and earlier delayed flag resets. A fresh reset is
                        // posted right after.
                        mHandler.removeCallbacksAndMessages(null);
                        if (!chatOpened[0]) {
                            goToChatDetail(pushInfo, connected);
                        }
                        // 3 秒后处理带看 Push 消息
                        delaySetPushClickFalse();
                        if (!connected) {
                            uploadNoShowMessage(secondHandHouseCardBean.from_user_id, InitSdk.getMyInfo().getUserId(),
                                    secondHandHouseCardBean.houseCode, 1, finalInvitationId, secondHandHouseCardBean.port, reason, -1);
                        }
                    }
                };
                if (secondHandHouseCardBean.isGrabOrder()) {
                    queryGrabOrderLiveStatus(secondHandHouseCardBean.room_id, secondHandHouseCardBean.from_user_id, secondHandHouseCardBean.timeoutTime, callback);
                } else {
                    queryVRLiveStatus(secondHandHouseCardBean.from_user_id, secondHandHouseCardBean.timeoutTime, callback);
                }
                // If no answer arrives within timeoutTime, the chat opens without redirect extras.
                // For example, with timeoutTime 60000 and no reply after 60 s the plain chat
                // opens, and a reply at 61 s then only posts another flag reset. A timeoutTime of
                // 0 makes the timeout run on the next loop pass.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatOpened[0] = true;
                        goToChatDetail(pushInfo, false);
                        // 3 秒后处理带看 Push 消息
                        delaySetPushClickFalse();
                    }
                }, secondHandHouseCardBean.timeoutTime);
            }
        } else {
            // An expired card still opens the chat, without redirect extras, and then logs
            // CURRENT_TIME_NOT_OK.
            goToChatDetail(pushInfo, false);
            // 3 秒后处理带看 Push 消息
            delaySetPushClickFalse();
            uploadNoShowMessage(secondHandHouseCardBean.from_user_id, InitSdk.getMyInfo().getUserId(), secondHandHouseCardBean.houseCode, 1, invitationId, secondHandHouseCardBean.port,
                    CURRENT_TIME_NOT_OK, -1);
        }
    }

    /**
     * The click flag stays raised for 3000 ms after each outcome, so messages and arrivals that
     * come in during that span are dropped.
     */
    private static void delaySetPushClickFalse() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gIsHandleVRDaikanPushClick = false;
            }
        }, 3000);
    }

    private static void goToMain() {
        // Opens the host's main screen through the router, using the application context.
        MainRouterUtil.start(InitSdk.mApplicationContext, MainRouterUtil.Main.URL_MAIN_ACTIVITY);
        log("MainRouterUtil.start: " + MainRouterUtil.Main.URL_MAIN_ACTIVITY + " with context: " + InitSdk.mApplicationContext);
    }

    private static void goToChatDetail(IMPushInfo pushInfo, boolean connected) {
        // The redirect URL and scheme from the push are forwarded only when connected is true, so
        // a timeout or an expiry opens the plain conversation.
        Bundle toBundle = prepareChatDetailBundle(pushInfo.conv_id, pushInfo.redirect_url, pushInfo.redirect_scheme, connected);
        MainRouterUtil.start(InitSdk.mApplicationContext, MainRouterUtil.IM.URL_CHAT_DETAIL_ACTIVITY, toBundle);
    }

    private static Bundle prepareChatDetailBundle(long convId, String redirectUrl, String redirectScheme, boolean connected) {
        Bundle toBundle = new Bundle();
        toBundle.putLong(IMHelper.EXTRA_CONV_ID, convId);
        if (connected) {
            toBundle.putString(IMHelper.EXTRA_REDIRECT_URL, redirectUrl);
            toBundle.putString(IMHelper.EXTRA_REDIRECT_SCHEME, redirectScheme);
        }
        return toBundle;
    }

    /**
     * 打开 VR 页面
     *
     * @param secondHandHouseCardBean 带有 VR 链接的房源卡片
     */
    public static void goToVr(SecondHandHouseCardBean secondHandHouseCardBean) {
        // The prefix is chosen from the static data's scheme. Each of the two recognised schemes
        // maps to itself plus "://", and any other value falls back to the default prefix. The
        // result has the form prefix + "vr/common/webview?key_url=<card schemeUrl>".
        String aPlusScheme;
        switch (InitSdk.getStaticData().getScheme()) {
            case "lianjiaatom":
                aPlusScheme = "lianjiaatom://";
                break;
            case "lianjiaalliance":
                aPlusScheme = "lianjiaalliance://";
                break;
            default:
                aPlusScheme = "lianjialink://";
        }
        String schemeUrl = aPlusScheme + "vr/common/webview";

        // Uri.Builder.appendQueryParameter percent-encodes the card's URL, so its own query string
        // stays intact inside key_url.
        schemeUrl = Uri.parse(schemeUrl).buildUpon()
                .appendQueryParameter("key_url", secondHandHouseCardBean.schemeUrl)
                .build().toString();
        MainRouterUtil.start(InitSdk.mApplicationContext, schemeUrl);
        log("MainRouterUtil.start: " + schemeUrl);
    }

    /**
     * bundle must be non-null, since it is read before the intent is built. FLAG_ACTIVITY_NEW_TASK
     * is always added, which lets a non-Activity context start the screen. The component is
     * resolved inside the context's own package, and any failure is only printed.
     */
    public static void startActivity(final Context context, final Class<?> cls, Bundle bundle) {
        log("startActivity MsgScreenPromptActivity");
        Intent intent = new Intent();
        if (bundle.getBoolean(FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        try {
            intent.setComponent(new ComponentName(context.getPackageName(), cls.getName()));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No activity is started here. The prompt data is stored first, and only then is prompting set
     * to true on the shared prompter.
     */
    private static void startScreePromptActivity(String finalPeerAvatar, String finalPeerDisplayName, long convId, long msgId, String msgContent, Context applicationContext,
                                                 String ucid, String houseCode) {
        DkPrompter.PromptData promptData = new DkPrompter.PromptData()
                .setAvatar(finalPeerAvatar)
                .setDisplayName(finalPeerDisplayName)
                .setConvId(convId)
                .setMsgId(msgId)
                .setHouseInfo(msgContent)
                .setFromUcid(ucid)
                .setHouseCode(houseCode);
        sDkPrompter.setPromptData(promptData);
        sDkPrompter.setPrompting(true);
    }

    /**
     * The request runs on the io scheduler and the callback fires on the main thread. Elapsed time
     * is measured from the call, so even a successful answer that arrives late is reported as
     * SEARCH_USER_STATE_FAIL_OVER_TIMEOUT. For example, timeoutTime 60000 and a reply after 61000
     * ms give reason 81.
     */
    private static void queryGrabOrderLiveStatus(String roomId, final String from_user_id, long timeoutTime, final Callback callback) {
        log("queryGrabOrderLiveStatus");
        VRApi vrApi = NetManager.getInstance().createApi(VRApi.class);
        final long start = System.currentTimeMillis();
        vrApi.queryGrabOrderLiveStatus(roomId, from_user_id, "callback")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<VRGrabOrderOnlineInfo>>() {
                    @Override
                    public void call(BaseResponse<VRGrabOrderOnlineInfo> response) {
                        if (response == null || response.errno != 0) {
                            callback.onResult(false, SEARCH_USER_STATE_FAIL);
                            return;
                        }
                        log("queryGrabOrderLiveStatus:" + JsonTools.toJson(response.data));
                        if (System.currentTimeMillis() - start < timeoutTime) {
                            if (response.data == null) {
                                callback.onResult(false, SEARCH_USER_STATE_FAIL_DATA);
                            } else {
                                if (response.data.isSuccess()) {
                                    callback.onResult(response.data.isSuccess(), -1);
                                } else {
                                    callback.onResult(response.data.isSuccess(), SEARCH_USER_STATE_FAIL_DATA);
                                }
                            }
                        } else {
                            callback.onResult(false, SEARCH_USER_STATE_FAIL_OVER_TIMEOUT);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        log("queryGrabOrderLiveStatus error:" + throwable.getMessage());
                        callback.onResult(false, SEARCH_USER_STATE_NET_FAIL);
                    }
                });
    }

    /**
     * The sender counts as online only when the response's data.content is non-empty. The null,
     * errno, timeout and error handling are the same as in queryGrabOrderLiveStatus.
     */
    private static void queryVRLiveStatus(String from_user_id, long timeoutTime, final Callback callback) {
        log("queryVRLiveStatus");
        VRApi vrApi = NetManager.getInstance().createApi(VRApi.class);
        final long start = System.currentTimeMillis();
        vrApi.queryVRLiveStatus(from_user_id, "callback")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<VROnlineInfo>>() {
                    @Override
                    public void call(BaseResponse<VROnlineInfo> response) {
                        if (response == null || response.errno != 0) {
                            callback.onResult(false, SEARCH_USER_STATE_FAIL);
                            return;
                        }
                        log("queryVRLiveStatus:" + JsonTools.toJson(response.data));
                        if (System.currentTimeMillis() - start < timeoutTime) {
                            if (response.data == null || TextUtils.isEmpty(response.data.content)) {
                                callback.onResult(false, SEARCH_USER_STATE_FAIL_DATA);
                            } else {
                                callback.onResult(true, -1);
                            }
                        } else {
                            callback.onResult(false, SEARCH_USER_STATE_FAIL_OVER_TIMEOUT);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        log("queryVRLiveStatus error:" + throwable.getMessage());
                        callback.onResult(false, SEARCH_USER_STATE_NET_FAIL);
                    }
                });
    }

    /**
     * 抢单逻辑
     *
     * @param secondHandHouseCardBean
     * @param callback
     */
    public static void grabOrder(SecondHandHouseCardBean secondHandHouseCardBean, final Callback callback) {
        // For a card that is not a grab order it returns without ever calling callback. The
        // confirmation request has no time limit, unlike the live-status queries.
        if (!secondHandHouseCardBean.isGrabOrder()) {
            return;
        }
        String invitationId = secondHandHouseCardBean.invitation.id;
        VRApi vrApi = NetManager.getInstance().createApi(VRApi.class);
        vrApi.makeSureGrabOrder(invitationId, "callback")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<VRGrabOrderInfo>>() {
                    @Override
                    public void call(BaseResponse<VRGrabOrderInfo> response) {
                        if (response == null || response.errno != 0) {
                            callback.onResult(false, SEARCH_USER_STATE_FAIL);
                            return;
                        }
                        log("makeSureGrabOrder:" + JsonTools.toJson(response.data));
                        if (response.data == null) {
                            callback.onResult(false, SEARCH_USER_STATE_FAIL_DATA);
                        } else {
                            if (response.data.success) {
                                callback.onResult(response.data.success, -1);
                            } else {
                                callback.onResult(response.data.success, SEARCH_USER_STATE_FAIL_DATA);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        log("makeSureGrabOrder error:" + throwable.getMessage());
                        callback.onResult(false, SEARCH_USER_STATE_NET_FAIL);
                    }
                });
    }

    /**
     * Negative values act as "absent": type and srcType are written only when above 0, and time
     * and errno only when 0 or more. For example, srcType -1 leaves out "source", and errno -1
     * leaves out "error_no". ucid and port are stored even when null.
     */
    private static Map<String, String> prepareUploadMessage(String from_user_id, String userId, String houseCode, int type,
                                                            int time, String invitationId, String port, int errno, int srcType) {
        Map<String, String> jsonObject = new HashMap<>();
        jsonObject.put("ucid", from_user_id);
        jsonObject.put("agent_ucid", userId);
        jsonObject.put("housedel_id", houseCode);
        if (type > 0) {
            jsonObject.put("type", type + "");
        }
        if (time >= 0) {
            jsonObject.put("time", time + "");
        }
        jsonObject.put("biz_belong", "ershou");
        if (InitSdk.getStaticData() == null) {
            jsonObject.put("bu_unit", "link");
        } else {
            // bu_unit is "A+" only for the alliance scheme. Any other scheme, or missing static
            // data, gives "link".
            jsonObject.put("bu_unit", TextUtils.equals(InitSdk.getStaticData().getScheme(), "lianjiaalliance") ? "A+" : "link");
        }
        jsonObject.put("platform", "app");
        if (!TextUtils.isEmpty(invitationId)) {
            jsonObject.put("invitation_id", invitationId);
        }
        jsonObject.put("port", port);
        if (errno >= 0) {
            jsonObject.put("error_no", errno + "");
        }
        if (srcType > 0) {
            jsonObject.put("source", srcType + "");
        }
        return jsonObject;
    }

    /**
     * Takes an explicit source, which the cancellation paths use to pass the invitation's cancel
     * type. error_no is never written.
     */
    public static void uploadMessage(String eventId, String from_user_id, String userId, String houseCode, int type,
                                     int time, String invitationId, String port, int srcType) {
        Map<String, String> jsonObject = prepareUploadMessage(from_user_id, userId, houseCode, type, time,
                invitationId, port, -1, srcType);
        VrDigLogUpload.getInstance().writeToUpload(eventId, jsonObject);
    }

    /**
     * Always writes source 1 and no error_no.
     */
    public static void uploadMessage(String eventId, String from_user_id, String userId, String houseCode, int type,
                                     int time, String invitationId, String port) {
        Map<String, String> jsonObject = prepareUploadMessage(from_user_id, userId, houseCode, type, time,
                invitationId, port, -1, 1);
        VrDigLogUpload.getInstance().writeToUpload(eventId, jsonObject);
    }

    /**
     * Every no-show shares one fixed event id and leaves out "time", and errno carries the reason
     * code.
     */
    public static void uploadNoShowMessage(String from_user_id, String userId, String houseCode, int type,
                                           String invitationId, String port, int errno, int srcType) {
        Map<String, String> jsonObject = prepareUploadMessage(from_user_id, userId, houseCode, type,
                -1, invitationId, port, errno, srcType);
        VrDigLogUpload.getInstance().writeToUpload("27305", jsonObject);
    }


    /**
     * Always builds the bundle as connected, so the card's schemeUrl becomes the redirect URL, or
     * null without a card, and the redirect scheme is null.
     */
    public static void goToChatDetail(Context context, long convId, SecondHandHouseCardBean secondHandHouseCardBean) {
        Bundle toBundle = prepareChatDetailBundle(convId,
                secondHandHouseCardBean != null ? secondHandHouseCardBean.schemeUrl : null,
                null,
                true);
        MainRouterUtil.start(context, MainRouterUtil.IM.URL_CHAT_DETAIL_ACTIVITY, toBundle);
    }

    /**
     * The current user's id from the static data is the only ucid source, and it stays "" when
     * there is none. An empty roomId is passed, so the event has no roomId field. Any exception is
     * only printed.
     */
    public static void uploadJsBridgeDig(String action, String errmsg, String bridgeUrl, String url) {
        try {
            String ucid = "";
            StaticDataHelper.StaticData staticData = InitSdk.getStaticData();
            if (staticData != null) {
                StaticDataHelper.StaticData.UserInfo userInfo = staticData.getUserInfo();
                if (userInfo != null) {
                    ucid = userInfo.getUserId();
                }
            }
            uploadMessage("28936", ucid, "", action, errmsg, bridgeUrl, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The static data is consulted only when the caller passed an empty ucid. A non-empty one is
     * kept as given.
     */
    public static void uploadVrDaiKanDig(String roomId, String action, String ucid, String errmsg, String bridgeUrl, String url) {
        try {
            if (TextUtils.isEmpty(ucid)) {
                StaticDataHelper.StaticData staticData = InitSdk.getStaticData();
                if (staticData != null) {
                    StaticDataHelper.StaticData.UserInfo userInfo = staticData.getUserInfo();
                    if (userInfo != null) {
                        ucid = userInfo.getUserId();
                    }
                }
            }
            uploadMessage("28935", ucid, roomId, action, errmsg, bridgeUrl, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报 JS Bridge / VR 带看打点
     */
    public static void uploadMessage(String eventId, String ucid, String roomId, String action, String errmsg, String bridgeUrl, String url) {
        // Null or empty ucid, errmsg, bridgeurl and url are all written as "", roomId is left out
        // when empty, and errno is always "0". action is written as given, even when null.
        Map<String, String> jsonObject = new HashMap<>();
        if (TextUtils.isEmpty(ucid)) {
            jsonObject.put("ucid", "");
        } else {
            jsonObject.put("ucid", ucid);
        }
        if (!TextUtils.isEmpty(roomId)) {
            jsonObject.put("roomId", roomId);
        }
        jsonObject.put("action", action);
        jsonObject.put("timestamp", System.currentTimeMillis() + "");
        jsonObject.put("errno", "0");
        if (TextUtils.isEmpty(errmsg)) {
            jsonObject.put("errmsg", "");
        } else {
            jsonObject.put("errmsg", errmsg);
        }
        if (TextUtils.isEmpty(bridgeUrl)) {
            jsonObject.put("bridgeurl", "");
        } else {
            jsonObject.put("bridgeurl", bridgeUrl);
        }

        if (TextUtils.isEmpty(url)) {
            jsonObject.put("url", "");
        } else {
            jsonObject.put("url", url);
        }

        VrDigLogUpload.getInstance().writeToUpload(eventId, jsonObject);
    }

    /**
     * 上报 Native 停留时长
     */
    public static void uploadNativeDurationMessage(double stopDuration, boolean isNative) {
        // bu_unit and ucid are written only when static data exists, and ucid additionally only
        // when user info is present. The duration is written as Java formats a double, for example
        // 2.5 as "2.5".
        Map<String, String> jsonObject = new HashMap<>();
        if (InitSdk.getStaticData() != null) {
            jsonObject.put("bu_unit", InitSdk.getStaticData().getScheme());
            StaticDataHelper.StaticData.UserInfo userInfo = InitSdk.getStaticData().getUserInfo();
            if (userInfo != null) {
                if (TextUtils.isEmpty(userInfo.getUserId())) {
                    jsonObject.put("ucid", "");
                } else {
                    jsonObject.put("ucid", userInfo.getUserId());
                }
            }
        }
        jsonObject.put("platform", "app");
        jsonObject.put("stop_duration", stopDuration + "");
        jsonObject.put("is_native", isNative ? "1" : "0");
        VrDigLogUpload.getInstance().writeToUpload("31304", jsonObject);
    }

    /**
     * 上报 Native 加载结果
     */
    public static void uploadNativeLoadingMessage(boolean isNative, int reason) {
        // The same user fields as the duration event, but platform is "Android" rather than "app",
        // and a millisecond timestamp is added.
        Map<String, String> jsonObject = new HashMap<>();
        if (InitSdk.getStaticData() != null) {
            jsonObject.put("bu_unit", InitSdk.getStaticData().getScheme());
            StaticDataHelper.StaticData.UserInfo userInfo = InitSdk.getStaticData().getUserInfo();
            if (userInfo != null) {
                if (TextUtils.isEmpty(userInfo.getUserId())) {
                    jsonObject.put("ucid", "");
                } else {
                    jsonObject.put("ucid", userInfo.getUserId());
                }
            }
        }
        jsonObject.put("platform", "Android");
        jsonObject.put("is_native", isNative ? "1" : "0");
        jsonObject.put("reason", reason + "");
        jsonObject.put("timestamp", System.currentTimeMillis() + "");
        VrDigLogUpload.getInstance().writeToUpload("31303", jsonObject);
    }
}
