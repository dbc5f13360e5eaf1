/*
 * Connects a training screen to a live audio/video room and turns the room's callbacks into screen
 * updates. The activity calls setTrainingSDKParams, then init, which registers the room and
 * message listeners, builds a LiveController and asks to enter the room. Later callbacks drive the
 * flow: entering the room sets the mute state and registers the voice-volume listener, and joining
 * the group picks the view state for practice or exam mode. Custom "tips" and "audio_text"
 * messages are parsed from JSON and pushed to the activity. pause, resume and destroy follow the
 * activity lifecycle, and destroy unregisters everything under the same room id.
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
import com.ke.live.framework.core.video.OnCloudListener;
import com.ke.live.framework.core.video.VideoManager;
import com.ke.training.intellect.model.IntellectTrainingLiveToken;
import com.ke.training.intellect.page.SkilledTrainingActivity;
import com.ke.training.intellect.viewmodel.SkilledTrainingViewModel;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.net.EnvironmentConfig;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance belongs to one activity and one room. The inner listener classes read and write its
 * fields directly, so all of them share the mute, speaking and activity state kept here.
 */
public class SkilledTrainingController {

    /**
     * Cleared by destroy, which is why the message and voice callbacks check it for null before
     * touching the UI.
     */
    private SkilledTrainingActivity mTrainingActivity;
    /**
     * Supplies the user id, app key and live token used by init; the voice-volume callback also
     * compares speaker ids against its keUserId.
     */
    private IntellectTrainingLiveToken mLiveToken;
    /**
     * Room id as text; init parses it to an int, and destroy uses it to unregister both listeners.
     */
    private String mRoomId;
    /**
     * Created only by init, so pause, resume and destroy skip it while it is still null.
     */
    private LiveController mLiveController;
    /**
     * Stops a second init from registering listeners twice and entering the room again; destroy
     * resets it.
     */
    private boolean mHasInit = false;
    /**
     * Set once so the camera preview starts at most once per instance, whatever the number of
     * calls.
     */
    private boolean isStartVideoPreview = false;
    /**
     * True after a volume report naming only a remote user, so the next empty report is read as
     * the end of that user's speech.
     */
    private boolean mShellSpeak = false;
    /**
     * Last microphone state asked for by handleLocalAudio or set on room entry; resume restores
     * the microphone from it after pause forced a mute.
     */
    private boolean mLocalAudioMuted = true;

    /**
     * Keeps only the activity; no SDK work happens until setTrainingSDKParams and init have been
     * called.
     */
    public SkilledTrainingController(SkilledTrainingActivity activity) {
        this.mTrainingActivity = activity;
    }

    /**
     * Must run before init, which silently does nothing while the token is null or the room id is
     * empty.
     */
    public void setTrainingSDKParams(IntellectTrainingLiveToken token, String roomId) {
        mLiveToken = token;
        mRoomId = roomId;
    }

    /**
     * Starts the whole session: SDK setup, listener registration, controller creation, token setup
     * and the enter-room request, in that order.
     */
    public void init() {
        // Repeat calls return here, so listeners are never registered twice for one session.
        if (mHasInit) {
            return;
        }
        // Missing parameters make init a no-op and leave mHasInit false, so a later call after
        // setTrainingSDKParams can still succeed.
        if (mLiveToken == null || TextUtils.isEmpty(mRoomId)) {
            return;
        }
        // Set before any SDK call, so init is not retried even if a later step throws.
        mHasInit = true;
        // The last argument is true whenever the API environment is not the online one.
        LiveInitializer.getInstance().init(UIUtils.getContext(), "", "", "", !EnvironmentConfig.getInstance().isApiOnlineEnv());
        // Both listeners are keyed by room id and registered before the enter-room request, so
        // they are in place for the first callbacks; destroy removes them with the same key.
        LiveController.registerLiveNodeListener(mRoomId, new IntellectTrainingLiveNodeListenerImpl());
        MessageManager.getInstance().registerMessageListener(mRoomId, new IntellectTrainMessageListenerImpl());
        LiveCoreParams liveCoreParams = new LiveCoreParams();
        // Integer.parseInt throws NumberFormatException if the room id is not a plain decimal
        // integer, for example "r42".
        liveCoreParams.roomId = Integer.parseInt(mRoomId);
        liveCoreParams.appScene = 1;
        liveCoreParams.userRole = 1;
        liveCoreParams.autoInitWriteBoard = false;
        liveCoreParams.userId = mLiveToken.keUserId;
        // The view provider ignores the requested user id: every user is drawn into the activity's
        // video view, or into a fresh detached view while the activity has none.
        mLiveController = new LiveController(mTrainingActivity, liveCoreParams, new ICloudView() {
            @Override
            public TXCloudVideoView getCloudVideoView(String keUserId) {
                if (mTrainingActivity.getVideoView() != null) {
                    return mTrainingActivity.getVideoView();
                } else {
                    return new TXCloudVideoView(mTrainingActivity);
                }
            }
        });
        // The token is set on the network layer before requestEnterRoom, since entering the room
        // is the first step that needs it.
        LiveServiceGeneratorManager.getInstance().setToken(mLiveToken.appKey, mLiveToken.liveToken, mLiveToken.keUserId, mRoomId);
        mLiveController.setLivePlayListener(new IntellectTrainLiveListener());
        mLiveController.requestEnterRoom();
    }

