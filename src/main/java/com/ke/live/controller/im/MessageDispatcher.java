/*
 * Turns raw Tencent IM messages into typed callbacks on an OnMessageListener. onMessage walks a
 * received batch, skips the user's own messages unless allowed, and pulls a JSON string out of
 * each element. That string comes from custom-info group system elements, decoded as UTF-8, or
 * from text elements. It passes the string and the IM timestamp to unPackMessage. unPackMessage
 * parses the string into a ReceiveMessage and drops it if it belongs to another room, is aimed at
 * other users, is a stale type-4 message or has an unknown requestMsgType. It then routes each
 * payload by kind to the custom, control, template or guide-room unpackers. Those unpackers map a
 * command or type string to a listener callback, parsing the ext or data JSON into an entity
 * first. Room id and user id are read from CoreParameter, and the live-to-replay fields in
 * InternalParams are both read and written.
 */
package com.ke.live.controller.im;

import android.text.TextUtils;

import com.ke.live.basic.CoreParameter;
import com.ke.live.basic.utils.CollectionUtil;
import com.ke.live.utils.GsonUtils;
import com.ke.live.basic.utils.LogUtil;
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
import com.ke.live.im.entity.AcceptInviteMsgExt;
import com.ke.live.im.entity.Admin;
import com.ke.live.im.entity.AuditResponse;
import com.ke.live.im.entity.CancelInviteMsgExt;
import com.ke.live.im.entity.CdnMap;
import com.ke.live.im.entity.EnterRoom;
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
import com.ke.live.im.entity.ShareSandTable;
import com.ke.live.im.entity.SwitchHomeScreenMsgExt;
import com.ke.live.im.entity.SwitchVideoCdnMap;
import com.ke.live.im.entity.VideoRecord;
import com.ke.live.im.entity.WhiteBoardStatus;
import com.ke.live.controller.internal.InternalParams;
import com.ke.live.framework.core.statistics.LiveSDKTraceUtil;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 消息分发中心
 */
public class MessageDispatcher {
    /**
     * Log tag shared by every log line in this class, so all dispatcher output can be filtered
     * together.
     */
    private static final String TAG = "Message";
    /**
     * 过滤消息时长
     */
    private static final int FILTER_MESSAGE_TIME_SECONDS = 30;

    /**
     * 判断控制消息是否需要过滤
     *
     * @param message im 消息实体类
     * @param content 消息体
     *
     * @return true: 需要过滤, false: 不需要过滤
     */
    private static boolean filterControlMessage(ReceiveMessage message, Message.ControlContent content) {
        // A missing message or content counts as filtered, so unPackControlMsg returns without
        // calling the listener.
        if (message == null || content == null) {
            return true;
        }

        // 过期的消息，超过 30 秒没有处理就过滤
        if ("popToast".equals(content.command)
                || "openBottomTip".equals(content.command)
                || "openInteractQuestionList".equals(content.command)) {
            // Age in whole seconds: current epoch milliseconds divided by 1000, minus
            // message.timestamp, which unPackMessage has already overwritten with the IM
            // timestamp. For example, now 1000 and timestamp 960 gives 40, which is over 30 and
            // filtered; an age of exactly 30 is kept.
            long experation = System.currentTimeMillis() / 1000 - message.timestamp;
            // The age check applies only when the message's room id equals the current room id; a
            // message tagged with any other room id passes here no matter how old it is.
            if (message.roomId == CoreParameter.getRoomId() && experation > FILTER_MESSAGE_TIME_SECONDS) {
                LogUtil.w(TAG, "[sfs] Receive control message timestamp > 30s, intervalTime: " + experation + "s");
                return true;
            }
        }
        // Commands other than popToast, openBottomTip and openInteractQuestionList are never
        // dropped for age, so late room-state commands are still delivered.
        return false;
    }

