/*
 * Callback contract for the room's typed IM messages. Each method receives the raw ReceiveMessage
 * and the parsed content part (control, custom, face, template or text). Most control messages
 * also come with a payload object decoded for that message type. There are no default bodies, so
 * an implementer must supply every method, and an empty one simply drops that kind of message.
 * Plain chat arrives through onMsgText, faces and templates through their own methods, and
 * everything else arrives as a control or custom message.
 */
package com.ke.live.im.core;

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

public interface OnMessageListener {

    /**
     * Admin commands are the only ones that arrive as custom content rather than control content.
     */
    void onMsgAdmin(ReceiveMessage receiveMessage, Message.CustomContent customContent, Admin admin);
    void onMsgAudit(ReceiveMessage receiveMessage, Message.ControlContent controlContent, AuditResponse auditResponse);
    /**
     * Some control messages carry no payload object: busy line, countdown, dismiss room and user
     * offline get only the control content.
     */
    void onMsgBusyLine(ReceiveMessage receiveMessage, Message.ControlContent controlContent);
    void onMsgCountdown(ReceiveMessage receiveMessage, Message.ControlContent controlContent);
    void onMsgDismissRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent);
    void onMsgEnterRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, EnterRoom enterRoom);
    /**
     * Face, template and text messages each have their own content type and no control part.
     */
    void onMsgFace(ReceiveMessage receiveMessage, Message.FaceContent faceContent);
    void onMsgForbiddenWords(ReceiveMessage receiveMessage, Message.ControlContent controlContent, ForbiddenWords forbiddenWords);
    /**
     * The gift payload is typed as LiveGift.
     */
    void onMsgGiftSend(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LiveGift liveGift);
    void onMsgKickPeople(ReceiveMessage receiveMessage, Message.ControlContent controlContent, KickPeople kickPeople);
    void onMsgLeaveRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LeaveRoom leaveRoom);
    /**
     * The LianMai payload says whether the link starts or ends, and which users are linked.
     */
    void onMsgLianMai(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LianMai lianMai);
    void onMsgLikesIncrease(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LikeCountsInfo likeCountsInfo);
    void onMsgRaise(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RaiseHand raiseHand);
    void onMsgRevoke(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RevokeMsg revokeMsg);
    void onMsgRobotUsers(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RobotAddUser robotAddUser);
    void onMsgRoomRank(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RoomRank roomRank);
    /**
     * The start-live payload is a CdnMap holding the stream's pull addresses.
     */
    void onMsgStartLive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, CdnMap cdnMap);
    void onMsgStopLive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LiveStopInfo liveStopInfo);
    /**
     * Switching CDN and switching video share the SwitchVideoCdnMap payload, so a handler tells
     * them apart only by which method was called.
     */
    void onMsgSwitchCDN(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchVideoCdnMap switchVideoCdnMap);
    void onMsgSwitchVideo(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchVideoCdnMap switchVideoCdnMap);
    void onMsgTemplate(ReceiveMessage receiveMessage, Message.TemplateContent templateContent);
    void onMsgText(ReceiveMessage receiveMessage, Message.TextContent textContent);
    void onMsgUserOffLine(ReceiveMessage receiveMessage, Message.ControlContent controlContent);
    void onMsgWiteBoardStatus(ReceiveMessage receiveMessage, Message.ControlContent controlContent, WhiteBoardStatus whiteBoardStatus);
}