    /**
     * Renders the local camera into the activity's video view; the flag makes later calls no-ops
     * even after destroy.
     */
    public void startLocalPreview(){
        if (!isStartVideoPreview){
            isStartVideoPreview = true;
            VideoManager.getInstance().startLocalPreview(true, mTrainingActivity.getVideoView());
        }
    }

    /**
     * Records the state as well as applying it, so resume can restore it after pause mutes the
     * microphone.
     */
    public void handleLocalAudio(boolean mute){
        VideoManager.getInstance().muteLocalAudio(mute);
        mLocalAudioMuted = mute;
    }

    /**
     * pause and resume do nothing before init has created the controller; pause mutes local audio
     * and video, and resume unmutes video and restores the microphone to its last set state.
     */
    public void pause() {
        if (mLiveController != null) {
            mLiveController.pause();
            // Audio is forced off here without touching mLocalAudioMuted, which keeps the user's
            // choice for resume.
            VideoManager.getInstance().muteLocalAudio(true);
            VideoManager.getInstance().muteLocalVideo(true);
        }
    }

    public void resume() {
        if (mLiveController != null) {
            mLiveController.resume();
            VideoManager.getInstance().muteLocalAudio(mLocalAudioMuted);
            VideoManager.getInstance().muteLocalVideo(false);
        }
    }

    /**
     * Safe to call before init: each step is skipped if its resource was never set up. Afterwards
     * the activity reference is gone, and init could run again only after new parameters and a new
     * activity.
     */
    public void destroy() {
        if (mLiveController != null) {
            mLiveController.stop();
            mLiveController.onRelease();
        }
        // Unregisters under the same room id used in init, so callbacks stop reaching this
        // instance.
        if (!TextUtils.isEmpty(mRoomId)) {
            LiveController.unregisterLiveNodeListener(mRoomId);
            MessageManager.getInstance().unRegisterMessageListener(mRoomId);
        }
        // Drops the activity so late SDK callbacks cannot reach a destroyed screen; the null
        // checks in the listeners rely on this.
        mTrainingActivity = null;
        mHasInit = false;
    }

    /**
     * Receives room-level events; only room entry and group join change state here.
     */
    class IntellectTrainingLiveNodeListenerImpl extends SimpleLiveNodeImpl {
        @Override
        public void onEnterRoomSuccess(RoomConfig config) {
            // The base class runs first, then local defaults are applied on top of whatever it set
            // up.
            super.onEnterRoomSuccess(config);
            // On entry remote audio plays, local video is sent and the local microphone starts
            // muted, with mLocalAudioMuted kept in step so resume does not unmute it.
            VideoManager.getInstance().muteAllRemoteAudio(false);
            VideoManager.getInstance().muteLocalVideo(false);
            VideoManager.getInstance().muteLocalAudio(true);
            mLocalAudioMuted = true;
            // The voice-volume listener is registered only after a successful entry, so
            // onUserVoiceVolume never fires before the room is joined.
            VideoManager.getInstance().registerCloudListener(mRoomId, new VideoCloudListenerImpl());
        }

        @Override
        public void onEnterRoomError(int errorCode, String desc) {
            // Only delegates to the base class; the activity is not told about entry errors here.
            super.onEnterRoomError(errorCode, desc);
        }

