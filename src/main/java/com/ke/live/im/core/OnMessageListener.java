package com.ke.live.im.core;

public interface OnMessageListener {

    void onMsgAdmin(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.CustomContent p1, com.ke.live.im.entity.Admin p2);
    void onMsgAudit(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.ControlContent p1, com.ke.live.im.entity.AuditResponse p2);
    void onMsgBusyLine(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.ControlContent p1);
    void onMsgCountdown(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.ControlContent p1);
    void onMsgDismissRoom(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.ControlContent p1);
    void onMsgEnterRoom(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.ControlContent p1, com.ke.live.im.entity.EnterRoom p2);
    void onMsgFace(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.FaceContent p1);
    void onMsgForbiddenWords(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.ControlContent p1, com.ke.live.im.entity.ForbiddenWords p2);
    void onMsgGiftSend(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.ControlContent p1, com.ke.live.gift.entity.LiveGift p2);
    void onMsgKickPeople(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.ControlContent p1, com.ke.live.im.entity.KickPeople p2);
    void onMsgLeaveRoom(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.ControlContent p1, com.ke.live.im.entity.LeaveRoom p2);
    void onMsgLianMai(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.ControlContent p1, com.ke.live.im.entity.LianMai p2);
    void onMsgLikesIncrease(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.ControlContent p1, com.ke.live.im.entity.LikeCountsInfo p2);
    void onMsgRaise(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.ControlContent p1, com.ke.live.im.entity.RaiseHand p2);
    void onMsgRevoke(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.ControlContent p1, com.ke.live.im.entity.RevokeMsg p2);
    void onMsgRobotUsers(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.ControlContent p1, com.ke.live.im.entity.RobotAddUser p2);
    void onMsgRoomRank(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.ControlContent p1, com.ke.live.im.entity.RoomRank p2);
    void onMsgStartLive(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.ControlContent p1, com.ke.live.im.entity.CdnMap p2);
    void onMsgStopLive(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.ControlContent p1, com.ke.live.im.entity.LiveStopInfo p2);
    void onMsgSwitchCDN(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.ControlContent p1, com.ke.live.im.entity.SwitchVideoCdnMap p2);
    void onMsgSwitchVideo(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.ControlContent p1, com.ke.live.im.entity.SwitchVideoCdnMap p2);
    void onMsgTemplate(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.TemplateContent p1);
    void onMsgText(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.TextContent p1);
    void onMsgUserOffLine(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.ControlContent p1);
    void onMsgWiteBoardStatus(com.ke.live.im.entity.ReceiveMessage p0, com.ke.live.im.entity.Message.ControlContent p1, com.ke.live.im.entity.WhiteBoardStatus p2);
}
