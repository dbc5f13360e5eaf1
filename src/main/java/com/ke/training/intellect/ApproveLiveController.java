/*
 * Sets up and tears down the live-room connection for an ApproveInnerTrainingActivity.
 * setTrainingSDKParams must be called first with a token and a room id. init then initializes
 * LiveInitializer, registers a live-node listener and an IM message listener under that room id,
 * builds a LiveController, hands the token to LiveServiceGeneratorManager, sets VideoManager audio
 * and video, and asks to enter the room. When the group join succeeds, the node listener asks the
 * activity to start its house component with this LiveController. destroy stops and releases the
 * controller, unregisters both room listeners and resets the init flag so init can run again.
 */
package com.ke.training.intellect;

import android.os.Bundle;
import android.text.TextUtils;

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
import com.ke.live.controller.im.entity.AcceptInviteMsgExt;
import com.ke.live.controller.im.entity.Admin;
import com.ke.live.controller.im.entity.AuditResponse;
import com.ke.live.controller.im.entity.CancelInviteMsgExt;
import com.ke.live.controller.im.entity.CdnMap;
import com.ke.live.controller.im.entity.EnterRoom;
import com.ke.live.controller.im.entity.ForbiddenWords;
import com.ke.live.controller.im.entity.GiftInfo;
import com.ke.live.controller.im.entity.InviteMsgExt;
import com.ke.live.controller.im.entity.KickPeople;
import com.ke.live.controller.im.entity.LeaveForWhile;
import com.ke.live.controller.im.entity.LeaveRoom;
import com.ke.live.controller.im.entity.LianMai;
import com.ke.live.controller.im.entity.LikeCountsInfo;
import com.ke.live.controller.im.entity.LiveStopInfo;
import com.ke.live.controller.im.entity.Message;
import com.ke.live.controller.im.entity.OperateAudio;
import com.ke.live.controller.im.entity.OperateVideo;
import com.ke.live.controller.im.entity.RaiseHand;
import com.ke.live.controller.im.entity.ReceiveMessage;
import com.ke.live.controller.im.entity.RejectInviteMsgExt;
import com.ke.live.controller.im.entity.RevokeMsg;
import com.ke.live.controller.im.entity.RobotAddUser;
import com.ke.live.controller.im.entity.RoomRank;
import com.ke.live.controller.im.entity.ShareSandTable;
import com.ke.live.controller.im.entity.SwitchHomeScreenMsgExt;
import com.ke.live.controller.im.entity.SwitchVideoCdnMap;
import com.ke.live.controller.im.entity.VideoRecord;
import com.ke.live.controller.im.entity.WhiteBoardStatus;
import com.ke.live.controller.network.LiveServiceGeneratorManager;
import com.ke.live.controller.video.ICloudView;
import com.ke.live.controller.video.entity.RoomConfig;
import com.ke.live.framework.core.video.VideoManager;
import com.ke.training.intellect.model.IntellectTrainingLiveToken;
import com.ke.training.intellect.page.ApproveInnerTrainingActivity;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.net.EnvironmentConfig;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class ApproveLiveController {

    /**
     * Cleared by destroy and restored from mHostActivity by init. The node listener checks it for
     * null before calling back, so a join success that arrives after destroy does nothing.
     */
    private ApproveInnerTrainingActivity mInnerTrainingActivity;
    //构造时传入的activity，destroy()之后再次init()时使用
    private final ApproveInnerTrainingActivity mHostActivity;
    /**
     * Created by init and nulled by destroy. The join-success callback passes it on only while it
     * is non-null.
     */
    private LiveController mLiveController;
    private String mRoomId;
    private IntellectTrainingLiveToken mLiveToken;
    /**
     * Keeps init from running twice; destroy sets it back to false.
     */
    private boolean mHasInit = false;

    public ApproveLiveController(ApproveInnerTrainingActivity activity) {
        mInnerTrainingActivity = activity;
        mHostActivity = activity;
    }

    /**
     * Only stores the values, and nothing connects until init is called. destroy also unregisters
     * by mRoomId, so changing the room id after init changes which room destroy unregisters.
     */
    public void setTrainingSDKParams(IntellectTrainingLiveToken liveToken, String roomId) {
        mLiveToken = liveToken;
        mRoomId = roomId;
    }

    public void init() {
        // A second call before destroy returns at once, so the listeners are not registered twice
        // and no second LiveController is made.
        if (mHasInit) {
            return;
        }
        // With no token or no room id, init returns without setting mHasInit, so it can be retried
        // after setTrainingSDKParams.
        if (mLiveToken == null || TextUtils.isEmpty(mRoomId)) {
            return;
        }
        mHasInit = true;
        // Restores the activity reference that an earlier destroy cleared.
        mInnerTrainingActivity = mHostActivity;

        //初始化来自于Approve的SDK
        LiveInitializer.getInstance().init(UIUtils.getContext(), "", "", "", !EnvironmentConfig.getInstance().isApiOnlineEnv());

        // Both listeners are registered under mRoomId before the controller is built and the room
        // is entered. destroy removes them by the same key.
        LiveController.registerLiveNodeListener(mRoomId, new IntellectTrainingLiveNodeListenerImpl());
        MessageManager.getInstance().registerMessageListener(mRoomId, new IntellectTrainMessageListenerImpl());

        LiveCoreParams liveCoreParams = new LiveCoreParams();
        // Integer.parseInt throws NumberFormatException when the room id is not a decimal integer;
        // "1234" becomes 1234.
        liveCoreParams.roomId = Integer.parseInt(mRoomId);
        liveCoreParams.appScene = 1;
        liveCoreParams.userRole = 1;
        // White board setup is not started automatically with the controller.
        liveCoreParams.autoInitWriteBoard = false;
        liveCoreParams.userId = mLiveToken.keUserId;
        mLiveController = new LiveController(mInnerTrainingActivity, liveCoreParams, new ICloudView() {
            @Override
            public TXCloudVideoView getCloudVideoView(String tag) {
                // Each request returns a new TXCloudVideoView on the activity. The tag argument is
                // not used, and nothing is cached.
                return new TXCloudVideoView(mInnerTrainingActivity);
            }
        });
        //设置Approve的token
        LiveServiceGeneratorManager.getInstance().setToken(mLiveToken.appKey, mLiveToken.liveToken, mLiveToken.keUserId, mRoomId);
        // The audio and video settings are applied after the token is set and before the room is
        // entered.
        VideoManager.getInstance().muteAllRemoteAudio(false);
        //停止本地预览
        VideoManager.getInstance().stopLocalPreview();
        VideoManager.getInstance().muteLocalVideo(true);
        VideoManager.getInstance().muteLocalAudio(false);

        // The play listener is attached before requestEnterRoom. Entering the room leads, on group
        // join success, to the house component start in the node listener.
        mLiveController.setLivePlayListener(new IntellectTrainLiveListener());
        //直接进入房间
        mLiveController.requestEnterRoom();
    }

    /**
     * Can be called even if init never ran: the null check and the room id check skip whatever was
     * never set up. stop runs before onRelease, and mHasInit is reset so a later init builds
     * everything again, taking the activity from mHostActivity.
     */
    public void destroy() {
        if (mLiveController != null) {
            mLiveController.stop();
            mLiveController.onRelease();
            mLiveController = null;
        }
        // Unregisters under the current mRoomId, which matches the key init used unless
        // setTrainingSDKParams changed it since.
        if (!TextUtils.isEmpty(mRoomId)) {
            //取消sdk的登录监听
            LiveController.unregisterLiveNodeListener(mRoomId);
            //取消im的监听消息
            MessageManager.getInstance().unRegisterMessageListener(mRoomId);
        }
        // With the activity cleared, a join-success callback that arrives later becomes a no-op.
        mInnerTrainingActivity = null;
        mHasInit = false;
    }

    /**
     * 直播进房结果回调，加群成功后初始化房屋组件
     */
    class IntellectTrainingLiveNodeListenerImpl extends SimpleLiveNodeImpl {
        /**
         * Room entry success and failure only defer to SimpleLiveNodeImpl; no state in this
         * controller changes.
         */
        @Override
        public void onEnterRoomSuccess(RoomConfig roomConfig) {
            super.onEnterRoomSuccess(roomConfig);
        }

        @Override
        public void onEnterRoomError(int i, String s) {
            super.onEnterRoomError(i, s);
        }

        @Override
        public void onApplyJoinGroupSucc() {
            super.onApplyJoinGroupSucc();
            //初始化approve的组件 房屋组件
            if (mInnerTrainingActivity != null && !mInnerTrainingActivity.isDestroyed() && !mInnerTrainingActivity.isFinishing() && mLiveController != null) {
                mInnerTrainingActivity.initApproveHouseController(mLiveController);
            }
        }
    }

    /**
     * im的监听器
     */
    class IntellectTrainMessageListenerImpl implements OnMessageListener {
        /**
         * Every callback in this listener is empty, so room IM messages are received and ignored.
         */
        @Override
        public void onMsgText(ReceiveMessage receiveMessage, Message.TextContent textContent) {

        }

        @Override
        public void onMsgLikesIncrease(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LikeCountsInfo likeCountsInfo) {

        }

        @Override
        public void onMsgGiftSend(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GiftInfo giftInfo) {

        }

        @Override
        public void onMsgBusyLine(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgEnterRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, EnterRoom enterRoom) {

        }

        @Override
        public void onMsgLeaveRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LeaveRoom leaveRoom) {

        }

        @Override
        public void onMsgInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, InviteMsgExt inviteMsgExt) {

        }

        @Override
        public void onMsgAudit(ReceiveMessage receiveMessage, Message.ControlContent controlContent, AuditResponse auditResponse) {

        }

        @Override
        public void onMsgLianMai(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LianMai lianMai) {

        }

        /**
         * A stop-live message does not tear anything down here; the controller and listeners stay
         * until destroy runs.
         */
        @Override
        public void onMsgStopLive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LiveStopInfo liveStopInfo) {

        }

        @Override
        public void onMsgFace(ReceiveMessage receiveMessage, Message.FaceContent faceContent) {

        }

        @Override
        public void onMsgCustom(ReceiveMessage receiveMessage, Message.CustomContent customContent) {

        }

        @Override
        public void onMsgControl(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgKeepUserStay(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgOperateVideo(ReceiveMessage receiveMessage, Message.ControlContent controlContent, OperateVideo operateVideo) {

        }

        @Override
        public void onMsgOperateAudio(ReceiveMessage receiveMessage, Message.ControlContent controlContent, OperateAudio operateAudio) {

        }

        @Override
        public void onMsgCancelInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, CancelInviteMsgExt cancelInviteMsgExt) {

        }

        @Override
        public void onMsgStartLive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, CdnMap cdnMap) {

        }

        @Override
        public void onMsgTemplate(ReceiveMessage receiveMessage, Message.TemplateContent templateContent) {

        }

        @Override
        public void onMsgLeaveForWhile(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LeaveForWhile leaveForWhile) {

        }

        @Override
        public void onMsgAcceptInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, AcceptInviteMsgExt acceptInviteMsgExt) {

        }

        @Override
        public void onMsgRaise(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RaiseHand raiseHand) {

        }

        @Override
        public void onMsgForbiddenWords(ReceiveMessage receiveMessage, Message.ControlContent controlContent, ForbiddenWords forbiddenWords) {

        }

        @Override
        public void onMsgRobotUsers(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RobotAddUser robotAddUser) {

        }

        @Override
        public void onMsgRevoke(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RevokeMsg revokeMsg) {

        }

        @Override
        public void onMsgSwitchVideo(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchVideoCdnMap switchVideoCdnMap) {

        }

        @Override
        public void onMsgSwitchCDN(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchVideoCdnMap switchVideoCdnMap) {

        }

        @Override
        public void onMsgClearBarrage(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgRoomRank(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RoomRank roomRank) {

        }

        @Override
        public void onMsgAnchorStartVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, StartVodExt startVodExt) {

        }

        @Override
        public void onMsgAnchorEndVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, EndVodExt endVodExt) {

        }

        @Override
        public void onMsgVodUrlGenerate(ReceiveMessage receiveMessage, Message.ControlContent controlContent, VodUrlGenerateExt vodUrlGenerateExt) {

        }

        @Override
        public void onMsgAudienceRequireVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RequireVod requireVod) {

        }

        @Override
        public void onMsgAudienceOpenVodList(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgRemindAnchorVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RemindAnchorVod remindAnchorVod) {

        }

        @Override
        public void onMsgLiveGuideStart(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GuideHouseMsg guideHouseMsg) {

        }

        @Override
        public void onMsgLiveGuideEnd(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GuideHouseMsg guideHouseMsg) {

        }

        @Override
        public void onMsgCountdown(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        /**
         * A dismiss-room message also changes nothing here; the LiveController and room listeners
         * stay in place until destroy.
         */
        @Override
        public void onMsgDismissRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgWhiteBoardStatus(ReceiveMessage receiveMessage, Message.ControlContent controlContent, WhiteBoardStatus whiteBoardStatus) {

        }

        @Override
        public void onMsgRoomActive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgNewUserFirstEnterRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgUserOffLine(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        /**
         * A kick message is ignored as well, so from this class's view the controller stays in the
         * room.
         */
        @Override
        public void onMsgKickPeople(ReceiveMessage receiveMessage, Message.ControlContent controlContent, KickPeople kickPeople) {

        }

        @Override
        public void onMsgClickHouseCard(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgUserCommonPrefer(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgUserInterest(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgVideoRecord(ReceiveMessage receiveMessage, Message.ControlContent controlContent, VideoRecord videoRecord) {

        }

        @Override
        public void onMsgOpenBottomTip(ReceiveMessage receiveMessage, Message.ControlContent controlContent, KeywordsTip keywordsTip) {

        }

        @Override
        public void onMsgStateGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoomContent) {

        }

        @Override
        public void onMsgEnterGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoomContent) {

        }

        @Override
        public void onMsgExitGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoomContent) {

        }

        @Override
        public void onMsgChangeHouseGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoomContent) {

        }

        @Override
        public void onMsgPopToast(ReceiveMessage receiveMessage, Message.ControlContent controlContent, PopToast popToast) {

        }

        @Override
        public void onMsgShareSandTable(ReceiveMessage receiveMessage, Message.ControlContent controlContent, ShareSandTable shareSandTable) {

        }

        @Override
        public void onMsgRejectInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RejectInviteMsgExt rejectInviteMsgExt) {

        }

        @Override
        public void onMsgSwitchHomeScreen(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchHomeScreenMsgExt switchHomeScreenMsgExt) {

        }

        /**
         * Unlike most control callbacks, this one takes CustomContent; like the rest, it does
         * nothing.
         */
        @Override
        public void onMsgAdmin(ReceiveMessage receiveMessage, Message.CustomContent customContent, Admin admin) {

        }
    }

    class IntellectTrainConnectionListener implements TIMConnListener {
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

    class IntellectTrainLiveListener implements ITXLivePlayListener {

        /**
         * Play events and network status bundles are ignored. The listener is attached in init
         * only so the controller has one set before entering the room.
         */
        @Override
        public void onPlayEvent(int i, Bundle bundle) {

        }

        @Override
        public void onNetStatus(Bundle bundle) {

        }
    }
}