        @Override
        public void onApplyJoinGroupSucc() {
            super.onApplyJoinGroupSucc();
            // Scoped to the activity, so this is the same ViewModel instance the activity
            // observes.
            SkilledTrainingViewModel viewModel = ViewModelProviders.of(mTrainingActivity).get(SkilledTrainingViewModel.class);
            // Any type other than "practice" or "exam" leaves the view state unchanged; the
            // loading dialog is hidden only in the exam branch.
            if (viewModel.getTrainingType().equals("practice")) {
                viewModel.mViewStateData.setValue(2);
            } else if (viewModel.getTrainingType().equals("exam")) {
                mTrainingActivity.hideLoadingDialog();  //考核模式
                viewModel.mViewStateData.setValue(1);  //考核模式
            }
        }
    }

    /**
     * Set on the controller in init, but both callbacks ignore the player events they receive.
     */
    class IntellectTrainLiveListener implements ITXLivePlayListener {

        @Override
        public void onPlayEvent(int i, Bundle bundle) {

        }

        @Override
        public void onNetStatus(Bundle bundle) {

        }
    }

    /**
     * Registered on room entry; among its callbacks only onUserVoiceVolume acts.
     */
    class VideoCloudListenerImpl implements OnCloudListener {

        @Override
        public void onEnterRoom(long l) {

        }

        @Override
        public void onExitRoom(int i) {

        }

        @Override
        public void onMissCustomCmdMsg(String s, int i, int i1, int i2) {

        }

        @Override
        public void onRecvSEIMsg(String s, byte[] bytes) {

        }

        @Override
        public void onUserEnter(String s) {

        }

        @Override
        public void onUserExit(String s, int i) {

        }

        @Override
        public void onUserAudioAvailable(String s, boolean b) {

        }

        @Override
        public void onUserVideoAvailable(String s, boolean b) {

        }

        @Override
        public void onUserSubStreamAvailable(String s, boolean b) {

        }

        @Override
        public void onFirstVideoFrame(String s, int i, int i1, int i2) {

        }

        @Override
        public void onFirstAudioFrame(String s) {

        }

        @Override
        public void onSendFirstLocalVideoFrame(int i) {

        }

        @Override
        public void onSendFirstLocalAudioFrame() {

        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {

        }

        @Override
        public void onStatistics(TRTCStatistics trtcStatistics) {

        }

        /**
         * Works out when a remote speaker goes quiet from successive volume reports. Trace: a
         * report with one entry for another user sets mShellSpeak to true; the next empty report
         * then enables the user's voice UI and clears the flag. A single entry for the local user
         * clears the flag, and reports with two or more entries leave it as it is.
         */
        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> arrayList, int i) {
            // Without a token there is no local user id to compare speakers against.
            if(mLiveToken == null){
                return;
            }
            if (arrayList.size() == 1) {
                if (arrayList.get(0).userId.equals(mLiveToken.keUserId)) {
                    mShellSpeak = false;
                } else {
                    mShellSpeak = true;
                }
            } else if (arrayList.size() == 0) {
                // Only the switch from remote speaking to silence updates the UI; repeated empty
                // reports do nothing once the flag is cleared.
                if (mShellSpeak) {
                    // The flag is cleared even after destroy has dropped the activity, so one
                    // silence is never handled twice.
                    if (mTrainingActivity != null) {
                        mTrainingActivity.setUserVoiceEnableUI(true);
                    }
                    mShellSpeak = false;
                }
            } else {
            }
        }

        @Override
        public void onDisConnectOtherRoom(int i, String s) {

        }

        @Override
        public void onSwitchRole(int i, String s) {

        }

        @Override
        public void onConnectOtherRoom(String s, int i, String s1) {

        }

        @Override
        public void onStartPublishing(int i, String s) {

        }

        @Override
        public void onStopPublishing(int i, String s) {

        }

        @Override
        public void onSetMixTranscodingConfig(int i, String s) {

        }

        @Override
        public void onStartPublishCDNStream(int i, String s) {

        }

        @Override
        public void onStopPublishCDNStream(int i, String s) {

        }

        @Override
        public void onMicDidReady() {

        }

        @Override
        public void onCameraDidReady() {

        }

        @Override
        public void onAudioRouteChanged(int i, int i1) {

        }

        @Override
        public void onScreenCaptureStarted() {

        }

        @Override
        public void onScreenCapturePaused() {

        }

