/*
 * Turns batches of incoming Tencent IM messages into typed callbacks on an OnMessageListener.
 * onMessage pulls a JSON string out of each text element or custom group-system element, and
 * unPackMessage parses it into a ReceiveMessage and walks its payload list. Each payload kind goes
 * either straight to the listener or through unPackControlMsg, unPackCustomMsg or
 * unPackTemplateMsg, which pick a callback by a command or type string. The class holds no state;
 * everything flows through the arguments, and the listener is called synchronously on the caller's
 * thread.
 */
package com.ke.live.im.core;

import android.text.TextUtils;

import com.ke.live.gift.entity.LiveGift;
import com.ke.live.im.entity.Admin;
import com.ke.live.im.entity.AuditResponse;
import com.ke.live.im.entity.CdnMap;
import com.ke.live.im.entity.EnterRoom;
import com.ke.live.im.entity.ForbiddenWords;
import com.ke.live.im.entity.KickPeople;
import com.ke.live.im.entity.LeaveRoom;
import com.ke.live.im.entity.LianMai;
import com.ke.live.im.entity.LikeCountsInfo;
import com.ke.live.im.entity.LiveStopInfo;
import com.ke.live.im.entity.Message;
import com.ke.live.im.entity.RaiseHand;
import com.ke.live.im.entity.ReceiveMessage;
import com.ke.live.im.entity.RevokeMsg;
import com.ke.live.im.entity.RobotAddUser;
import com.ke.live.im.entity.RoomRank;
import com.ke.live.im.entity.SwitchVideoCdnMap;
import com.ke.live.im.entity.WhiteBoardStatus;
import com.ke.live.im.helper.GsonHelper;
import com.ke.live.utils.GsonUtils;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Only static methods; nothing is kept between calls, so each call may pass the same listener or a
 * different one.
 */
public class MessageDispatcher {

