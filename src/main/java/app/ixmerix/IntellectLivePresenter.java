/*
 * Joins a live room for the training screen and routes room messages back to the activity. The
 * activity first passes a token and room id through setLiveInfo. enterRoom then initialises the
 * live SDK, registers a node listener and a message listener under that room id, builds a
 * LiveController and asks it to enter. When the group join succeeds, the node listener moves the
 * activity-scoped view model's stage according to the training type. Custom messages with the
 * commands tips and audio_text are parsed as JSON arrays and pushed to the activity, and release
 * stops the controller and removes both listeners by the same room id.
 */
package app.ixmerix;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProviders;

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
import com.ke.training.intellect.page.IntellectTrainingActivity;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiConfig;
import app.calnelio.training.IntellectTrainingViewModel;

/**
 * One instance serves one activity. It keeps the room id and token from setLiveInfo until
 * enterRoom runs, plus a flag that makes a repeated enterRoom call a no-op.
 */
public class IntellectLivePresenter {

    /**
     * Null until enterRoom passes its checks; release tests for null, so it can run even if no
     * room was ever entered.
     */
    private LiveController liveController;
    /**
     * Set to null by release; the message handlers test it for null before touching the screen.
     */
    private IntellectTrainingActivity activity;

    /**
     * Set only by setLiveInfo; it is also the key under which both listeners are registered and
     * later unregistered.
     */
    private String roomId;
    /**
     * Supplies the user id for the room parameters and the app key, live token and user id for the
     * network layer.
     */
    private IntellectTrainingLiveToken token;

    /**
     * True from the moment enterRoom starts a join until release resets it.
     */
    private boolean entered;


    public IntellectLivePresenter(IntellectTrainingActivity mActivity) {
        activity = mActivity;
        entered = false;
    }

    /**
     * 释放资源
     */
    public void release() {
        // The controller is stopped before it is released.
        if (liveController != null) {
            liveController.stop();
            liveController.onRelease();
        }

        // Listeners are only registered when roomId is non-empty, so an empty id here means there
        // is nothing to remove.
        if (!TextUtils.isEmpty(roomId)) {
            LiveController.unregisterLiveNodeListener(roomId);
            MessageManager.getInstance().unRegisterMessageListener(roomId);
        }
        // After this, custom messages that still arrive skip all UI updates because activity is
        // null.
        activity = null;
        entered = false;
    }


    /**
     * 通过获取到的token去进入房间
     */
    public void enterRoom() {
        // A call after a join has started returns at once, so the SDK is not initialised twice and
        // listeners are not registered twice.
        if (entered) {
            return;
        }

        // If setLiveInfo has not supplied both values, nothing happens and entered stays false, so
        // the call can be repeated once they are set.
        if (token != null && !TextUtils.isEmpty(roomId)) {
            // The flag is raised before any setup work, so a nested or repeated call during setup
            // also returns early.
            entered = true;
            // The last argument is true for any build that is not an online build.
            LiveInitializer.getInstance().init(ScreenUtil2.getContext(), "", "", "", !ApiConfig.getInstance().isOnlineBuild());
            // Registered under the same roomId that release uses to unregister it.
            LiveController.registerLiveNodeListener(roomId, new LiveNodeListener());
            // Message callbacks for this room arrive through MessageCallback below.
            MessageManager.getInstance().registerMessageListener(roomId, new MessageCallback());
            LiveCoreParams params = new LiveCoreParams();
            // roomId must be a decimal integer string. Integer.parseInt throws
            // NumberFormatException otherwise, for example for "12a".
            params.roomId = Integer.parseInt(roomId);
            // appScene and userRole are passed as fixed values, and the white board is not set up
            // automatically.
            params.appScene = 1;
            params.userRole = 1;
            params.autoInitWriteBoard = false;
            params.userId = token.keUserId;
            // For every identifier asked for, the ICloudView returns a fresh TXCloudVideoView
            // bound to the activity.
            liveController = new LiveController(activity, params, new ICloudView() {
                @Override
                public TXCloudVideoView getCloudVideoView(String identifier) {
                    return new TXCloudVideoView(activity);
                }
            });
            // The network layer gets the credentials and room id ahead of the enter request
            // further down.
            LiveServiceGeneratorManager.getInstance().setToken(token.appKey, token.liveToken, token.keUserId, roomId);
            // Remote audio is played, the local preview is stopped and local video muted, while
            // local audio stays on, so the user takes part by voice only.
            VideoManager.getInstance().muteAllRemoteAudio(false);
            VideoManager.getInstance().stopLocalPreview();
            VideoManager.getInstance().muteLocalVideo(true);
            VideoManager.getInstance().muteLocalAudio(false);

            // The play listener is attached before requestEnterRoom, so play events that follow
            // the enter request reach it.
            liveController.setLivePlayListener(new PlayListener());
            liveController.requestEnterRoom();
        }
    }

    /**
     * Only stores the values. Call it before enterRoom, which reads both.
     */
    public void setLiveInfo(IntellectTrainingLiveToken mToken, String mRoomId) {
        token = mToken;
        roomId = mRoomId;
    }