        @Override
        public void onScreenCaptureResumed() {

        }

        @Override
        public void onScreenCaptureStopped(int i) {

        }

        @Override
        public void onTryToReconnect() {

        }

        @Override
        public void onConnectionLost() {

        }

        @Override
        public void onConnectionRecovery() {

        }

        @Override
        public void onRecvCustomCmdMsg(String s, int i, int i1, byte[] bytes) {

        }

        @Override
        public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult trtcSpeedTestResult, int i, int i1) {

        }

        @Override
        public void onWarning(int i, String s, Bundle bundle) {

        }

        @Override
        public void onError(int i, String s, Bundle bundle) {

        }

        @Override
        public void onRemoteUserEnterRoom(String s) {

        }

        @Override
        public void onRemoteUserLeaveRoom(String s, int i) {

        }

        @Override
        public void onAudioEffectFinished(int i, int i1) {

        }
    }

    /**
     * All three connection callbacks are empty, so connection changes are not acted on.
     */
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

    /**
     * Registered per room in init; only text and custom messages do anything, and text messages
     * are only logged.
     */
    class IntellectTrainMessageListenerImpl implements OnMessageListener {

        @Override
        public void onMsgText(ReceiveMessage receiveMessage, Message.TextContent textContent) {
            LogUtil.i("hw", "--->onMsgText");
        }

        @Override
        public void onMsgAcceptInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, AcceptInviteMsgExt acceptInviteMsgExt) {

        }

        @Override
        public void onMsgAnchorEndVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, EndVodExt endVodExt) {

        }

        @Override
        public void onMsgAnchorStartVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, StartVodExt startVodExt) {

        }

        @Override
        public void onMsgAudienceOpenVodList(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgAudienceRequireVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RequireVod requireVod) {

        }

        @Override
        public void onMsgAudit(ReceiveMessage receiveMessage, Message.ControlContent controlContent, AuditResponse auditResponse) {

        }

        @Override
        public void onMsgBusyLine(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgCancelInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, CancelInviteMsgExt cancelInviteMsgExt) {

        }

        @Override
        public void onMsgClearBarrage(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgClickHouseCard(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgControl(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgCountdown(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        /**
         * Dispatches on the command string; commands other than "tips" and "audio_text" are
         * ignored.
         */
        @Override
        public void onMsgCustom(ReceiveMessage receiveMessage, Message.CustomContent customContent) {
            if (customContent.command.equals("tips")) {
                LogUtil.i("hw", "tips--->" + customContent.data);
                // Parsing is skipped once destroy has cleared the activity, since there is no
                // screen to update.
                if (mTrainingActivity != null) {
                    try {
                        // The data must be a JSON array of objects. A malformed array, or an
                        // element missing "agent_action", throws JSONException, and then no tip
                        // update happens at all.
                        JSONArray jsonArray = new JSONArray(customContent.data);
                        StringBuilder stringBuilder = new StringBuilder();
                        // An empty array leaves the tip view as it was instead of clearing it.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String agentAction = jsonObject.getString("agent_action");
                                if (!TextUtils.isEmpty(agentAction)) {
                                    // Values are joined with no separator:
                                    // [{"agent_action":"A"},{"agent_action":""},{"agent_action":"B"}]
                                    // gives "AB".
                                    stringBuilder.append(agentAction);
                                }
                            }
                            // If every agent_action was empty, the activity still gets a call,
                            // with an empty string.
                            String tips = "";
                            if (stringBuilder.length() > 0) {
                                tips = stringBuilder.toString();
                            }
                            mTrainingActivity.updateTipsView(tips);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else if (customContent.command.equals("audio_text")) {
                LogUtil.i("hw", "audio_text--->" + customContent.data);
                if (mTrainingActivity != null) {
                    try {
                        // Elements are handled one at a time, so if element 2 of 3 lacks "text"
                        // and throws, element 1 has already been added and element 3 is skipped.
                        JSONArray jsonArray = new JSONArray(customContent.data);
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject != null) {
                                    String text = jsonObject.getString("text");
                                    // Empty texts are dropped instead of adding blank messages.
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

        /**
         * This and all later message callbacks are empty, so those room messages have no effect on
         * the training screen.
         */
        @Override
        public void onMsgAdmin(ReceiveMessage receiveMessage, Message.CustomContent customContent, Admin admin) {

        }

        @Override
        public void onMsgDismissRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgEnterGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoomContent) {

        }

        @Override
        public void onMsgEnterRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, EnterRoom enterRoom) {

        }

        @Override
        public void onMsgExitGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoomContent) {

        }

        @Override
        public void onMsgFace(ReceiveMessage receiveMessage, Message.FaceContent faceContent) {

        }

        @Override
        public void onMsgForbiddenWords(ReceiveMessage receiveMessage, Message.ControlContent controlContent, ForbiddenWords forbiddenWords) {

        }

        @Override
        public void onMsgGiftSend(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GiftInfo giftInfo) {

        }

        @Override
        public void onMsgInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, InviteMsgExt inviteMsgExt) {

        }

        @Override
        public void onMsgKeepUserStay(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgKickPeople(ReceiveMessage receiveMessage, Message.ControlContent controlContent, KickPeople kickPeople) {

        }

        @Override
        public void onMsgLeaveForWhile(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LeaveForWhile leaveForWhile) {

        }

        @Override
        public void onMsgLeaveRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LeaveRoom leaveRoom) {

        }

        @Override
        public void onMsgLianMai(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LianMai lianMai) {

        }

        @Override
        public void onMsgLikesIncrease(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LikeCountsInfo likeCountsInfo) {

        }

        @Override
        public void onMsgLiveGuideEnd(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GuideHouseMsg guideHouseMsg) {

        }

        @Override
        public void onMsgLiveGuideStart(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GuideHouseMsg guideHouseMsg) {

        }

        @Override
        public void onMsgNewUserFirstEnterRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgOpenBottomTip(ReceiveMessage receiveMessage, Message.ControlContent controlContent, KeywordsTip keywordsTip) {

        }

        @Override
        public void onMsgOperateAudio(ReceiveMessage receiveMessage, Message.ControlContent controlContent, OperateAudio operateAudio) {

        }

        @Override
        public void onMsgOperateVideo(ReceiveMessage receiveMessage, Message.ControlContent controlContent, OperateVideo operateVideo) {

        }

        @Override
        public void onMsgPopToast(ReceiveMessage receiveMessage, Message.ControlContent controlContent, PopToast popToast) {

        }

        @Override
        public void onMsgRaise(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RaiseHand raiseHand) {

        }

        @Override
        public void onMsgRejectInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RejectInviteMsgExt rejectInviteMsgExt) {

        }

        @Override
        public void onMsgRemindAnchorVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RemindAnchorVod remindAnchorVod) {

        }

        @Override
        public void onMsgRevoke(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RevokeMsg msg) {

        }

        @Override
        public void onMsgRobotUsers(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RobotAddUser robotAddUser) {

        }

        @Override
        public void onMsgRoomActive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgRoomRank(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RoomRank roomRank) {

        }

        @Override
        public void onMsgSwitchVideo(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchVideoCdnMap switchVideoCdnMap) {

        }

        @Override
        public void onMsgShareSandTable(ReceiveMessage receiveMessage, Message.ControlContent controlContent, ShareSandTable shareSandTable) {

        }

        @Override
        public void onMsgStartLive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, CdnMap cdnMap) {

        }

        @Override
        public void onMsgStateGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoomContent) {

        }

        @Override
        public void onMsgStopLive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LiveStopInfo liveStopInfo) {

        }

        @Override
        public void onMsgSwitchCDN(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchVideoCdnMap switchVideoCdnMap) {

        }

        @Override
        public void onMsgSwitchHomeScreen(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchHomeScreenMsgExt switchHomeScreenMsgExt) {

        }

        @Override
        public void onMsgTemplate(ReceiveMessage receiveMessage, Message.TemplateContent templateContent) {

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
        public void onMsgVideoRecord(ReceiveMessage receiveMessage, Message.ControlContent controlContent, VideoRecord videoRecord) {

        }

        @Override
        public void onMsgWhiteBoardStatus(ReceiveMessage receiveMessage, Message.ControlContent controlContent, WhiteBoardStatus whiteBoardStatus) {

        }

        @Override
        public void onMsgVodUrlGenerate(ReceiveMessage receiveMessage, Message.ControlContent controlContent, VodUrlGenerateExt vodUrlGenerateExt) {

        }

        @Override
        public void onMsgChangeHouseGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoomContent) {

        }
    }
}
