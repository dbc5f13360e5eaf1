/*
 * One callback per room message kind. Every method gets the received message first. Most then get
 * the control content plus a payload object typed for that kind. Guide-room methods get
 * GuideRoomContent instead, and face, text, template and custom methods get their own content
 * class with no control content. Implementers must define every method; SimpleMessageImpl supplies
 * empty bodies for all of them.
 */
package com.ke.live.controller.im;

import com.ke.live.controller.entity.GuideHouseMsg;
import com.ke.live.controller.entity.KeywordsTip;
import com.ke.live.controller.entity.PopToast;
import com.ke.live.controller.entity.RealTimeData;
import com.ke.live.controller.entity.vod.EndVodExt;
import com.ke.live.controller.entity.vod.RemindAnchorVod;
import com.ke.live.controller.entity.vod.RequireVod;
import com.ke.live.controller.entity.vod.StartVodExt;
import com.ke.live.controller.entity.vod.VodUrlGenerateExt;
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

/**
 * The room messages that MessageDispatcher unpacks, one method a kind.
 */
public interface OnMessageListener {

    void onMsgAcceptInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, AcceptInviteMsgExt ext);

    /**
     * This is the only payload method given custom content rather than control content.
     */
    void onMsgAdmin(ReceiveMessage receiveMessage, Message.CustomContent customContent, Admin admin);

    /**
     * EndVodExt declares no fields, so this argument adds no data beyond the message and control
     * content.
     */
    void onMsgAnchorEndVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, EndVodExt endVod);

    /**
     * StartVodExt declares no fields either, so the typed argument adds no data.
     */
    void onMsgAnchorStartVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, StartVodExt startVod);

    /**
     * There is no typed payload; only the message and control content are passed.
     */
    void onMsgAudienceOpenVodList(ReceiveMessage receiveMessage, Message.ControlContent controlContent);

    /**
     * RequireVod declares no fields, so this argument adds no data.
     */
    void onMsgAudienceRequireVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RequireVod requireVod);

    void onMsgAudit(ReceiveMessage receiveMessage, Message.ControlContent controlContent, AuditResponse ext);

    /**
     * Busy line carries control content only.
     */
    void onMsgBusyLine(ReceiveMessage receiveMessage, Message.ControlContent controlContent);

    void onMsgCancelInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, CancelInviteMsgExt ext);

    /**
     * Guide-room change gets GuideRoomContent and no control content, the same shape as enter,
     * exit and state.
     */
    void onMsgChangeHouseGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoom);

    /**
     * This is one of six methods sharing RealTimeData, so the method called, not the payload type,
     * tells the kinds apart.
     */
    void onMsgClickHouseCard(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData interest);

    /**
     * A plain control message with no typed payload.
     */
    void onMsgControl(ReceiveMessage receiveMessage, Message.ControlContent controlContent);

    /**
     * Countdown carries control content only.
     */
    void onMsgCountdown(ReceiveMessage receiveMessage, Message.ControlContent controlContent);

    /**
     * Custom content without a typed payload, unlike onMsgAdmin.
     */
    void onMsgCustom(ReceiveMessage receiveMessage, Message.CustomContent customContent);

    /**
     * Room dismissal carries control content only.
     */
    void onMsgDismissRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent);

    void onMsgEnterGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoom);

    void onMsgEnterRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, EnterRoom room);

    void onMsgExitGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoom);

    /**
     * Face messages get FaceContent and no control content.
     */
    void onMsgFace(ReceiveMessage receiveMessage, Message.FaceContent faceContent);

    /**
     * The payload here is ForbiddenWords, a different class from the ForbiddenState that
     * LiveApi.getForbiddenState returns.
     */
    void onMsgForbiddenWords(ReceiveMessage receiveMessage, Message.ControlContent controlContent, ForbiddenWords forbiddenWords);

    /**
     * GiftController has no handler of its own, so gift handling must live in implementations of
     * this method.
     */
    void onMsgGiftSend(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GiftInfo giftInfo);

    void onMsgInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, InviteMsgExt ext);

    /**
     * Another RealTimeData method; see onMsgClickHouseCard.
     */
    void onMsgKeepUserStay(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData interest);

    void onMsgKickPeople(ReceiveMessage receiveMessage, Message.ControlContent controlContent, KickPeople kickPeople);

    void onMsgLeaveForWhile(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LeaveForWhile lfw);

    void onMsgLeaveRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LeaveRoom room);

    /**
     * LianMai is also the data type of LiveApi.getTalkingList, so pushed and fetched values share
     * one class.
     */
    void onMsgLianMai(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LianMai lianMai);

    /**
     * LikeCountsInfo is also what LiveApi.getLikeCounts returns.
     */
    void onMsgLikesIncrease(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LikeCountsInfo likeCounts);

    /**
     * Guide end carries GuideHouseMsg, the same type as guide start.
     */
    void onMsgLiveGuideEnd(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GuideHouseMsg returnDTO);

    /**
     * Only the method called tells guide start from guide end, since both carry GuideHouseMsg.
     */
    void onMsgLiveGuideStart(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GuideHouseMsg returnDTO);

    /**
     * RealTimeData again, here for a user's first entry.
     */
    void onMsgNewUserFirstEnterRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData interest);

    /**
     * KeywordsTip declares no fields, so this argument adds no data.
     */
    void onMsgOpenBottomTip(ReceiveMessage receiveMessage, Message.ControlContent controlContent, KeywordsTip keywordsTip);

    void onMsgOperateAudio(ReceiveMessage receiveMessage, Message.ControlContent controlContent, OperateAudio operateAudio);

    void onMsgOperateVideo(ReceiveMessage receiveMessage, Message.ControlContent controlContent, OperateVideo operateVideo);

    /**
     * PopToast declares no fields, so this argument adds no data.
     */
    void onMsgPopToast(ReceiveMessage receiveMessage, Message.ControlContent controlContent, PopToast popToast);

    void onMsgRaise(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RaiseHand ext);

    void onMsgRejectInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RejectInviteMsgExt ext);

    /**
     * RemindAnchorVod declares no fields, so this argument adds no data.
     */
    void onMsgRemindAnchorVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RemindAnchorVod remindAnchorVod);

    void onMsgRevoke(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RevokeMsg revokeMsg);

    void onMsgRobotUsers(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RobotAddUser robotAddUser);

    /**
     * The payload is named roomActive here but is the same RealTimeData class as the interest
     * methods.
     */
    void onMsgRoomActive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData roomActive);

    void onMsgRoomRank(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RoomRank roomRank);

    /**
     * The payload is ShareSandTable from the im package, not the controller's ShareSandTableBody.
     */
    void onMsgShareSandTable(ReceiveMessage receiveMessage, Message.ControlContent controlContent, ShareSandTable shareSandTable);

    void onMsgStartLive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, CdnMap data);

    /**
     * Guide-room state gets GuideRoomContent only.
     */
    void onMsgStateGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoom);

    void onMsgStopLive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LiveStopInfo stopInfo);

    /**
     * Shares SwitchVideoCdnMap with onMsgSwitchVideo; only the method called tells the two apart.
     */
    void onMsgSwitchCDN(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchVideoCdnMap switchVideoCdnMap);

    void onMsgSwitchHomeScreen(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchHomeScreenMsgExt ext);

    /**
     * Same payload type as onMsgSwitchCDN.
     */
    void onMsgSwitchVideo(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchVideoCdnMap switchVideoCdnMap);

    /**
     * Template messages get TemplateContent only.
     */
    void onMsgTemplate(ReceiveMessage receiveMessage, Message.TemplateContent templateContent);

    /**
     * Text messages get TextContent only, with no control content.
     */
    void onMsgText(ReceiveMessage receiveMessage, Message.TextContent textContent);

    /**
     * RealTimeData for common preferences.
     */
    void onMsgUserCommonPrefer(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData interest);

    /**
     * RealTimeData for user interest.
     */
    void onMsgUserInterest(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData interest);

    /**
     * User offline carries control content only.
     */
    void onMsgUserOffLine(ReceiveMessage receiveMessage, Message.ControlContent controlContent);

    void onMsgVideoRecord(ReceiveMessage receiveMessage, Message.ControlContent controlContent, VideoRecord videoRecord);

    /**
     * VodUrlGenerateExt declares no fields, so this argument adds no data.
     */
    void onMsgVodUrlGenerate(ReceiveMessage receiveMessage, Message.ControlContent controlContent, VodUrlGenerateExt vodUrlGenerate);

    void onMsgWhiteBoardStatus(ReceiveMessage receiveMessage, Message.ControlContent controlContent, WhiteBoardStatus whiteBoardStatus);

    /**
     * Clearing the barrage carries no payload.
     */
    void onMsgClearBarrage(ReceiveMessage receiveMessage, Message.ControlContent controlContent);
}
