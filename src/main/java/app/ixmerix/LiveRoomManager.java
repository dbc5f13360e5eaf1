/*
 * Joins a live room for ApproveInnerTrainingActivity and hands the resulting controller to that
 * activity. setRoomInfo must supply a token and room id first. start() then initializes the live
 * SDK, registers a node listener and an IM message listener under the room id, builds a
 * LiveController with the room parameters, passes the token to the network layer, sets audio and
 * video mute state and requests entry to the room. Once the IM group join succeeds, the node
 * callback attaches the controller to the activity. release() tears all this down and resets the
 * started flag; the kept room info and hostActivity let start() run again.
 */
package app.ixmerix;

import android.os.Bundle;
import android.text.TextUtils;

import app.net.ApiConfig;

import com.ke.live.basic.LiveInitializer;
import com.ke.live.controller.LiveController;
import com.ke.live.controller.LiveCoreParams;
import com.ke.live.controller.SimpleLiveNodeImpl;
import com.ke.live.controller.entity.GuideHouseMsg;
import com.ke.live.controller.entity.KeywordsTip;
import com.ke.live.controller.entity.PopToast;
import com.ke.live.controller.entity.RealTimeData;
import com.ke.live.controller.entity.vod.EndVodExt;
import com.ke.live.controller.entity.vod.RemindAnchorVod;
import com.ke.live.controller.entity.vod.RequireVod;
import com.ke.live.controller.entity.vod.StartVodExt;
import com.ke.live.controller.entity.vod.VodUrlGenerateExt;
import com.ke.live.controller.im.MessageManager;
import com.ke.live.controller.im.OnMessageListener;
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
import com.ke.live.controller.network.LiveServiceGeneratorManager;
import com.ke.live.controller.video.ICloudView;
import com.ke.live.controller.video.entity.RoomConfig;
import com.ke.live.framework.core.video.VideoManager;
import com.ke.training.intellect.model.IntellectTrainingLiveToken;
import com.ke.training.intellect.page.ApproveInnerTrainingActivity;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 功能：加载远程视频源
 */
public class LiveRoomManager {

    /**
     * Created in start() and cleared in release(), so it is non-null only between those calls.
     */
    private LiveController liveController;
    //当前页面的activity
    private ApproveInnerTrainingActivity activity;
    //构造时传入的activity，release()之后再次start()时使用
    private final ApproveInnerTrainingActivity hostActivity;
    private IntellectTrainingLiveToken liveToken;//加入直播间的token等信息
    /**
     * Set before any SDK setup in start() and cleared by release(); while it is set, start()
     * returns at once.
     */
    private boolean started = false;
    /**
     * Must be a decimal int string, since start() parses it with Integer.parseInt. It is also the
     * key for both listener registrations.
     */
    private String roomId;

    /**
     * Both fields begin as the same activity. Only activity is cleared by release(), and start()
     * restores it from hostActivity.
     */
    public LiveRoomManager(ApproveInnerTrainingActivity activity) {
        this.activity = activity;
        this.hostActivity = activity;
    }

    /**
     * Stops the controller before releasing it. Listeners are removed under the current roomId
     * whenever it is non-empty, even if start() never registered them. roomId and liveToken are
     * kept, so a later start() can rejoin the same room.
     */
    public void release() {
        if (liveController != null) {
            liveController.stop();
            liveController.onRelease();
            liveController = null;
        }
        if (!TextUtils.isEmpty(roomId)) {
            LiveController.unregisterLiveNodeListener(roomId);
            MessageManager.getInstance().unRegisterMessageListener(roomId);
        }
        activity = null;
        started = false;
    }

