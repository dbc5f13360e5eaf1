/*
 * Connects an intellect training activity to a live room through the live SDK and routes what the
 * room sends back into that activity's UI. setTrainingSDKParams must run before init, because init
 * silently does nothing without a token and a room id. init registers the room-keyed node and
 * message listeners, builds the LiveController, hands the token to the network layer, sets local
 * and remote audio and video, and asks to enter the room. The join-group callback picks a view
 * state in the activity's ViewModel, and the custom "tips" and "audio_text" messages are parsed
 * from JSON arrays and pushed to the activity. pause, resume and destroy follow the activity
 * lifecycle, and destroy undoes the listener registrations and drops the activity reference.
 */
package com.ke.training.intellect;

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
import com.ke.training.intellect.page.IntellectTrainingActivity;
import com.ke.training.intellect.viewmodel.IntellectTrainingViewModel;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.net.EnvironmentConfig;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the activity, the session parameters and the LiveController that init creates; the inner
 * listener classes reach the activity through the outer fields.
 */
public class IntellectTrainingController {
    private IntellectTrainingActivity mTrainingActivity;
    private LiveController mLiveController;
    /**
     * Guards init so it runs at most once; destroy clears it again.
     */
    private boolean mHasInit = false;
    private IntellectTrainingLiveToken mLiveToken;
    private String mRoomId;

    public IntellectTrainingController(IntellectTrainingActivity activity) {
        mTrainingActivity = activity;
    }

    /**
     * Only stores the values and starts nothing; init reads both fields, so this call has to come
     * first.
     */
    public void setTrainingSDKParams(IntellectTrainingLiveToken liveToken, String roomId) {
        mLiveToken = liveToken;
        mRoomId = roomId;
    }

    public void init() {
        // Returns with no effect when init has already run, when no token was supplied, or when
        // the room id is null or empty.
        if (mHasInit || mLiveToken == null || TextUtils.isEmpty(mRoomId)) return;
        // Set before any SDK work, so a second init call returns at the guard even while this one
        // is still in progress.
        mHasInit = true;
        // The final flag is true whenever EnvironmentConfig reports that the API environment is
        // not the online one.
        LiveInitializer.getInstance().init(UIUtils.getContext(), "", "", "", !EnvironmentConfig.getInstance().isApiOnlineEnv());
        // Both listeners are registered under mRoomId before the controller exists and before room
        // entry is requested, so they are in place for the callbacks that requestEnterRoom
        // produces; destroy unregisters them with the same key.
        LiveController.registerLiveNodeListener(mRoomId, new IntellectTrainingLiveNodeListenerImpl());
        MessageManager.getInstance().registerMessageListener(mRoomId, new IntellectTrainMessageListenerImpl());
        LiveCoreParams params = new LiveCoreParams();
        // mRoomId must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException for anything else.
        params.roomId = Integer.parseInt(mRoomId);
        params.appScene = 1;
        params.userRole = 1;
        params.autoInitWriteBoard = false;
        params.userId = mLiveToken.keUserId;
        // Each call returns a new TXCloudVideoView tied to the activity for any user id; this
        // class keeps no reference to the views.
        mLiveController = new LiveController(mTrainingActivity, params, new ICloudView() {
            @Override
            public TXCloudVideoView getCloudVideoView(String userId) {
                return new TXCloudVideoView(mTrainingActivity);
            }
        });
        // The app key, live token, user id and room id are handed to the network layer before
        // requestEnterRoom, which comes last in this method.
        LiveServiceGeneratorManager.getInstance().setToken(mLiveToken.appKey, mLiveToken.liveToken, mLiveToken.keUserId, mRoomId);
        // Remote audio is left audible, the local camera preview is stopped and local video is
        // muted, and local audio is unmuted, so the participant hears the room and speaks into it
        // without sending video.
        VideoManager.getInstance().muteAllRemoteAudio(false);
        VideoManager.getInstance().stopLocalPreview();
        VideoManager.getInstance().muteLocalVideo(true);
        VideoManager.getInstance().muteLocalAudio(false);
        // Attached before room entry so that player events from the start of the session reach
        // IntellectTrainLiveListener, which only logs them.
        mLiveController.setLivePlayListener(new IntellectTrainLiveListener());
        // Last step; the outcome arrives asynchronously through
        // IntellectTrainingLiveNodeListenerImpl rather than as a return value.
        mLiveController.requestEnterRoom();
    }

    /**
     * Does nothing before init has created the controller; besides pausing the controller it mutes
     * the microphone, and resume reverses both steps.
     */
    public void pause() {
        if (mLiveController != null) {
            mLiveController.pause();
            VideoManager.getInstance().muteLocalAudio(true);
        }
    }