    //监听加入房间的结果
    class LiveNodeListener extends SimpleLiveNodeImpl {
        /**
         * Nothing beyond the base class handling happens on an enter error, and entered is left as
         * it is.
         */
        @Override
        public void onEnterRoomError(int i, String msg) {
            super.onEnterRoomError(i, msg);

        }

        @Override
        public void onEnterRoomSuccess(RoomConfig roomConfig) {
            super.onEnterRoomSuccess(roomConfig);
            LogUtil.i("hw", "--->onEnterRoomSuccess");
        }

        /**
         * The stage is driven by the group join, not by onEnterRoomSuccess.
         */
        @Override
        public void onApplyJoinGroupSucc() {
            super.onApplyJoinGroupSucc();
            LogUtil.i("hw", "--->onApplyJoinGroupSucc");
            // The view model is the one scoped to the activity, so the stage set here is the value
            // the activity's observers see.
            IntellectTrainingViewModel model = ViewModelProviders.of(activity).get(IntellectTrainingViewModel.class);
            // A practice type moves stage to 2. An exam type dismisses the loading dialog first
            // and moves stage to 1. Any other type changes neither.
            if (model.getType().equals("practice")) {
                model.stage.setValue(2);
            } else if (model.getType().equals("exam")) {
                activity.dismissLoadingDialog();
                model.stage.setValue(1);
            }
        }
    }