    /**
     * 消息分发
     */
    public static void onMessage(List<TIMMessage> timMessages, OnMessageListener listener) {

        // A null list is ignored; an empty list simply skips the loop.
        if (timMessages == null) {
            return;
        }

        // Walks the list from the last index down to the first, so for a batch [a, b, c] the
        // listener sees c's callbacks, then b's, then a's.
        for (int i = timMessages.size() - 1; i >= 0; i--) {
            TIMMessage timMsg = timMessages.get(i);
            if (timMsg == null) {
                continue;
            }

            // 过滤自己的
            if (timMsg.isSelf()) {
                // Messages sent by this client are dropped here, which keeps a message posted
                // through TIMSend from being dispatched back to the sender's own listener.
                continue;
            }

            // One message can carry several elements; each is unpacked on its own, in element
            // order.
            for (int j = 0; j < timMsg.getElementCount(); ++j) {
                TIMElem elem = timMsg.getElement(j);
                if (elem == null)
                    continue;

                // Only GroupSystem and Text elements are handled; an element of any other type
                // falls through both branches and produces no callback.
                TIMElemType elemType = elem.getType();
                if (elemType == TIMElemType.GroupSystem) { // 自定义消息
                    TIMGroupSystemElem timSys = (TIMGroupSystemElem) elem;
                    // Among group-system elements only the custom-info subtype carries a JSON
                    // body; other subtypes are skipped without any callback.
                    if (timSys.getSubtype() != TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO) {
                        continue;
                    }
                    // The try wraps each element, so an exception while parsing or inside a
                    // listener callback stops only the remaining payloads of this element; the
                    // loops go on with the next element and message.
                    try {
                        // The custom body arrives as raw bytes and is decoded as UTF-8 before
                        // parsing.
                        String json = new String(timSys.getUserData(), StandardCharsets.UTF_8);
                        unPackMessage(json, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (elemType == TIMElemType.Text) {  // 文本消息
                    try {
                        // A text element holds the same JSON envelope that TIMSend.sendMessage
                        // writes, so it takes the same unPackMessage path as the custom body.
                        String json = ((TIMTextElem) elem).getText();
                        unPackMessage(json, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Routes a control payload to one listener method by its command string. For most commands the
     * ext string is parsed with GsonUtils into the matching entity class, and an empty ext is
     * passed on as a null entity rather than skipped. Commands not listed in the switch are
     * ignored.
     */
    private static void unPackControlMsg(ReceiveMessage receiveMessage, Message.ControlContent control, OnMessageListener listener) {
        // Without a command there is nothing to switch on, so the payload is dropped.
        if (control == null || TextUtils.isEmpty(control.command)) {
            return;
        }

        switch (control.command) {
            //进入直播间
            case "enterRoom":
                // Example: command "enterRoom" with ext "" calls onMsgEnterRoom(receiveMessage,
                // control, null); with a non-empty ext the third argument is ext parsed as
                // EnterRoom.
                listener.onMsgEnterRoom(receiveMessage, control, TextUtils.isEmpty(control.ext)
                        ? null : GsonUtils.getData(control.ext, EnterRoom.class));
                break;

            //离开直播间
            case "leaveRoom":
                listener.onMsgLeaveRoom(receiveMessage, control, TextUtils.isEmpty(control.ext)
                        ? null : GsonUtils.getData(control.ext, LeaveRoom.class));
                break;

            //用户离线
            case "userOffline":
                // userOffline, countDown, dismissRoom and busyline parse no ext entity; the
                // listener gets only the envelope and the raw control content.
                listener.onMsgUserOffLine(receiveMessage, control);
                break;

            //踢人
            case "kickPeople":
                listener.onMsgKickPeople(receiveMessage, control, TextUtils.isEmpty(control.ext)
                        ? null : GsonUtils.getData(control.ext, KickPeople.class));
                break;

            //举手
            case "raiseHand":
                listener.onMsgRaise(receiveMessage, control, TextUtils.isEmpty(control.ext)
                        ? null : GsonUtils.getData(control.ext, RaiseHand.class));
                break;

            //机器人加入用户
            case "robotAddUser":
                listener.onMsgRobotUsers(receiveMessage, control, TextUtils.isEmpty(control.ext)
                        ? null : GsonUtils.getData(control.ext, RobotAddUser.class));
                break;
            //连麦与断开
            case "lianMai":
                listener.onMsgLianMai(receiveMessage, control, TextUtils.isEmpty(control.ext)
                        ? null : GsonUtils.getData(control.ext, LianMai.class));
                break;

            //敏感词过滤列表
            case "forbiddenWords":
                listener.onMsgForbiddenWords(receiveMessage, control, TextUtils.isEmpty(control.ext)
                        ? null : GsonUtils.getData(control.ext, ForbiddenWords.class));
                break;

            //撤销消息
            case "revokeMsg":
                listener.onMsgRevoke(receiveMessage, control, TextUtils.isEmpty(control.ext)
                        ? null : GsonUtils.getData(control.ext, RevokeMsg.class));
                break;

            //礼物
            case "giftSend":
                // Gift payloads are parsed into the gift module's LiveGift entity.
                listener.onMsgGiftSend(receiveMessage, control, TextUtils.isEmpty(control.ext)
                        ? null : GsonUtils.getData(control.ext, LiveGift.class));

                break;

            //直播审核
            case "auditMsg":
                listener.onMsgAudit(receiveMessage, control, TextUtils.isEmpty(control.ext)
                        ? null : GsonUtils.getData(control.ext, AuditResponse.class));
                break;

            //直播开始
            case "liveStart":
                listener.onMsgStartLive(receiveMessage, control, TextUtils.isEmpty(control.ext)
                        ? null : GsonUtils.getData(control.ext, CdnMap.class));
                break;
            case "countDown":
                listener.onMsgCountdown(receiveMessage, control);
                break;

            //直播结束
            case "liveStop":
                // Unlike most commands, liveStop with an empty ext produces no callback at all, so
                // onMsgStopLive is only called when ext is non-empty.
                if (!TextUtils.isEmpty(control.ext)) {
                    listener.onMsgStopLive(receiveMessage, control, GsonUtils.getData(control.ext, LiveStopInfo.class));
                }
                break;

            //点赞计数
            case "userLike":
                // userLike follows the same rule: no ext, no onMsgLikesIncrease call.
                if (!TextUtils.isEmpty(control.ext)) {
                    listener.onMsgLikesIncrease(receiveMessage, control, GsonUtils.getData(control.ext, LikeCountsInfo.class));
                }
                break;

            //房间排名
            case "roomRanking":
                listener.onMsgRoomRank(receiveMessage, control, TextUtils.isEmpty(control.ext)
                        ? null : GsonUtils.getData(control.ext, RoomRank.class));
                break;

            case "cdnCut":
                // cdnCut and switchVideo both parse ext as SwitchVideoCdnMap but reach different
                // listener methods.
                listener.onMsgSwitchCDN(receiveMessage, control, TextUtils.isEmpty(control.ext)
                        ? null : GsonUtils.getData(control.ext, SwitchVideoCdnMap.class));
                break;

            case "switchVideo":
                listener.onMsgSwitchVideo(receiveMessage, control, TextUtils.isEmpty(control.ext)
                        ? null : GsonUtils.getData(control.ext, SwitchVideoCdnMap.class));
                break;

            case "dismissRoom":
                listener.onMsgDismissRoom(receiveMessage, control);
                break;

            case "busyline":
                listener.onMsgBusyLine(receiveMessage, control);
                break;

            case "whiteBoardOperation":
                listener.onMsgWiteBoardStatus(receiveMessage, control, TextUtils.isEmpty(control.ext)
                        ? null : GsonUtils.getData(control.ext, WhiteBoardStatus.class));
                break;
        }
    }

    /**
     * Custom payloads are keyed by command and carry their body in data rather than ext; only
     * "admin" is recognised, its data parsed as Admin or passed as null when empty, and any other
     * command is dropped.
     */
    private static void unPackCustomMsg(ReceiveMessage receiveMessage, Message.CustomContent customContent, OnMessageListener listener) {
        if (customContent == null || TextUtils.isEmpty(customContent.command)) {
            return;
        }

        switch (customContent.command) {
            case "admin":
                listener.onMsgAdmin(receiveMessage, customContent, TextUtils.isEmpty(customContent.data) ? null: GsonUtils.getData(customContent.data, Admin.class));
                break;
        }

    }

    /**
     * Template payloads are dispatched by type, not command; only "text" reaches onMsgTemplate,
     * which is the type MessageGenerateHelper.generateTemplateMessage sets.
     */
    private static void unPackTemplateMsg(ReceiveMessage receiveMessage, Message.TemplateContent templateContent, OnMessageListener listener) {
        if (templateContent == null || TextUtils.isEmpty(templateContent.type)) {
            return;
        }

        switch (templateContent.type) {
            case "text":
                listener.onMsgTemplate(receiveMessage, templateContent);
                break;
        }
    }

    /**
     * Parses one JSON body and fans its payloads out in list order; one ReceiveMessage can
     * therefore produce several callbacks, each given the same receiveMessage as context.
     */
    private static void unPackMessage(String json, OnMessageListener listener) {
        ReceiveMessage receiveMessage = GsonHelper.praseReceiveMessage(json);
        // A null result from GsonHelper.praseReceiveMessage ends handling of this body without any
        // callback.
        if (receiveMessage == null) {
            return;
        }

        if (receiveMessage.payload == null || receiveMessage.payload.isEmpty()) {
            return;
        }

        for (Message.Payload payload : receiveMessage.payload) {
            // The is...Payload checks decide which subclass to cast to, and a payload matching
            // none of them is skipped. Text and face payloads go to the listener even when their
            // content is null, while control, custom and template payloads need non-null content.
            if (payload.isTextPayload()) {
                Message.TextPayload textPayload = (Message.TextPayload) payload;
                listener.onMsgText(receiveMessage, textPayload.content);
            } else if (payload.isFacePayload()) {
                Message.FacePayload facePayload = (Message.FacePayload) payload;
                listener.onMsgFace(receiveMessage, facePayload.content);
            } else if (payload.isControlPayload()) {
                Message.ControlPayload controlPayload = (Message.ControlPayload) payload;
                if (controlPayload.content != null) {
                    unPackControlMsg(receiveMessage, controlPayload.content, listener);
                }
            } else if (payload.isCustomPayload()) {
                Message.CustomPayload customPayload = (Message.CustomPayload) payload;
                if (customPayload.content != null) {
                    unPackCustomMsg(receiveMessage, customPayload.content, listener);
                }
            } else if (payload.isTemplatePayload()) {
                Message.TemplatePayload templatePayload = (Message.TemplatePayload) payload;
                if (templatePayload.content != null) {
                    unPackTemplateMsg(receiveMessage, templatePayload.content, listener);
                }
            }
        }
    }
}