    /**
     * Mirror of pause: resumes the controller and unmutes local audio, and does nothing if init
     * never created a controller.
     */
    public void resume() {
        if (mLiveController != null) {
            mLiveController.resume();
            VideoManager.getInstance().muteLocalAudio(false);
        }
    }

    /**
     * Can be called whether or not init ran, because each teardown step is guarded by its own null
     * or empty check.
     */
    public void destroy() {
        if (mLiveController != null) {
            // The controller is stopped before onRelease frees its resources.
            mLiveController.stop();
            mLiveController.onRelease();
        }
        // Unregisters with the same room id that init used as the key, so it only undoes
        // registrations made for this room.
        if (!TextUtils.isEmpty(mRoomId)) {
            LiveController.unregisterLiveNodeListener(mRoomId);
            MessageManager.getInstance().unRegisterMessageListener(mRoomId);
        }
        // The message handlers check this field, so clearing it stops them from updating a
        // finished activity; with mHasInit reset, init's guard no longer blocks a later call.
        mTrainingActivity = null;
        mHasInit = false;
    }


    /**
     * Reacts to room lifecycle callbacks; each override calls super first so the behaviour of
     * SimpleLiveNodeImpl is kept.
     */
    class IntellectTrainingLiveNodeListenerImpl extends SimpleLiveNodeImpl {
        @Override
        public void onEnterRoomSuccess(RoomConfig roomConfig) {
            super.onEnterRoomSuccess(roomConfig);
            LogUtil.i("hw", "--->onEnterRoomSuccess");
        }

        @Override
        public void onEnterRoomError(int errorCode, String errorInfo) {
            super.onEnterRoomError(errorCode, errorInfo);
        }

        @Override
        public void onApplyJoinGroupSucc() {
            super.onApplyJoinGroupSucc();
            LogUtil.i("hw", "--->onApplyJoinGroupSucc");
            // ViewModelProviders.of scoped to the activity returns the same
            // IntellectTrainingViewModel instance the activity itself uses, so setting
            // mViewStateData here drives the activity's observers.
            IntellectTrainingViewModel model = ViewModelProviders.of(mTrainingActivity).get(IntellectTrainingViewModel.class);
            // A "practice" type sets view state 2, an "exam" type hides the loading dialog and
            // sets view state 1, and any other type leaves the state unchanged.
            if (model.getTrainingType().equals("practice")) {
                model.mViewStateData.setValue(2);
            } else if (model.getTrainingType().equals("exam")) {
                mTrainingActivity.hideLoadingDialog();
                model.mViewStateData.setValue(1);
            }
        }
    }

    /**
     * Logs a successful connection and ignores disconnect and Wi-Fi authentication callbacks.
     */
    class IntellectTrainConnectionListener implements TIMConnListener {
        @Override
        public void onConnected() {
            LogUtil.i("hw", "--->onConnected");
        }

        @Override
        public void onDisconnected(int code, String desc) {

        }

        @Override
        public void onWifiNeedAuth(String name) {

        }
    }

    /**
     * Among all these callbacks only onMsgText and onMsgCustom have bodies; onMsgText only logs,
     * so onMsgCustom is the sole place where room messages reach the activity.
     */
    class IntellectTrainMessageListenerImpl implements OnMessageListener {

        @Override
        public void onMsgText(ReceiveMessage message, Message.TextContent msg) {
            LogUtil.i("hw", "--->onMsgText");
        }

        @Override
        public void onMsgAnchorStartVod(ReceiveMessage message, Message.ControlContent content, StartVodExt startVodText) {

        }

        @Override
        public void onMsgAnchorEndVod(ReceiveMessage message, Message.ControlContent content, EndVodExt endVodExt) {

        }

        @Override
        public void onMsgRemindAnchorVod(ReceiveMessage message, Message.ControlContent content, RemindAnchorVod remindAnchorVod) {

        }

        @Override
        public void onMsgAudienceRequireVod(ReceiveMessage message, Message.ControlContent content, RequireVod requireVod) {

        }