    /**
     * Returns silently when already started, or when setRoomInfo has not supplied a token and a
     * non-empty room id.
     */
    public void start() {
        if (started) {
            return;
        }
        if (liveToken == null || TextUtils.isEmpty(roomId)) {
            return;
        }
        // The flag is set and the activity restored before any setup happens.
        started = true;
        activity = hostActivity;
        // The last init argument is true for builds that are not online builds.
        LiveInitializer.getInstance().init(ScreenUtil2.getContext(), "",
                "", "", !ApiConfig.getInstance().isOnlineBuild());

        // Both listeners are registered under roomId before the controller exists and before entry
        // is requested, and release() removes them by the same key.
        LiveController.registerLiveNodeListener(roomId, new LiveNodeCallback());
        //ImMessageListener 监听直播间消息
        MessageManager.getInstance().registerMessageListener(roomId, new ImMessageListener());

        LiveCoreParams liveCoreParams = new LiveCoreParams();

        // Integer.parseInt throws NumberFormatException for non-numeric ids and for values outside
        // int range: "12345" gives 12345, while "3000000000" throws.
        liveCoreParams.roomId = Integer.parseInt(roomId);
        liveCoreParams.appScene = 1;
        liveCoreParams.userRole = 1;
        liveCoreParams.autoInitWriteBoard = false;
        liveCoreParams.userId = liveToken.keUserId;

        // Each call makes a new TXCloudVideoView on the activity held at that moment; keUserId is
        // not used to choose a view.
        liveController = new LiveController(activity, liveCoreParams, new ICloudView() {
            @Override
            public TXCloudVideoView getCloudVideoView(String keUserId) {
                return new TXCloudVideoView(activity);
            }
        });

        // The token values stored by setRoomInfo are handed to the network layer together with
        // roomId.
        LiveServiceGeneratorManager.getInstance().setToken(liveToken.appKey, liveToken.liveToken, liveToken.keUserId, roomId);

        // Remote audio plays and local audio is left unmuted, while the local preview is stopped
        // and local video is muted, so this client sends no video.
        VideoManager.getInstance().muteAllRemoteAudio(false);
        VideoManager.getInstance().stopLocalPreview();
        VideoManager.getInstance().muteLocalVideo(true);
        VideoManager.getInstance().muteLocalAudio(false);
        // Room entry is requested as the very last step, after the play listener is attached.
        liveController.setLivePlayListener(new PlayerListener());
        liveController.requestEnterRoom();
    }

    //这里得外面传入
    public void setRoomInfo(IntellectTrainingLiveToken liveToken, String roomId) {
        // Only stores the values and starts nothing. release() removes listeners under whatever
        // roomId holds at that moment, which matches the registration only if this was not called
        // in between.
        this.liveToken = liveToken;
        this.roomId = roomId;
    }


    /**
     * Registered per room in start(). Entry success and entry error both fall through to the base
     * implementation.
     */
    class LiveNodeCallback extends SimpleLiveNodeImpl {

        @Override
        public void onEnterRoomSuccess(RoomConfig roomInfo) {
            super.onEnterRoomSuccess(roomInfo);
        }

        @Override
        public void onEnterRoomError(int errCode, String errMsg) {
            super.onEnterRoomError(errCode, errMsg);
        }


        /**
         * release() nulls both activity and liveController, and the page may be destroyed or
         * finishing by the time the join completes. In any of these cases the controller is not
         * handed over.
         */
        @Override
        public void onApplyJoinGroupSucc() {
            super.onApplyJoinGroupSucc();
            //只有im成功之后才处理其他业务
            if (activity == null || activity.isDestroyed() || activity.isFinishing() || liveController == null) {
                return;
            }
            // This is the only place where the controller reaches the activity.
            activity.attachLiveController(liveController);
        }
    }

    /**
     * Attached to the controller in start(). It receives the player's event codes with a Bundle,
     * and network status as a Bundle.
     */
    class PlayerListener implements ITXLivePlayListener {

        @Override
        public void onPlayEvent(int code, Bundle bundle) {


        }

        @Override
        public void onNetStatus(Bundle bundle) {

        }
    }

    /**
     * Registered with the MessageManager singleton under roomId in start() and unregistered in
     * release(). Each handler gets the raw ReceiveMessage plus the content parsed for its message
     * type.
     */
    class ImMessageListener implements OnMessageListener {

        @Override
        public void onMsgUserCommonPrefer(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgUserInterest(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgKeepUserStay(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgRoomActive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgClickHouseCard(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgNewUserFirstEnterRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgCustom(ReceiveMessage receiveMessage, Message.CustomContent msgItem) {

        }

        @Override
        public void onMsgText(ReceiveMessage receiveMessage, Message.TextContent msgItem) {

        }

        @Override
        public void onMsgEnterRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, EnterRoom enterRoom) {

        }

        @Override
        public void onMsgGiftSend(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GiftInfo giftInfo) {

        }

        @Override
        public void onMsgLikesIncrease(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LikeCountsInfo likeNum) {

        }

        @Override
        public void onMsgRoomRank(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RoomRank roomRank) {

        }

        @Override
        public void onMsgStartLive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, CdnMap cdnMap) {

        }

        @Override
        public void onMsgAnchorStartVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, StartVodExt vod) {

        }

        @Override
        public void onMsgVideoRecord(ReceiveMessage receiveMessage, Message.ControlContent controlContent, VideoRecord vod) {

        }

        @Override
        public void onMsgClearBarrage(ReceiveMessage receiveMessage, Message.ControlContent clearBarrage) {

        }

        @Override
        public void onMsgCountdown(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgSwitchHomeScreen(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchHomeScreenMsgExt ext) {

        }

        @Override
        public void onMsgStopLive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LiveStopInfo liveStopInfo) {

        }

        @Override
        public void onMsgKickPeople(ReceiveMessage receiveMessage, Message.ControlContent controlContent, KickPeople kick) {

        }

        @Override
        public void onMsgAnchorEndVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, EndVodExt aevSesCloseVodMsgExt) {

        }