    //消息监听，自定义监听类
    class MessageCallback implements OnMessageListener {
        /**
         * Dispatches on the command string. Commands other than tips and audio_text are ignored.
         */
        @Override
        public void onMsgCustom(ReceiveMessage receiveMessage, Message.CustomContent customContent) {
            if (customContent.command.equals("tips")) {
                LogUtil.i("hw", "tips--->" + customContent.data);
                // Skipped after release, when activity is null.
                if (activity != null) {
                    try {
                        // data must be a JSON array of objects, each holding both the agent_action
                        // key and the xiaobei_intent key. A missing key makes getString throw
                        // JSONException, which drops the whole message before setShellDetail runs.
                        JSONArray array = new JSONArray(customContent.data);

                        StringBuilder actionBuilder = new StringBuilder();
                        StringBuilder behaviorBuilder = new StringBuilder();
                        // An empty array makes no call to setShellDetail. A non-empty array whose
                        // values are all empty still calls it, with two empty strings.
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String action = object.getString("agent_action");
                                String behavior = object.getString("xiaobei_intent");
                                // Each non-empty value is followed by a comma. Actions "a", "" and
                                // "b" give "a,b,", with the trailing comma kept.
                                if (!TextUtils.isEmpty(action)) {
                                    actionBuilder.append(action);
                                    actionBuilder.append(",");
                                }

                                if (!TextUtils.isEmpty(behavior)) {
                                    behaviorBuilder.append(behavior);
                                    behaviorBuilder.append(",");
                                }
                            }

                            // Both default to an empty string when no entry contributed a value.
                            String realAction = "";
                            String realBehavior = "";

                            if (actionBuilder.length() > 0) {
                                realAction = actionBuilder.toString();
                            }

                            if (behaviorBuilder.length() > 0) {
                                realBehavior = behaviorBuilder.toString();
                            }

                            // The joined action text and the joined intent text go to the activity
                            // in one call.
                            activity.setShellDetail(realAction, realBehavior);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (customContent.command.equals("audio_text")) {
                // The raw payload is logged before parsing, so malformed data can still be seen in
                // the log.
                LogUtil.i("hw", "audio_text--->" + customContent.data);
                if (activity != null) {
                    try {
                        // The payload must be a JSON array of objects that carry a text key.
                        JSONArray array = new JSONArray(customContent.data);
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                // Texts are appended one at a time in array order, and empty texts
                                // are skipped.
                                JSONObject object = array.getJSONObject(i);
                                if (object != null) {
                                    // A missing text key throws. Texts appended before that entry
                                    // stay on screen, and the later entries are not shown.
                                    String asr = object.getString("text");
                                    if (!TextUtils.isEmpty(asr)) {
                                        activity.appendMessage(asr);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Parse failures are only printed; the screen is not told about them.
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onMsgText(ReceiveMessage receiveMessage, Message.TextContent textContent) {
            // Plain text messages are only logged.
            LogUtil.i("hw", "--->onMsgText");
        }

        /**
         * This handler and every control handler after it fulfil OnMessageListener and take no
         * action for their message kind.
         */
        @Override
        public void onMsgControl(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgAudit(ReceiveMessage receiveMessage, Message.ControlContent controlContent, AuditResponse auditResponse) {

        }

        @Override
        public void onMsgInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, InviteMsgExt inviteMsgExt) {

        }

        @Override
        public void onMsgCancelInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, CancelInviteMsgExt cancelInviteMsgExt) {

        }

        @Override
        public void onMsgAcceptInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, AcceptInviteMsgExt acceptInviteMsgExt) {

        }

        @Override
        public void onMsgRejectInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RejectInviteMsgExt rejectInviteMsgExt) {

        }

        @Override
        public void onMsgEnterRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, EnterRoom enterRoom) {

        }

        @Override
        public void onMsgDismissRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgStartLive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, CdnMap cdnMap) {

        }

        @Override
        public void onMsgStopLive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LiveStopInfo liveStopInfo) {

        }

        @Override
        public void onMsgWhiteBoardStatus(ReceiveMessage receiveMessage, Message.ControlContent controlContent, WhiteBoardStatus whiteBoardStatus) {

        }

        @Override
        public void onMsgSwitchCDN(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchVideoCdnMap switchVideoCdnMap) {

        }

        @Override
        public void onMsgLianMai(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LianMai lianMai) {

        }

        @Override
        public void onMsgForbiddenWords(ReceiveMessage receiveMessage, Message.ControlContent controlContent, ForbiddenWords forbiddenWords) {

        }

        @Override
        public void onMsgLeaveRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LeaveRoom leaveRoom) {

        }

        @Override
        public void onMsgLeaveForWhile(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LeaveForWhile leaveForWhile) {

        }

        @Override
        public void onMsgKickPeople(ReceiveMessage receiveMessage, Message.ControlContent controlContent, KickPeople kickPeople) {

        }

        @Override
        public void onMsgGiftSend(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GiftInfo giftInfo) {

        }

        @Override
        public void onMsgSwitchVideo(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchVideoCdnMap switchVideoCdnMap) {

        }

        @Override
        public void onMsgCountdown(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgLikesIncrease(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LikeCountsInfo likeCountsInfo) {

        }

        @Override
        public void onMsgRaise(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RaiseHand raiseHand) {

        }

        @Override
        public void onMsgVideoRecord(ReceiveMessage receiveMessage, Message.ControlContent controlContent, VideoRecord videoRecord) {

        }

        @Override
        public void onMsgAudienceOpenVodList(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        /**
         * Anchor and audience video-on-demand messages are received and ignored.
         */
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
        public void onMsgRemindAnchorVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RemindAnchorVod remindAnchorVod) {

        }

        @Override
        public void onMsgOperateAudio(ReceiveMessage receiveMessage, Message.ControlContent controlContent, OperateAudio operateAudio) {

        }

        @Override
        public void onMsgOperateVideo(ReceiveMessage receiveMessage, Message.ControlContent controlContent, OperateVideo operateVideo) {

        }

        /**
         * The real-time data messages, from first entry through house card clicks, are received
         * and ignored.
         */
        @Override
        public void onMsgNewUserFirstEnterRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgRoomRank(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RoomRank roomRank) {

        }

        @Override
        public void onMsgRoomActive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgUserCommonPrefer(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgUserInterest(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgUserOffLine(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgKeepUserStay(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgClickHouseCard(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgLiveGuideStart(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GuideHouseMsg guideHouseMsg) {

        }

        @Override
        public void onMsgLiveGuideEnd(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GuideHouseMsg guideHouseMsg) {

        }

        @Override
        public void onMsgOpenBottomTip(ReceiveMessage receiveMessage, Message.ControlContent controlContent, KeywordsTip keywordsTip) {

        }

        @Override
        public void onMsgSwitchHomeScreen(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchHomeScreenMsgExt switchHomeScreenMsgExt) {

        }

        @Override
        public void onMsgPopToast(ReceiveMessage receiveMessage, Message.ControlContent controlContent, PopToast popToast) {

        }

        @Override
        public void onMsgRobotUsers(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RobotAddUser robotAddUser) {

        }

        @Override
        public void onMsgBusyLine(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgShareSandTable(ReceiveMessage receiveMessage, Message.ControlContent controlContent, ShareSandTable shareSandTable) {

        }

        /**
         * Admin messages arrive as custom content but bypass onMsgCustom and are ignored here.
         */
        @Override
        public void onMsgAdmin(ReceiveMessage receiveMessage, Message.CustomContent customContent, Admin admin) {

        }

        @Override
        public void onMsgClearBarrage(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgRevoke(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RevokeMsg revokeMsg) {

        }

        /**
         * Face, template and guide room messages are likewise received and dropped.
         */
        @Override
        public void onMsgFace(ReceiveMessage receiveMessage, Message.FaceContent faceContent) {

        }

        @Override
        public void onMsgTemplate(ReceiveMessage receiveMessage, Message.TemplateContent templateContent) {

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
    }

    /**
     * Receives player callbacks from the controller. Only event codes are logged.
     */
    class PlayListener implements ITXLivePlayListener {
        @Override
        public void onPlayEvent(int i, Bundle bundle) {
            // The event bundle is not read; only the event code appears in the log.
            LogUtil.i("hw", "onPlayerEvent--->" + i);
        }

        /**
         * Network status bundles are received and ignored.
         */
        @Override
        public void onNetStatus(Bundle bundle) {

        }
    }

}