        @Override
        public void onMsgKeepUserStay(ReceiveMessage message, Message.ControlContent content, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgAudienceOpenVodList(ReceiveMessage message, Message.ControlContent content) {

        }

        @Override
        public void onMsgRoomActive(ReceiveMessage message, Message.ControlContent content, RealTimeData roomActive) {

        }

        @Override
        public void onMsgUserInterest(ReceiveMessage message, Message.ControlContent content, RealTimeData userInterest) {

        }

        @Override
        public void onMsgUserCommonPrefer(ReceiveMessage message, Message.ControlContent content, RealTimeData userCommonPrefer) {

        }

        @Override
        public void onMsgVodUrlGenerate(ReceiveMessage message, Message.ControlContent content, VodUrlGenerateExt vodUrlGenerateExt) {

        }

        @Override
        public void onMsgRevoke(ReceiveMessage message, Message.ControlContent content, RevokeMsg revokeMsg) {

        }

        @Override
        public void onMsgEnterGuideRoom(ReceiveMessage message, Message.GuideRoomContent content) {

        }

        @Override
        public void onMsgStateGuideRoom(ReceiveMessage message, Message.GuideRoomContent content) {

        }

        @Override
        public void onMsgChangeHouseGuideRoom(ReceiveMessage message, Message.GuideRoomContent content) {

        }

        @Override
        public void onMsgExitGuideRoom(ReceiveMessage message, Message.GuideRoomContent content) {

        }

        @Override
        public void onMsgStopLive(ReceiveMessage message, Message.ControlContent content, LiveStopInfo liveStopInfo) {

        }

        @Override
        public void onMsgDismissRoom(ReceiveMessage message, Message.ControlContent content) {

        }

        @Override
        public void onMsgPopToast(ReceiveMessage message, Message.ControlContent content, PopToast popToast) {

        }

        @Override
        public void onMsgCustom(ReceiveMessage message, Message.CustomContent msg) {
            // Only the "tips" and "audio_text" commands are handled; custom messages with any
            // other command are ignored.
            if (msg.command.equals("tips")) {
                LogUtil.i("hw", "tips--->" + msg.data);
                // Skips parsing once destroy has cleared the activity reference.
                if (mTrainingActivity != null) {
                    try {
                        // msg.data must be a JSON array of objects that each have "agent_action"
                        // and "xiaobei_intent"; if a key is missing, getString throws, the whole
                        // message is dropped in the catch below, and updateTipsView is not called.
                        JSONArray jsonArray = new JSONArray(msg.data);
                        StringBuilder tipsBuilder = new StringBuilder();
                        StringBuilder typeBuilder = new StringBuilder();
                        // An empty array makes no updateTipsView call, so whatever tips the
                        // activity already shows stay on screen.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String agentAction = jsonObject.getString("agent_action");
                                String xiaobeiIntent = jsonObject.getString("xiaobei_intent");
                                // Empty values are skipped and every appended value gets a
                                // trailing comma; for example
                                // [{"agent_action":"A","xiaobei_intent":"x"},{"agent_action":"","xiaobei_intent":"y"}]
                                // gives tips "A," and type "x,y,".
                                if (!TextUtils.isEmpty(agentAction)) {
                                    tipsBuilder.append(agentAction).append(",");
                                }
                                if (!TextUtils.isEmpty(xiaobeiIntent)) {
                                    typeBuilder.append(xiaobeiIntent).append(",");
                                }
                            }
                            // If every value was empty the builders stay empty and both strings
                            // passed on are "", though updateTipsView is still called.
                            String tips = tipsBuilder.length() > 0 ? tipsBuilder.toString() : "";
                            String type = typeBuilder.length() > 0 ? typeBuilder.toString() : "";
                            mTrainingActivity.updateTipsView(tips, type);
                        }
                    } catch (JSONException e) {
                        // A parse failure is only printed; the activity receives nothing for this
                        // message.
                        e.printStackTrace();
                    }
                }
            } else if (msg.command.equals("audio_text")) {
                LogUtil.i("hw", "audio_text--->" + msg.data);
                if (mTrainingActivity != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(msg.data);
                        if (jsonArray.length() > 0) {
                            // Elements are handled one by one, so if a later element lacks "text"
                            // the exception stops the loop, but messages already added from
                            // earlier elements stay.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject != null) {
                                    String text = jsonObject.getString("text");
                                    // Empty text entries are skipped, so an array like
                                    // [{"text":""},{"text":"hi"}] adds only "hi".
                                    if (!TextUtils.isEmpty(text)) {
                                        mTrainingActivity.addTrainingMessage(text);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onMsgTemplate(ReceiveMessage message, Message.TemplateContent msg) {

        }

        @Override
        public void onMsgControl(ReceiveMessage message, Message.ControlContent msg) {

        }

        @Override
        public void onMsgLiveGuideStart(ReceiveMessage message, Message.ControlContent content, GuideHouseMsg guideHouseMsg) {

        }

        @Override
        public void onMsgLiveGuideEnd(ReceiveMessage message, Message.ControlContent content, GuideHouseMsg guideHouseMsg) {

        }

        @Override
        public void onMsgLeaveRoom(ReceiveMessage message, Message.ControlContent content, LeaveRoom leaveRoom) {

        }

        @Override
        public void onMsgRaise(ReceiveMessage message, Message.ControlContent content, RaiseHand raiseHand) {

        }

        @Override
        public void onMsgFace(ReceiveMessage message, Message.FaceContent msg) {

        }

        @Override
        public void onMsgCountdown(ReceiveMessage message, Message.ControlContent content) {

        }

        @Override
        public void onMsgLianMai(ReceiveMessage message, Message.ControlContent content, LianMai lianMai) {

        }

        @Override
        public void onMsgInvite(ReceiveMessage message, Message.ControlContent content, InviteMsgExt data) {

        }

        @Override
        public void onMsgLikesIncrease(ReceiveMessage message, Message.ControlContent content, LikeCountsInfo likeCountsInfo) {

        }

        @Override
        public void onMsgSwitchVideo(ReceiveMessage message, Message.ControlContent content, SwitchVideoCdnMap switchVideoCdnMap) {

        }

        @Override
        public void onMsgAcceptInvite(ReceiveMessage message, Message.ControlContent content, AcceptInviteMsgExt data) {

        }

        @Override
        public void onMsgClickHouseCard(ReceiveMessage message, Message.ControlContent content, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgCancelInvite(ReceiveMessage message, Message.ControlContent content, CancelInviteMsgExt data) {

        }

        @Override
        public void onMsgRejectInvite(ReceiveMessage message, Message.ControlContent content, RejectInviteMsgExt data) {

        }

        @Override
        public void onMsgKickPeople(ReceiveMessage message, Message.ControlContent content, KickPeople kickPeople) {

        }

        @Override
        public void onMsgSwitchCDN(ReceiveMessage message, Message.ControlContent content, SwitchVideoCdnMap switchVideoCdnMap) {

        }

        @Override
        public void onMsgStartLive(ReceiveMessage message, Message.ControlContent content, CdnMap cdnMap) {

        }

        @Override
        public void onMsgEnterRoom(ReceiveMessage message, Message.ControlContent content, EnterRoom enterRoom) {

        }

        @Override
        public void onMsgNewUserFirstEnterRoom(ReceiveMessage message, Message.ControlContent content, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgGiftSend(ReceiveMessage message, Message.ControlContent content, GiftInfo giftInfo) {

        }

        @Override
        public void onMsgUserOffLine(ReceiveMessage message, Message.ControlContent content) {

        }

        @Override
        public void onMsgForbiddenWords(ReceiveMessage message, Message.ControlContent content, ForbiddenWords forbiddenWords) {

        }

        @Override
        public void onMsgOperateAudio(ReceiveMessage message, Message.ControlContent content, OperateAudio operateAudio) {

        }

        @Override
        public void onMsgOpenBottomTip(ReceiveMessage message, Message.ControlContent content, KeywordsTip keywordsTip) {

        }

        @Override
        public void onMsgShareSandTable(ReceiveMessage message, Message.ControlContent content, ShareSandTable table) {

        }

        @Override
        public void onMsgClearBarrage(ReceiveMessage message, Message.ControlContent content) {

        }

        @Override
        public void onMsgOperateVideo(ReceiveMessage message, Message.ControlContent content, OperateVideo operateVideo) {

        }

        @Override
        public void onMsgLeaveForWhile(ReceiveMessage message, Message.ControlContent content, LeaveForWhile leaveForWhile) {

        }

        @Override
        public void onMsgRoomRank(ReceiveMessage message, Message.ControlContent content, RoomRank roomRank) {

        }

        @Override
        public void onMsgRobotUsers(ReceiveMessage message, Message.ControlContent content, RobotAddUser robotAddUser) {

        }

        @Override
        public void onMsgWhiteBoardStatus(ReceiveMessage message, Message.ControlContent content, WhiteBoardStatus whiteBoardStatus) {

        }

        @Override
        public void onMsgAdmin(ReceiveMessage message, Message.CustomContent msgContent, Admin admin) {

        }

        @Override
        public void onMsgAudit(ReceiveMessage message, Message.ControlContent content, AuditResponse auditResponse) {

        }

        @Override
        public void onMsgBusyLine(ReceiveMessage message, Message.ControlContent content) {

        }

        @Override
        public void onMsgVideoRecord(ReceiveMessage message, Message.ControlContent content, VideoRecord videoRecord) {

        }

        @Override
        public void onMsgSwitchHomeScreen(ReceiveMessage message, Message.ControlContent content, SwitchHomeScreenMsgExt ext) {

        }
    }

    /**
     * Logs each player event code and ignores network status reports.
     */
    class IntellectTrainLiveListener implements ITXLivePlayListener {

        @Override
        public void onPlayEvent(int event, Bundle bundle) {
            LogUtil.i("hw", "onPlayerEvent--->" + event);
        }

        @Override
        public void onNetStatus(Bundle bundle) {
        }
    }
}