        @Override
        public void onMsgRemindAnchorVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RemindAnchorVod remindAnchorVod) {

        }

        @Override
        public void onMsgRobotUsers(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RobotAddUser robotAddUser) {

        }

        @Override
        public void onMsgForbiddenWords(ReceiveMessage receiveMessage, Message.ControlContent controlContent, ForbiddenWords forbidden) {

        }

        @Override
        public void onMsgPopToast(ReceiveMessage receiveMessage, Message.ControlContent controlContent, PopToast toast) {

        }

        @Override
        public void onMsgRevoke(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RevokeMsg revoke) {

        }

        @Override
        public void onMsgAudienceRequireVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RequireVod requireVod) {

        }

        @Override
        public void onMsgRaise(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RaiseHand raiseHand) {

        }

        @Override
        public void onMsgLianMai(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LianMai LianMai) {

        }

        @Override
        public void onMsgOpenBottomTip(ReceiveMessage receiveMessage, Message.ControlContent controlContent, KeywordsTip tip) {

        }

        @Override
        public void onMsgSwitchVideo(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchVideoCdnMap msgBody) {

        }

        @Override
        public void onMsgSwitchCDN(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchVideoCdnMap msgBody) {

        }

        @Override
        public void onMsgInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, InviteMsgExt ext) {

        }

        @Override
        public void onMsgAcceptInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, AcceptInviteMsgExt acceptInviteExt) {

        }

        @Override
        public void onMsgCancelInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, CancelInviteMsgExt cancelInviteExt) {

        }

        @Override
        public void onMsgRejectInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RejectInviteMsgExt rejectInviteExt) {

        }

        @Override
        public void onMsgBusyLine(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgLeaveRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LeaveRoom leaveRoom) {

        }

        @Override
        public void onMsgControl(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgOperateVideo(ReceiveMessage receiveMessage, Message.ControlContent controlContent, OperateVideo videoMsgExt) {

        }

        @Override
        public void onMsgOperateAudio(ReceiveMessage receiveMessage, Message.ControlContent controlContent, OperateAudio audioMsgExt) {

        }

        @Override
        public void onMsgLeaveForWhile(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LeaveForWhile leaveForWhileMsgExt) {

        }

        @Override
        public void onMsgAudit(ReceiveMessage receiveMessage, Message.ControlContent controlContent, AuditResponse auditResponse) {

        }

        @Override
        public void onMsgAudienceOpenVodList(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgAdmin(ReceiveMessage receiveMessage, Message.CustomContent customContent, Admin adminMsgExt) {

        }

        @Override
        public void onMsgDismissRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgFace(ReceiveMessage receiveMessage, Message.FaceContent faceContent) {

        }

        @Override
        public void onMsgTemplate(ReceiveMessage receiveMessage, Message.TemplateContent templateContent) {

        }

        @Override
        public void onMsgEnterGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoomContent) {

        }

        @Override
        public void onMsgExitGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoomContent) {

        }

        @Override
        public void onMsgStateGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoomContent) {

        }

        @Override
        public void onMsgChangeHouseGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoomContent) {

        }

        @Override
        public void onMsgLiveGuideStart(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GuideHouseMsg guideHouseMsg) {

        }

        @Override
        public void onMsgLiveGuideEnd(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GuideHouseMsg guideHouseMsg) {

        }

        @Override
        public void onMsgVodUrlGenerate(ReceiveMessage receiveMessage, Message.ControlContent controlContent, VodUrlGenerateExt vodUrlGenerateExt) {

        }

        @Override
        public void onMsgWhiteBoardStatus(ReceiveMessage receiveMessage, Message.ControlContent controlContent, WhiteBoardStatus whiteBoardStatus) {

        }

        @Override
        public void onMsgShareSandTable(ReceiveMessage receiveMessage, Message.ControlContent controlContent, ShareSandTable sandTableInfo) {

        }

        @Override
        public void onMsgUserOffLine(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

    }

}
