/*
 * Each OnMessageListener method here has an empty body and reads none of its arguments, so null
 * arguments cause no error and the class holds no state. A subclass that overrides a method need
 * not call super, since super does nothing.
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
 * An OnMessageListener that ignores every message; subclasses override what they handle.
 */
public class SimpleMessageImpl implements OnMessageListener {

    /**
     * Empty; the accept ext is never read.
     */
    @Override
    public void onMsgAcceptInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, AcceptInviteMsgExt ext) {
    }

    /**
     * Empty; neither the custom content nor the Admin payload is read.
     */
    @Override
    public void onMsgAdmin(ReceiveMessage receiveMessage, Message.CustomContent customContent, Admin admin) {
    }

    /**
     * Empty; the EndVodExt argument is never read.
     */
    @Override
    public void onMsgAnchorEndVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, EndVodExt endVod) {
    }

    /**
     * Empty; the StartVodExt argument is never read.
     */
    @Override
    public void onMsgAnchorStartVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, StartVodExt startVod) {
    }

    @Override
    public void onMsgAudienceOpenVodList(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {
    }

    @Override
    public void onMsgAudienceRequireVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RequireVod requireVod) {
    }

    /**
     * Empty; the AuditResponse is never read.
     */
    @Override
    public void onMsgAudit(ReceiveMessage receiveMessage, Message.ControlContent controlContent, AuditResponse ext) {
    }

    @Override
    public void onMsgBusyLine(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {
    }

    @Override
    public void onMsgCancelInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, CancelInviteMsgExt ext) {
    }

    /**
     * Empty, like every guide-room method here.
     */
    @Override
    public void onMsgChangeHouseGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoom) {
    }

    /**
     * Empty, like the other five RealTimeData methods here.
     */
    @Override
    public void onMsgClickHouseCard(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData interest) {
    }

    @Override
    public void onMsgControl(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {
    }

    @Override
    public void onMsgCountdown(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {
    }

    @Override
    public void onMsgCustom(ReceiveMessage receiveMessage, Message.CustomContent customContent) {
    }

    /**
     * A dismissal is ignored unless a subclass overrides this.
     */
    @Override
    public void onMsgDismissRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {
    }

    @Override
    public void onMsgEnterGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoom) {
    }

    @Override
    public void onMsgEnterRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, EnterRoom room) {
    }

    @Override
    public void onMsgExitGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoom) {
    }

    @Override
    public void onMsgFace(ReceiveMessage receiveMessage, Message.FaceContent faceContent) {
    }

    @Override
    public void onMsgForbiddenWords(ReceiveMessage receiveMessage, Message.ControlContent controlContent, ForbiddenWords forbiddenWords) {
    }

    /**
     * GiftController has no handler either, so gifts are dropped unless a subclass overrides this.
     */
    @Override
    public void onMsgGiftSend(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GiftInfo giftInfo) {
    }

    /**
     * Empty; the invite ext is never read.
     */
    @Override
    public void onMsgInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, InviteMsgExt ext) {
    }

    @Override
    public void onMsgKeepUserStay(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData interest) {
    }

    /**
     * A kick notice is ignored unless a subclass overrides this.
     */
    @Override
    public void onMsgKickPeople(ReceiveMessage receiveMessage, Message.ControlContent controlContent, KickPeople kickPeople) {
    }

    @Override
    public void onMsgLeaveForWhile(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LeaveForWhile lfw) {
    }

    @Override
    public void onMsgLeaveRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LeaveRoom room) {
    }

    /**
     * Empty; a pushed LianMai is not merged with any fetched list.
     */
    @Override
    public void onMsgLianMai(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LianMai lianMai) {
    }

    /**
     * Empty; like counts pushed here are not stored anywhere.
     */
    @Override
    public void onMsgLikesIncrease(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LikeCountsInfo likeCounts) {
    }

    /**
     * Guide end and start are both ignored here.
     */
    @Override
    public void onMsgLiveGuideEnd(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GuideHouseMsg returnDTO) {
    }

    @Override
    public void onMsgLiveGuideStart(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GuideHouseMsg returnDTO) {
    }

    @Override
    public void onMsgNewUserFirstEnterRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData interest) {
    }

    @Override
    public void onMsgOpenBottomTip(ReceiveMessage receiveMessage, Message.ControlContent controlContent, KeywordsTip keywordsTip) {
    }

    /**
     * Empty; audio operations have no effect unless overridden.
     */
    @Override
    public void onMsgOperateAudio(ReceiveMessage receiveMessage, Message.ControlContent controlContent, OperateAudio operateAudio) {
    }

    /**
     * Empty; video operations have no effect unless overridden.
     */
    @Override
    public void onMsgOperateVideo(ReceiveMessage receiveMessage, Message.ControlContent controlContent, OperateVideo operateVideo) {
    }

    @Override
    public void onMsgPopToast(ReceiveMessage receiveMessage, Message.ControlContent controlContent, PopToast popToast) {
    }

    @Override
    public void onMsgRaise(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RaiseHand ext) {
    }

    @Override
    public void onMsgRejectInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RejectInviteMsgExt ext) {
    }

    @Override
    public void onMsgRemindAnchorVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RemindAnchorVod remindAnchorVod) {
    }

    @Override
    public void onMsgRevoke(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RevokeMsg revokeMsg) {
    }

    @Override
    public void onMsgRobotUsers(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RobotAddUser robotAddUser) {
    }

    @Override
    public void onMsgRoomActive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData roomActive) {
    }

    @Override
    public void onMsgRoomRank(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RoomRank roomRank) {
    }

    @Override
    public void onMsgShareSandTable(ReceiveMessage receiveMessage, Message.ControlContent controlContent, ShareSandTable shareSandTable) {
    }

    /**
     * Empty; the CdnMap of a live start is never read.
     */
    @Override
    public void onMsgStartLive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, CdnMap data) {
    }

    @Override
    public void onMsgStateGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoom) {
    }

    /**
     * A live stop is ignored unless a subclass overrides this.
     */
    @Override
    public void onMsgStopLive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LiveStopInfo stopInfo) {
    }

    /**
     * Empty, as is its twin onMsgSwitchVideo.
     */
    @Override
    public void onMsgSwitchCDN(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchVideoCdnMap switchVideoCdnMap) {
    }

    @Override
    public void onMsgSwitchHomeScreen(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchHomeScreenMsgExt ext) {
    }

    @Override
    public void onMsgSwitchVideo(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchVideoCdnMap switchVideoCdnMap) {
    }

    @Override
    public void onMsgTemplate(ReceiveMessage receiveMessage, Message.TemplateContent templateContent) {
    }

    /**
     * Text messages are dropped unless a subclass overrides this.
     */
    @Override
    public void onMsgText(ReceiveMessage receiveMessage, Message.TextContent textContent) {
    }

    @Override
    public void onMsgUserCommonPrefer(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData interest) {
    }

    @Override
    public void onMsgUserInterest(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData interest) {
    }

    /**
     * An offline user is ignored unless a subclass overrides this.
     */
    @Override
    public void onMsgUserOffLine(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {
    }

    @Override
    public void onMsgVideoRecord(ReceiveMessage receiveMessage, Message.ControlContent controlContent, VideoRecord videoRecord) {
    }

    @Override
    public void onMsgVodUrlGenerate(ReceiveMessage receiveMessage, Message.ControlContent controlContent, VodUrlGenerateExt vodUrlGenerate) {
    }

    @Override
    public void onMsgWhiteBoardStatus(ReceiveMessage receiveMessage, Message.ControlContent controlContent, WhiteBoardStatus whiteBoardStatus) {
    }
    /**
     * Empty; clearing the barrage has no effect unless a subclass overrides this.
     */
    @Override
    public void onMsgClearBarrage(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {
    }

}