    /**
     * 判断所有（包含弹幕、控制消息、自定义消息、模版消息等）消息是否需要过滤
     *
     * @param message im 消息实体类
     * @return true: 需要过滤, false: 不需要过滤
     */
    private static boolean filterReceiveMessage(ReceiveMessage message) {
        // A null message counts as filtered; unPackMessage has already returned on null, so this
        // guards only direct misuse.
        if (message == null) {
            return true;
        }

        // Only requestMsgType 4 is age-checked here, and the check covers every payload of such a
        // message; types 1 to 3 pass whatever their timestamp.
        if (message.requestMsgType == 4) {
            long experation = System.currentTimeMillis() / 1000 - message.timestamp;
            // Same rule as the control filter: older than 30 seconds and in the current room means
            // dropped, for example an age of 31 in room 5 while room 5 is current.
            if (message.roomId == CoreParameter.getRoomId() && experation > FILTER_MESSAGE_TIME_SECONDS) {
                LogUtil.w(TAG, "[sfs] Receive message timestamp > 30s, intervalTime: " + experation + "s");
                return true;
            }
        }
        return false;
    }

    /**
     * 处理腾讯云IM收到的消息
     *
     * @param msgList     消息列表
     * @param isSelfLegal 是否接收自己发的消息
     * @param listener    消息监听器
     */
    public static void onMessage(List<TIMMessage> msgList, boolean isSelfLegal, OnMessageListener listener) {
        // A null list is ignored; an empty list just runs the loop zero times.
        if (msgList == null) {
            return;
        }

        // Walks the list from its last index down to index 0, so the listener sees the messages in
        // reverse list order.
        for (int i = msgList.size() - 1; i >= 0; i--) {
            TIMMessage msg = msgList.get(i);
            if (msg == null) {
                LogUtil.w(TAG, "[sfs] onMessage() message is null");
                continue;
            }

            // 不接收自己的消息时过滤自己发送的消息
            if (msg.isSelf() && !isSelfLegal) {
                LogUtil.w(TAG, "[sfs] onMessage() message was filtered");
                continue;
            }

            // This IM-side timestamp travels with every element of the message and replaces the
            // JSON's own timestamp inside unPackMessage, where the 30-second filters rely on it.
            long timestamp = msg.timestamp();
            // A message can carry several elements; each one is unpacked on its own and can
            // produce its own callbacks.
            for (int j = 0; j < msg.getElementCount(); j++) {
                TIMElem elem = msg.getElement(j);
                if (elem == null) {
                    LogUtil.w(TAG, "[sfs] onMessage() element is null");
                    continue;
                }

                // The try sits inside the element loop, so a failed cast, a parse error or a
                // throwing listener is logged and the next element is still processed.
                try {
                    TIMElemType elemType = elem.getType();
                    if (elemType == TIMElemType.GroupSystem) { // 消息类型 系统消息
                        // Only the custom-info subtype of a group system element carries a
                        // payload; its user-data bytes are decoded as UTF-8 JSON. Other subtypes
                        // and other element types are ignored without a log line.
                        if (((TIMGroupSystemElem) elem).getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO) {
                            unPackMessage(new String(((TIMGroupSystemElem) elem).getUserData(), StandardCharsets.UTF_8), timestamp, listener);
                        }
                    } else if (elemType == TIMElemType.Text) {  //消息类型 文本消息
                        // A plain text element is treated as a JSON envelope too, and
                        // unPackMessage parses its text the same way.
                        unPackMessage(((TIMTextElem) elem).getText(), timestamp, listener);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "[sfs] onMessage() Exception: " + e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 拆解控制消息转为模式消息传递出去
     *
     * @param message  IM消息顶层信息
     * @param content  控制消息文本信息
     * @param listener 消息监听器
     */
    private static void unPackControlMsg(ReceiveMessage message, final Message.ControlContent content, OnMessageListener listener) {
        // The switch below needs a non-empty command; null inputs or an empty command produce no
        // trace and no callback.
        if (message == null || content == null || TextUtils.isEmpty(content.command)) {
            return;
        }

        // 上报控制消息（点赞、机器人加人消息除外）
        if (!"userLike".equals(content.command)
                && !"robotAddUser".equals(content.command)) {
            // Every control command except userLike and robotAddUser is reported to tracing. The
            // report happens before the age filter, so commands that are later dropped as stale
            // are still reported.
            LiveSDKTraceUtil.uploadControlMessage(message.msgId, message.fromUserId, content.command, content.text, content.ext);
        }

        // 过滤 30 秒以外的控制性消息
        if (filterControlMessage(message, content)) {
            LogUtil.w(TAG, "[sfs] unPackMessage() Control message was filtered");
            return;
        }

        // Each case follows one pattern: parse content.ext into the case's entity only when it is
        // non-empty, otherwise pass null, and then call one listener method. The listener is used
        // without a null check, so callers must supply one.
        switch (content.command) {
            case "dismissRoom":
                listener.onMsgDismissRoom(message, content);
                break;
            case "enterRoom":
            // robotEnterRoom shares the enterRoom handling, so both reach onMsgEnterRoom with an
            // EnterRoom parsed from ext.
            case "robotEnterRoom":
                EnterRoom enterRoom = null;
                if (!TextUtils.isEmpty(content.ext)) {
                    enterRoom = GsonUtils.getData(content.ext, EnterRoom.class);
                }
                listener.onMsgEnterRoom(message, content, enterRoom);
                break;
            case "userOffline":
                listener.onMsgUserOffLine(message, content);
                break;
            case "keepUserStay":
                RealTimeData keepStay;
                if (TextUtils.isEmpty(content.ext)) {
                    keepStay = null;
                } else {
                    keepStay = GsonUtils.getData(content.ext, RealTimeData.class);
                }
                listener.onMsgKeepUserStay(message, content, keepStay);
                break;
            case "leaveRoom":
                LeaveRoom leaveRoom = null;
                if (!TextUtils.isEmpty(content.ext)) {
                    leaveRoom = GsonUtils.getData(content.ext, LeaveRoom.class);
                }
                listener.onMsgLeaveRoom(message, content, leaveRoom);
                break;
            case "busyline":
                listener.onMsgBusyLine(message, content);
                break;
            case "clearBarrage":
                listener.onMsgClearBarrage(message, content);
                break;
            case "userCommonPrefer":
                // RealTimeData is the ext type for several commands: keepUserStay,
                // userCommonPrefer, userInterest, clickHouseCard, newUserFirstEnterRoom and
                // roomActive. Each of them still gets its own callback.
                RealTimeData time;
                if (TextUtils.isEmpty(content.ext)) {
                    time = null;
                } else {
                    time = GsonUtils.getData(content.ext, RealTimeData.class);
                }
                listener.onMsgUserCommonPrefer(message, content, time);
                break;
            case "userLike":
                // Unlike most commands, userLike with an empty ext calls no callback at all rather
                // than passing null.
                if (!TextUtils.isEmpty(content.ext)) {
                    LikeCountsInfo likeCountsInfo = GsonUtils.getData(content.ext, LikeCountsInfo.class);
                    listener.onMsgLikesIncrease(message, content, likeCountsInfo);
                }
                break;
            case "robotAddUser":
                RobotAddUser robotAddUser = null;
                if (!TextUtils.isEmpty(content.ext)) {
                    robotAddUser = GsonUtils.getData(content.ext, RobotAddUser.class);
                }
                listener.onMsgRobotUsers(message, content, robotAddUser);
                break;
            case "userInterest":
                RealTimeData data;
                if (TextUtils.isEmpty(content.ext)) {
                    data = null;
                } else {
                    data = GsonUtils.getData(content.ext, RealTimeData.class);
                }
                listener.onMsgUserInterest(message, content, data);
                break;
            case "kickPeople":
                KickPeople kickPeople = null;
                if (!TextUtils.isEmpty(content.ext)) {
                    kickPeople = GsonUtils.getData(content.ext, KickPeople.class);
                }
                listener.onMsgKickPeople(message, content, kickPeople);
                break;
            case "voiceSwitch":
                OperateAudio operateAudio = null;
                if (!TextUtils.isEmpty(content.ext)) {
                    operateAudio = GsonUtils.getData(content.ext, OperateAudio.class);
                }
                listener.onMsgOperateAudio(message, content, operateAudio);
                break;
            case "cameraSwitch":
                OperateVideo operateVideoExt = null;
                if (!TextUtils.isEmpty(content.ext)) {
                    operateVideoExt = GsonUtils.getData(content.ext, OperateVideo.class);
                }
                listener.onMsgOperateVideo(message, content, operateVideoExt);
                break;
            case "lianMai":
                LianMai lianMai = null;
                if (!TextUtils.isEmpty(content.ext)) {
                    lianMai = GsonUtils.getData(content.ext, LianMai.class);
                }
                listener.onMsgLianMai(message, content, lianMai);
                break;
            case "forbiddenWords":
                ForbiddenWords forbiddenWords = null;
                if (!TextUtils.isEmpty(content.ext)) {
                    forbiddenWords = GsonUtils.getData(content.ext, ForbiddenWords.class);
                }
                listener.onMsgForbiddenWords(message, content, forbiddenWords);
                break;
            case "popToast":
                PopToast popToast = null;
                if (!TextUtils.isEmpty(content.ext)) {
                    popToast = GsonUtils.getData(content.ext, PopToast.class);
                }
                listener.onMsgPopToast(message, content, popToast);
                break;
            case "revokeMsg":
                RevokeMsg revokeMsg = null;
                if (!TextUtils.isEmpty(content.ext)) {
                    revokeMsg = GsonUtils.getData(content.ext, RevokeMsg.class);
                }
                listener.onMsgRevoke(message, content, revokeMsg);
                break;
            case "liveStop":
                // liveStop with an empty ext is likewise dropped without any callback or state
                // change.
                if (!TextUtils.isEmpty(content.ext)) {
                    LiveStopInfo info = GsonUtils.getData(content.ext, LiveStopInfo.class);
                    // While InternalParams.isLiveToReplay is set, onMsgStopLive is held back. The
                    // message and content are kept in the shared InternalParams fields and
                    // sReceiveOnMsgStopLive is raised; the parsed LiveStopInfo is not kept.
                    if (!InternalParams.isLiveToReplay) {//直转点转场中不抛出此消息
                        listener.onMsgStopLive(message, content, info);
                    } else {
                        // These two fields are the same ones leaveForWhile writes, so whichever of
                        // the two commands arrives last during the transition owns them, while
                        // both flags can be set.
                        InternalParams.sLiveToReplayReceiveMessage = message;
                        InternalParams.sLiveToReplayControlContent = content;
                        InternalParams.sReceiveOnMsgStopLive = true;
                    }
                }
                break;
            case "liveStart":
                CdnMap cdnMap;
                if (TextUtils.isEmpty(content.ext)) {
                    cdnMap = null;
                } else {
                    cdnMap = GsonUtils.getData(content.ext, CdnMap.class);
                }
                listener.onMsgStartLive(message, content, cdnMap);
                break;
            case "whiteBoardOperation":
                WhiteBoardStatus whiteBoardStatus = null;
                if (!TextUtils.isEmpty(content.ext)) {
                    whiteBoardStatus = GsonUtils.getData(content.ext, WhiteBoardStatus.class);
                }
                listener.onMsgWhiteBoardStatus(message, content, whiteBoardStatus);
                break;
            case "countDown":
                listener.onMsgCountdown(message, content);
                break;
            // 看房引导消息监听
            case "liveGuideStart":
                // liveGuideStart and liveGuideEnd both parse GuideHouseMsg but reach separate
                // start and end callbacks.
                GuideHouseMsg guideHouseMsg;
                if (TextUtils.isEmpty(content.ext)) {
                    guideHouseMsg = null;
                } else {
                    guideHouseMsg = GsonUtils.getData(content.ext, GuideHouseMsg.class);
                }
                listener.onMsgLiveGuideStart(message, content, guideHouseMsg);
                break;
            case "clickHouseCard":
                RealTimeData realTimeData;
                if (TextUtils.isEmpty(content.ext)) {
                    realTimeData = null;
                } else {
                    realTimeData = GsonUtils.getData(content.ext, RealTimeData.class);
                }
                listener.onMsgClickHouseCard(message, content, realTimeData);
                break;
            case "liveGuideEnd":
                GuideHouseMsg guideMsg;
                if (TextUtils.isEmpty(content.ext)) {
                    guideMsg = null;
                } else {
                    guideMsg = GsonUtils.getData(content.ext, GuideHouseMsg.class);
                }
                listener.onMsgLiveGuideEnd(message, content, guideMsg);
                break;
            case "interactVodStart":
                StartVodExt startVod;
                if (TextUtils.isEmpty(content.ext)) {
                    startVod = null;
                } else {
                    startVod = GsonUtils.getData(content.ext, StartVodExt.class);
                }
                listener.onMsgAnchorStartVod(message, content, startVod);
                break;
            case "interactVodEnd":
                EndVodExt endVod;
                if (TextUtils.isEmpty(content.ext)) {
                    endVod = null;
                } else {
                    endVod = GsonUtils.getData(content.ext, EndVodExt.class);
                }
                listener.onMsgAnchorEndVod(message, content, endVod);
                break;
            case "remindAnchorVod":
                RemindAnchorVod remindVod;
                if (TextUtils.isEmpty(content.ext)) {
                    remindVod = null;
                } else {
                    remindVod = GsonUtils.getData(content.ext, RemindAnchorVod.class);
                }
                listener.onMsgRemindAnchorVod(message, content, remindVod);
                break;
            case "interactVodUrlGenerate":
                VodUrlGenerateExt vodUrl;
                if (TextUtils.isEmpty(content.ext)) {
                    vodUrl = null;
                } else {
                    vodUrl = GsonUtils.getData(content.ext, VodUrlGenerateExt.class);
                }
                listener.onMsgVodUrlGenerate(message, content, vodUrl);
                break;
            case "interactVodRequired":
                RequireVod requireVod;
                if (TextUtils.isEmpty(content.ext)) {
                    requireVod = null;
                } else {
                    requireVod = GsonUtils.getData(content.ext, RequireVod.class);
                }
                listener.onMsgAudienceRequireVod(message, content, requireVod);
                break;
            case "openInteractQuestionList":
                // openInteractQuestionList carries no parsed ext, and it is one of the commands
                // the 30-second filter can drop.
                listener.onMsgAudienceOpenVodList(message, content);
                break;
            case "newUserFirstEnterRoom":
                RealTimeData newUser;
                if (TextUtils.isEmpty(content.ext)) {
                    newUser = null;
                } else {
                    newUser = GsonUtils.getData(content.ext, RealTimeData.class);
                }
                listener.onMsgNewUserFirstEnterRoom(message, content, newUser);
                break;
            case "openBottomTip":
                KeywordsTip keywordsTip;
                if (TextUtils.isEmpty(content.ext)) {
                    keywordsTip = null;
                } else {
                    keywordsTip = GsonUtils.getData(content.ext, KeywordsTip.class);
                }
                listener.onMsgOpenBottomTip(message, content, keywordsTip);
                break;
            case "roomActive":
                RealTimeData activeTime;
                if (TextUtils.isEmpty(content.ext)) {
                    activeTime = null;
                } else {
                    activeTime = GsonUtils.getData(content.ext, RealTimeData.class);
                }
                listener.onMsgRoomActive(message, content, activeTime);
                break;
            case "leaveForWhile":
                LeaveForWhile leaveForWhile = null;
                // The ext is parsed before the transition check, but the parsed LeaveForWhile is
                // used only when the callback fires; during live-to-replay only the message, the
                // content and sReceiveOnMsgLeaveForWhile are stored.
                if (!TextUtils.isEmpty(content.ext)) {
                    leaveForWhile = GsonUtils.getData(content.ext, LeaveForWhile.class);
                }

                // Unlike liveStop, leaveForWhile is handled even when ext is empty, so the
                // listener may receive a null LeaveForWhile.
                if (!InternalParams.isLiveToReplay) {//直转点转场中不抛出此消息
                    listener.onMsgLeaveForWhile(message, content, leaveForWhile);
                } else {
                    InternalParams.sLiveToReplayReceiveMessage = message;
                    InternalParams.sLiveToReplayControlContent = content;
                    InternalParams.sReceiveOnMsgLeaveForWhile = true;
                }
                break;
            case "videoRecord":
                VideoRecord videoRecord;
                if (TextUtils.isEmpty(content.ext)) {
                    videoRecord = null;
                } else {
                    videoRecord = GsonUtils.getData(content.ext, VideoRecord.class);
                }
                listener.onMsgVideoRecord(message, content, videoRecord);
                break;
            case "roomRanking":
                RoomRank roomRank;
                if (TextUtils.isEmpty(content.ext)) {
                    roomRank = null;
                } else {
                    roomRank = GsonUtils.getData(content.ext, RoomRank.class);
                }
                listener.onMsgRoomRank(message, content, roomRank);
                break;
            case "cdnCut":
                // cdnCut and switchVideo both parse SwitchVideoCdnMap, but cdnCut goes to
                // onMsgSwitchCDN and switchVideo to onMsgSwitchVideo.
                SwitchVideoCdnMap cdnCut;
                if (TextUtils.isEmpty(content.ext)) {
                    cdnCut = null;
                } else {
                    cdnCut = GsonUtils.getData(content.ext, SwitchVideoCdnMap.class);
                }
                listener.onMsgSwitchCDN(message, content, cdnCut);
                break;
            case "switchVideo":
                SwitchVideoCdnMap switchVideo;
                if (TextUtils.isEmpty(content.ext)) {
                    switchVideo = null;
                } else {
                    switchVideo = GsonUtils.getData(content.ext, SwitchVideoCdnMap.class);
                }
                listener.onMsgSwitchVideo(message, content, switchVideo);
                break;
            case "microphoneInvite":
                // The four microphone invite commands (invite, accept, reject, cancel) each parse
                // their own ext type and map to their own callback.
                InviteMsgExt invite;
                if (TextUtils.isEmpty(content.ext)) {
                    invite = null;
                } else {
                    invite = GsonUtils.getData(content.ext, InviteMsgExt.class);
                }
                listener.onMsgInvite(message, content, invite);
                break;
            case "microphoneInviteAccept":
                AcceptInviteMsgExt accept;
                if (TextUtils.isEmpty(content.ext)) {
                    accept = null;
                } else {
                    accept = GsonUtils.getData(content.ext, AcceptInviteMsgExt.class);
                }
                listener.onMsgAcceptInvite(message, content, accept);
                break;
            case "microphoneInviteReject":
                RejectInviteMsgExt reject;
                if (TextUtils.isEmpty(content.ext)) {
                    reject = null;
                } else {
                    reject = GsonUtils.getData(content.ext, RejectInviteMsgExt.class);
                }
                listener.onMsgRejectInvite(message, content, reject);
                break;
            case "microphoneInviteCancel":
                CancelInviteMsgExt cancel;
                if (TextUtils.isEmpty(content.ext)) {
                    cancel = null;
                } else {
                    cancel = GsonUtils.getData(content.ext, CancelInviteMsgExt.class);
                }
                listener.onMsgCancelInvite(message, content, cancel);
                break;
            case "shareSandTable":
                ShareSandTable shareSandTable;
                if (TextUtils.isEmpty(content.ext)) {
                    shareSandTable = null;
                } else {
                    shareSandTable = GsonUtils.getData(content.ext, ShareSandTable.class);
                }
                listener.onMsgShareSandTable(message, content, shareSandTable);
                break;
            case "raiseHand":
                RaiseHand raise;
                if (TextUtils.isEmpty(content.ext)) {
                    raise = null;
                } else {
                    raise = GsonUtils.getData(content.ext, RaiseHand.class);
                }
                listener.onMsgRaise(message, content, raise);
                break;
            case "microphoneHomeScreenSwitch":
                SwitchHomeScreenMsgExt homeScreen;
                if (TextUtils.isEmpty(content.ext)) {
                    homeScreen = null;
                } else {
                    homeScreen = GsonUtils.getData(content.ext, SwitchHomeScreenMsgExt.class);
                }
                listener.onMsgSwitchHomeScreen(message, content, homeScreen);
                break;
            case "auditMsg":
                AuditResponse auditResp;
                if (TextUtils.isEmpty(content.ext)) {
                    auditResp = null;
                } else {
                    auditResp = GsonUtils.getData(content.ext, AuditResponse.class);
                }
                listener.onMsgAudit(message, content, auditResp);
                break;
            case "giftSend":
                GiftInfo giftInfo;
                if (TextUtils.isEmpty(content.ext)) {
                    giftInfo = null;
                } else {
                    giftInfo = GsonUtils.getData(content.ext, GiftInfo.class);
                }
                listener.onMsgGiftSend(message, content, giftInfo);
                break;
            default:
                // Any command not listed falls through to onMsgControl with the raw content and no
                // parsed ext, so the listener can still handle it.
                listener.onMsgControl(message, content);
                break;
        }
    }

    /**
     * 拆解自定义消息转为模式消息传递出去
     *
     * @param message  IM消息顶层信息
     * @param content  自定义消息文本信息
     * @param listener 消息监听器
     */
    private static void unPackCustomMsg(ReceiveMessage message, final Message.CustomContent content, OnMessageListener listener) {
        // Null inputs or an empty command produce no log line and no callback.
        if (message == null || content == null || TextUtils.isEmpty(content.command)) {
            return;
        }

        // Custom messages are always logged in full, unlike control messages, whose JSON log is
        // skipped for likes and robot adds.
        LogUtil.i(TAG, "[sfs] Receive custom message: " + content);

        // 校验回放反馈消息
        if (!TextUtils.isEmpty(content.data) && content.data.contains("vod_feedback_popup")) {
            // For example, with timestamp 100 and now 135, the age is 35, so the feedback prompt
            // is dropped; an age of 20 would be delivered.
            long experation = System.currentTimeMillis() / 1000 - message.timestamp;
            if (message.roomId == CoreParameter.getRoomId() && experation > FILTER_MESSAGE_TIME_SECONDS) {
                LogUtil.w(TAG, "[sfs] Receive custom message timestamp > 30s, intervalTime: " + experation + "s");
                return;
            }
        }

        // Only the admin command is parsed, into Admin from data, with null when data is empty;
        // every other command reaches onMsgCustom unparsed.
        switch (content.command) {
            case "admin":
                Admin admin;
                if (TextUtils.isEmpty(content.data)) {
                    admin = null;
                } else {
                    admin = GsonUtils.getData(content.data, Admin.class);
                }
                listener.onMsgAdmin(message, content, admin);
                break;
            default:
                listener.onMsgCustom(message, content);
                break;
        }
    }

    /**
     * 拆解导流房间事件消息转为模式消息传递出去
     *
     * @param message  IM消息顶层信息
     * @param content  自定义消息文本信息
     * @param listener 消息监听器
     */
    private static void unPackGuideRoomMsg(ReceiveMessage message, final Message.GuideRoomContent content, OnMessageListener listener) {
        // Only content is checked here; message is passed through as-is, and unPackMessage has
        // already ensured it is non-null.
        if (content == null || TextUtils.isEmpty(content.eventType)) {
            return;
        }
        // The guide-room event type picks one of four callbacks; none of them gets any ext
        // parsing.
        switch (content.eventType) {
            case "actionSampleCtl":
                listener.onMsgStateGuideRoom(message, content);
                break;
            case "changeHouse":
                listener.onMsgChangeHouseGuideRoom(message, content);
                break;
            case "msgEnterGuideRoom":
                listener.onMsgEnterGuideRoom(message, content);
                break;
            case "msgExitGuideRoom":
                listener.onMsgExitGuideRoom(message, content);
                break;
            // Unknown guide-room event types are dropped silently, with no fallback callback.
            default:
                break;
        }
    }

    /**
     * 拆解消息转为模式消息传递出去
     *
     * @param jsonStr  消息 json 格式
     * @param listener 消息监听器
     */
    public static void unPackMessage(String jsonStr, long timestamp, OnMessageListener listener) {

        // jsonstr转对象
        ReceiveMessage message = GsonHelper.praseReceiveMessage(jsonStr);
        // A null result from parsing the JSON, for example for text that is not a message
        // envelope, ends processing here.
        if (message == null) {
            LogUtil.w(TAG, "[sfs] unPackMessage() message is null");
            return;
        }

        // 过滤不是当前房间id的消息
        int msgRoomId = message.roomId;
        int curRoomId = CoreParameter.getRoomId();
        // A room id of 0 on either side disables this check. For example, message room 12 with
        // current room 0 passes, message room 12 with current room 15 is dropped, and message room
        // 15 with current room 15 passes.
        if (msgRoomId != 0 && curRoomId != 0 && msgRoomId != curRoomId) {
            LogUtil.w(TAG, "[sfs] unPackMessage() msgRoomId: " + msgRoomId + ", curRoomId: " + curRoomId);
            return;
        }

        // 校验是否是定向发送消息，是的话过滤掉当前用户无关的消息
        List<String> toUserIds = message.toUserIds;
        String selfUiserId = CoreParameter.getUserId();
        // A message aimed at specific users is dropped only when four conditions hold: its target
        // list is non-empty, this user's id is known, that id is not in the list, and
        // CoreParameter has exclude-me filtering turned on.
        if (!CollectionUtil.isEmpty(toUserIds) && !TextUtils.isEmpty(selfUiserId) && !toUserIds.contains(selfUiserId) && CoreParameter.isFilterMessageExcludeMe()) {
            LogUtil.w(TAG, "[sfs] unPackMessage() the msg is not mine");
            return;
        }

        // 机器人加人、点赞消息忽略打印，太多了
        if (jsonStr != null && !jsonStr.contains("robotAddUser") && !jsonStr.contains("userLike")) {
            LogUtil.i(TAG, "[sfs] " + jsonStr + ", timestamp: " + timestamp);
        }

        // The timestamp must be replaced before filterReceiveMessage runs, because that filter,
        // the control filter and the custom-message check all measure age from this field.
        message.timestamp = timestamp;

        // 过滤指定的 message
        if (filterReceiveMessage(message)) {
            LogUtil.w(TAG, "[sfs] unPackMessage() Receive message was filtered");
            return;
        }

        // 过滤非法消息类型
        int requestMsgType = message.requestMsgType;
        // Only request types 1 through 4 are accepted; any other value, including 0 from a missing
        // field, is logged as an error and dropped.
        if (requestMsgType != 1 &&
                requestMsgType != 2 &&
                requestMsgType != 3 &&
                requestMsgType != 4) {
            LogUtil.e(TAG, "[sfs] unPackMessage() Receive message is illegal");
            return;
        }

        List<Message.Payload> payloads = message.payload;
        // A message without payloads has nothing to dispatch; this also keeps the loop below from
        // reading a null list.
        if (payloads == null || payloads.isEmpty()) {
            LogUtil.w(TAG, "[sfs] unPackMessage() payload is empty");
            return;
        }

        // The payloads are handled in list order, and each one can trigger its own callback. The
        // kind checks are tried one after another, and a payload of no known kind is skipped.
        for (Message.Payload payload : message.payload) {
            if (payload.isCustomPayload()) {
                Message.CustomContent customContent = ((Message.CustomPayload) payload).content;
                if (customContent != null) {
                    unPackCustomMsg(message, customContent, listener);
                }
            } else if (payload.isTextPayload()) {
                // Text and face payload contents are passed straight to the listener without a
                // null check, unlike the custom, control, template and guide contents.
                listener.onMsgText(message, ((Message.TextPayload) payload).content);
            } else if (payload.isFacePayload()) {
                listener.onMsgFace(message, ((Message.FacePayload) payload).content);
            } else if (payload.isControlPayload()) {
                Message.ControlContent controlContent = ((Message.ControlPayload) payload).content;
                if (controlContent != null) {
                    unPackControlMsg(message, controlContent, listener);
                }
            } else if (payload.isTemplatePayload()) {
                Message.TemplateContent templateContent = ((Message.TemplatePayload) payload).content;
                if (templateContent != null) {
                    unPackTemplateMsg(message, templateContent, listener);
                }
            } else if (payload.isGuidePayload()) {
                Message.GuideRoomContent guideRoomContent = ((Message.GuidePayload) payload).content;
                if (guideRoomContent != null) {
                    unPackGuideRoomMsg(message, guideRoomContent, listener);
                }
            }
        }

    }

    /**
     * 解析模板消息
     *
     * @param message  IM消息顶层信息
     * @param listener 消息监听器
     */
    private static void unPackTemplateMsg(ReceiveMessage message, Message.TemplateContent content, OnMessageListener listener) {
        // Null content or an empty type means the template is ignored.
        if (content == null || TextUtils.isEmpty(content.type)) {
            return;
        }

        // Only templates of type text reach onMsgTemplate; other template types are dropped
        // without a log line.
        switch (content.type) {
            case "text":
                listener.onMsgTemplate(message, content);
                break;
            default:
                break;
        }
    }
}
