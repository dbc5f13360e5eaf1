/*
 * Manages one live-room session for the training screen on top of the live SDK. It stores the room
 * parameters, initializes the SDK, registers listeners under the room id, builds a LiveController
 * that enters the room, and tears all of that down in release. Callers are expected to run
 * setLiveParams, then joinLiveRoom, with startLocalPreview and setLocalAudioMuted as the screen
 * needs them, and finally release. LiveNodeListener tells the screen's view model when the group
 * join succeeds, and on room entry it sets the mute state and registers CloudListener.
 * CloudListener turns network-quality and voice-volume reports into a toast and an operate-button
 * update, and MessageListener turns custom "tips" and "audio_text" messages into hint text and
 * appended messages.
 */
package app.ixmerix;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProviders;

import app.net.ApiConfig;
import app.calnelio.training.CalneLioTrainingViewModel2;
import com.cydetec.common.ui.utils.ToastUtil;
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
import com.ke.live.framework.core.video.OnCloudListener;
import com.ke.live.framework.core.video.VideoManager;
import com.ke.training.intellect.model.IntellectTrainingLiveToken;
import com.ke.training.intellect.page.CalneLioTrainingActivity;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

import vellebex.VelleBexUtil;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds its activity strongly until release sets it to null. The voice-volume callback and the
 * message callback check activity for null, so they stop touching the UI once release has run.
 */
public class CalneLioLivePresenter {
    /**
     * Screen that supplies the video view, the ViewModel scope and the UI updates. It is set in
     * the constructor and cleared in release.
     */
    private CalneLioTrainingActivity activity;

    /**
     * Guards joinLiveRoom so the SDK is initialized and entry is requested once per session. It
     * becomes true only when both liveToken and roomId are present, and release resets it.
     */
    private boolean joined = false;

    /**
     * Supplies appKey, liveToken and keUserId to the SDK. keUserId also identifies the local user
     * in voice-volume reports. It must be set through setLiveParams before joinLiveRoom.
     */
    private IntellectTrainingLiveToken liveToken;
    /**
     * Room id kept as a string. It keys listener registration and unregistration, and it is parsed
     * to an int for LiveCoreParams.
     */
    private String roomId;
    /**
     * One-shot flag for startLocalPreview. Release does not reset it, so the preview starts at
     * most once per presenter instance.
     */
    private boolean previewStarted = false;

    // 声音检测
    private boolean remoteSpeaking = false;

    /**
     * Created in joinLiveRoom and null until then, which is why release checks it before use.
     */
    private LiveController liveController;


    public CalneLioLivePresenter(CalneLioTrainingActivity activity) {
        this.activity = activity;
    }

    /**
     * Stops local capture first, then the controller, then removes the per-room listeners that
     * joinLiveRoom registered. Resetting joined lets joinLiveRoom pass its guard again, but
     * previewStarted stays true.
     */
    public void release() {
        VideoManager.getInstance().stopLocalPreview();
        VideoManager.getInstance().stopLocalAudio();

        // The controller is still null when joinLiveRoom never got past its parameter check.
        if (liveController != null) {
            liveController.stop();
            liveController.onRelease();
        }
        // Unregistering is skipped when roomId was never set, matching joinLiveRoom, which
        // registers nothing in that case.
        if (!TextUtils.isEmpty(roomId)) {
            LiveController.unregisterLiveNodeListener(roomId);
            MessageManager.getInstance().unRegisterMessageListener(roomId);
        }
        // Clearing the reference makes the null checks in the volume and message callbacks
        // short-circuit.
        activity = null;
        joined = false;
    }


    /**
     * Toggles the local microphone through the shared VideoManager, undoing or reapplying the mute
     * that onEnterRoomSuccess applies.
     */
    public void setLocalAudioMuted(boolean muted) {
        VideoManager.getInstance().muteLocalAudio(muted);
    }

    /**
     * If the token or room id is missing, it returns without setting joined, so a later call can
     * still join. Otherwise it initializes the SDK, registers node and message listeners keyed by
     * roomId, builds the controller, installs the service token and requests room entry. Results
     * come back through LiveNodeListener callbacks.
     */
    public void joinLiveRoom() {

        if (joined) {
            return;
        }

        if (liveToken != null && !TextUtils.isEmpty(roomId)) {

            // Set before any SDK work, so if a later step throws, further calls still return at
            // the guard until release resets it.
            joined = true;

            // The last argument is true whenever ApiConfig reports a build that is not online.
            LiveInitializer.getInstance().init(ScreenUtil2.getContext(), "", "", "", !ApiConfig.getInstance().isOnlineBuild());

            // Both listeners are registered under roomId before entry is requested below, and
            // release unregisters them with the same key.
            LiveController.registerLiveNodeListener(roomId, new LiveNodeListener());
            MessageManager.getInstance().registerMessageListener(roomId, new MessageListener());

            // 初始化LiveCore参数
            LiveCoreParams liveCoreParams = new LiveCoreParams();
            // roomId must be a decimal int string. For example, "1024" becomes 1024, but "room-1"
            // makes parseInt throw NumberFormatException out of joinLiveRoom, with joined already
            // true and both listeners registered.
            liveCoreParams.roomId = Integer.parseInt(roomId);
            liveCoreParams.appScene = 1; // 固定1
            liveCoreParams.userRole = 1; // 固定1
            liveCoreParams.autoInitWriteBoard = false;
            // The same keUserId is later compared against the user ids in voice-volume reports.
            liveCoreParams.userId = liveToken.keUserId;

            // Each request for a video view gets the activity's user video view when it exists,
            // and otherwise a newly constructed TXCloudVideoView, so this provider never returns
            // null.
            liveController = new LiveController(activity, liveCoreParams, new ICloudView() {
                @Override
                public TXCloudVideoView getCloudVideoView(String str) {
                    if (activity.getUserVideoView() != null) {
                        return activity.getUserVideoView();
                    }
                    return new TXCloudVideoView(activity);
                }

            });

            // App key, token, user and room are handed to the service layer before room entry is
            // requested below.
            LiveServiceGeneratorManager.getInstance().setToken(liveToken.appKey, liveToken.liveToken, liveToken.keUserId, roomId);
            liveController.setLivePlayListener(new LivePlayListener());


            // 初始化完成后进入房间
            liveController.requestEnterRoom();
        }
    }

    /**
     * Only stores the values and validates nothing. Changing them after joinLiveRoom does not
     * alter the running session, but it does change the key that release unregisters.
     */
    public void setLiveParams(IntellectTrainingLiveToken liveToken, String roomId) {
        this.liveToken = liveToken;
        this.roomId = roomId;
    }

    /**
     * Starts the camera preview into the activity's user video view. Later calls are ignored
     * because previewStarted is never cleared.
     */
    public void startLocalPreview() {
        if (!previewStarted) {
            previewStarted = true;
            VideoManager.getInstance().startLocalPreview(true, activity.getUserVideoView());
        }
    }


    /**
     * Handles room-join callbacks from the live controller, registered under roomId in
     * joinLiveRoom. Each override calls super first so the base class behaviour still runs.
     */
    class LiveNodeListener extends SimpleLiveNodeImpl {

        @Override
        public void onApplyJoinGroupSucc() {
            super.onApplyJoinGroupSucc();
            // The ViewModel is looked up in the activity's scope, so it is the same instance the
            // activity gets from ViewModelProviders.
            CalneLioTrainingViewModel2 viewModel = ViewModelProviders.of(activity).get(CalneLioTrainingViewModel2.class);
            VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "直播SDK回调加入群组成功 roomId=" + roomId);
            // The view model is told to enter the room only after the group join succeeds, and
            // after that success is logged.
            viewModel.enterRoom();
        }

        @Override
        public void onEnterRoomError(int i, String s) {
            super.onEnterRoomError(i, s);
        }

        @Override
        public void onEnterRoomSuccess(RoomConfig roomConfig) {
            super.onEnterRoomSuccess(roomConfig);
            // After entry, all remote audio is played and local video is sent, while the local
            // microphone starts muted until setLocalAudioMuted(false) is called.
            VideoManager.getInstance().muteAllRemoteAudio(false);
            VideoManager.getInstance().muteLocalVideo(false);
            VideoManager.getInstance().muteLocalAudio(true);
            // CloudListener is registered only once room entry succeeds, so network-quality and
            // volume handling begins from this point, keyed by the same roomId.
            VideoManager.getInstance().registerCloudListener(roomId, new CloudListener());
            VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "直播SDK回调进房成功 roomId=" + roomId);
        }
    }


    class LivePlayListener implements ITXLivePlayListener {

        @Override
        public void onPlayEvent(int i, Bundle bundle) {
        }

        @Override
        public void onNetStatus(Bundle bundle) {
        }
    }


    /**
     * Registered with VideoManager in onEnterRoomSuccess. onNetworkQuality and onUserVoiceVolume
     * are the callbacks here that do work.
     */
    class CloudListener implements OnCloudListener {

        @Override
        public void onSwitchRole(int i, String s) {

        }

        @Override
        public void onConnectOtherRoom(String s, int i, String s1) {

        }

        @Override
        public void onDisConnectOtherRoom(int i, String s) {

        }

        @Override
        public void onSetMixTranscodingConfig(int i, String s) {

        }

        @Override
        public void onWarning(int i, String s, Bundle bundle) {

        }

        @Override
        public void onRecvCustomCmdMsg(String s, int i, int i1, byte[] bytes) {

        }

        @Override
        public void onMissCustomCmdMsg(String s, int i, int i1, int i2) {

        }

        @Override
        public void onRecvSEIMsg(String s, byte[] bytes) {

        }

        @Override
        public void onStartPublishCDNStream(int i, String s) {

        }

        @Override
        public void onStopPublishCDNStream(int i, String s) {

        }

        @Override
        public void onUserExit(String s, int i) {

        }

        @Override
        public void onUserEnter(String s) {

        }

        @Override
        public void onExitRoom(int i) {

        }

        @Override
        public void onRemoteUserLeaveRoom(String s, int i) {

        }

        @Override
        public void onRemoteUserEnterRoom(String s) {

        }

        @Override
        public void onEnterRoom(long l) {

        }

        @Override
        public void onSendFirstLocalAudioFrame() {

        }

        @Override
        public void onSendFirstLocalVideoFrame(int i) {

        }

        @Override
        public void onStartPublishing(int i, String s) {

        }

        @Override
        public void onStopPublishing(int i, String s) {

        }

        @Override
        public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult trtcSpeedTestResult, int i, int i1) {

        }

        @Override
        public void onConnectionLost() {

        }

        @Override
        public void onTryToReconnect() {

        }

        @Override
        public void onConnectionRecovery() {

        }

        @Override
        public void onAudioEffectFinished(int i, int i1) {

        }

        @Override
        public void onAudioRouteChanged(int i, int i1) {

        }

        @Override
        public void onFirstAudioFrame(String s) {

        }

        @Override
        public void onFirstVideoFrame(String s, int i, int i1, int i2) {

        }

        @Override
        public void onUserSubStreamAvailable(String s, boolean b) {

        }

        @Override
        public void onUserAudioAvailable(String s, boolean b) {

        }

        @Override
        public void onUserVideoAvailable(String s, boolean b) {

        }

        @Override
        public void onCameraDidReady() {

        }

        @Override
        public void onMicDidReady() {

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
        public void onStatistics(TRTCStatistics trtcStatistics) {

        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {

        }

        /**
         * Checks each entry of the per-user quality list, and every entry whose quality is above 3
         * shows a toast and writes an online log. For example, qualities [2, 4, 5] give two toasts
         * and [3, 3] give none. A null or empty list does nothing.
         */
        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
            if (arrayList != null && arrayList.size() > 0) {
                for (int i = 0; i < arrayList.size(); i++) {
                    if (arrayList.get(i).quality > 3) {
                        ToastUtil.showToast("网络质量不佳～");
                        // A failure while logging is caught and dropped, so it cannot break out of
                        // the loop or the SDK callback.
                        try {
                            VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "网络质量不好 roomId=" + roomId);
                        } catch (Exception e) {
                        }
                    }
                }
            }

        }

        /**
         * Raises a one-time signal when a remote speaker falls silent. remoteSpeaking remembers
         * whether the last report naming exactly one speaker named someone other than the local
         * user. An empty report then calls the activity's operate-button update once.
         */
        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {

            // keUserId is needed to tell the local user from others. Without a token, the report
            // is skipped and remoteSpeaking is left unchanged.
            if (liveToken == null) {
                return;
            }

            // A single speaker sets the flag by identity, while a report with two or more speakers
            // leaves the flag as it was.
            if (userVolumes.size() == 1) {
                if (userVolumes.get(0).userId.equals(liveToken.keUserId)) {
                    remoteSpeaking = false;
                } else {
                    remoteSpeaking = true;
                }
            } else if (userVolumes.size() == 0) {
                // Trace: [remote] sets the flag true, then [] calls updateOperateButton(true) and
                // clears the flag, and another [] does nothing. With [self] followed by [], the
                // update is never called.
                if (remoteSpeaking) {
                    // After release the activity is null, so the update is skipped but the flag is
                    // still reset.
                    if (activity != null) {
                        activity.updateOperateButton(true);
                    }
                    remoteSpeaking = false;
                }
            }

        }
    }


    /**
     * Registered with MessageManager under roomId in joinLiveRoom. onMsgCustom is the handler with
     * a body, reacting to the custom commands "tips" and "audio_text".
     */
    class MessageListener implements OnMessageListener {

        @Override
        public void onMsgText(ReceiveMessage receiveMessage, Message.TextContent textContent) {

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
        public void onMsgChangeHouseGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoomContent) {

        }

        @Override
        public void onMsgExitGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoomContent) {

        }

        @Override
        public void onMsgStateGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoomContent) {

        }

        @Override
        public void onMsgControl(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        /**
         * Commands other than "tips" and "audio_text" are ignored. Both branches parse data as a
         * JSON array of objects, each expected to carry a string under "msg".
         */
        @Override
        public void onMsgCustom(ReceiveMessage receiveMessage, Message.CustomContent customContent) {
            if (customContent.command.equals("tips")) {
                LogUtil.i("hw", "tips--->" + customContent.data);
                // Parsing is skipped entirely once release has cleared activity.
                if (activity != null) {
                    try {
                        // Data that is not a JSON array throws here, and the catch below leaves
                        // the hint unchanged.
                        JSONArray jsonArray = new JSONArray(customContent.data);
                        StringBuilder stringBuilder = new StringBuilder();
                        String msg = "";
                        // An empty array leaves the hint untouched. Otherwise the hint is always
                        // set, even to an empty string.
                        if (jsonArray.length() > 0) {
                            // Non-empty msg values are joined with no separator. For example,
                            // [{"msg":"a"},{"msg":""},{"msg":"b"}] yields "ab", and if every msg
                            // is empty, msg stays "" and the hint is cleared.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // getString throws JSONException when an entry has no "msg" key.
                                // The catch then abandons the whole message, so no partial hint is
                                // shown.
                                String message = jsonObject.getString("msg");
                                if (!TextUtils.isEmpty(message)) {
                                    stringBuilder.append(message);
                                }
                            }
                            if (stringBuilder.length() > 0) {
                                msg = stringBuilder.toString();
                            }
                            activity.setUserHintText(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (customContent.command.equals("audio_text")) {
                LogUtil.i("hw", "audio_text--->" + customContent.data);
                if (activity != null) {
                    try {
                        // Data that is not a JSON array throws here, and nothing is appended.
                        JSONArray jsonArray = new JSONArray(customContent.data);
                        if (jsonArray.length() > 0) {
                            // Unlike "tips", each non-empty msg is appended as its own message, in
                            // array order. For example, [{"msg":"a"},{"msg":"b"}] appends "a" then
                            // "b".
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject != null) {
                                    // A missing "msg" key throws here. Entries before it have
                                    // already been appended, and the remaining ones are dropped
                                    // when the exception is caught and ignored.
                                    String message = jsonObject.getString("msg");
                                    if (!TextUtils.isEmpty(message)) {
                                        activity.appendMessage(message);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        public void onMsgEnterRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, EnterRoom enterRoom) {

        }

        @Override
        public void onMsgNewUserFirstEnterRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgLeaveRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LeaveRoom leaveRoom) {

        }

        @Override
        public void onMsgLeaveForWhile(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LeaveForWhile leaveForWhile) {

        }

        @Override
        public void onMsgForbiddenWords(ReceiveMessage receiveMessage, Message.ControlContent controlContent, ForbiddenWords forbiddenWords) {

        }

        @Override
        public void onMsgKickPeople(ReceiveMessage receiveMessage, Message.ControlContent controlContent, KickPeople kickPeople) {

        }

        @Override
        public void onMsgOperateAudio(ReceiveMessage receiveMessage, Message.ControlContent controlContent, OperateAudio operateAudio) {

        }

        @Override
        public void onMsgOperateVideo(ReceiveMessage receiveMessage, Message.ControlContent controlContent, OperateVideo operateVideo) {

        }

        @Override
        public void onMsgRaise(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RaiseHand raiseHand) {

        }

        @Override
        public void onMsgAudit(ReceiveMessage receiveMessage, Message.ControlContent controlContent, AuditResponse auditResponse) {

        }

        @Override
        public void onMsgLianMai(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LianMai lianMai) {

        }

        @Override
        public void onMsgWhiteBoardStatus(ReceiveMessage receiveMessage, Message.ControlContent controlContent, WhiteBoardStatus whiteBoardStatus) {

        }

        @Override
        public void onMsgStartLive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, CdnMap cdnMap) {

        }

        @Override
        public void onMsgStopLive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LiveStopInfo liveStopInfo) {

        }

        @Override
        public void onMsgCountdown(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgDismissRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgGiftSend(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GiftInfo giftInfo) {

        }

        @Override
        public void onMsgLikesIncrease(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LikeCountsInfo likeCountsInfo) {

        }

        @Override
        public void onMsgRobotUsers(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RobotAddUser robotAddUser) {

        }

        @Override
        public void onMsgClearBarrage(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgRevoke(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RevokeMsg revokeMsg) {

        }

        @Override
        public void onMsgAnchorEndVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, EndVodExt endVodExt) {

        }

        @Override
        public void onMsgInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, InviteMsgExt inviteMsgExt) {

        }

        @Override
        public void onMsgRejectInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RejectInviteMsgExt rejectInviteMsgExt) {

        }

        @Override
        public void onMsgCancelInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, CancelInviteMsgExt cancelInviteMsgExt) {

        }

        @Override
        public void onMsgAcceptInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, AcceptInviteMsgExt acceptInviteMsgExt) {

        }

        @Override
        public void onMsgBusyLine(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgAudienceOpenVodList(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgAudienceRequireVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RequireVod requireVod) {

        }

        @Override
        public void onMsgAnchorStartVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, StartVodExt startVodExt) {

        }

        @Override
        public void onMsgSwitchVideo(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchVideoCdnMap map) {

        }

        @Override
        public void onMsgSwitchCDN(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchVideoCdnMap map) {

        }

        @Override
        public void onMsgSwitchHomeScreen(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchHomeScreenMsgExt switchHomeScreenMsgExt) {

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
        public void onMsgRoomActive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgAdmin(ReceiveMessage receiveMessage, Message.CustomContent customContent, Admin admin) {

        }

        @Override
        public void onMsgOpenBottomTip(ReceiveMessage receiveMessage, Message.ControlContent controlContent, KeywordsTip keywordsTip) {

        }

        @Override
        public void onMsgRemindAnchorVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RemindAnchorVod remindAnchorVod) {

        }

        @Override
        public void onMsgVideoRecord(ReceiveMessage receiveMessage, Message.ControlContent controlContent, VideoRecord videoRecord) {

        }

        @Override
        public void onMsgLiveGuideStart(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GuideHouseMsg guideHouseMsg) {

        }

        @Override
        public void onMsgLiveGuideEnd(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GuideHouseMsg guideHouseMsg) {

        }

        @Override
        public void onMsgPopToast(ReceiveMessage receiveMessage, Message.ControlContent controlContent, PopToast popToast) {

        }

        @Override
        public void onMsgVodUrlGenerate(ReceiveMessage receiveMessage, Message.ControlContent controlContent, VodUrlGenerateExt vodUrlGenerateExt) {

        }

        @Override
        public void onMsgShareSandTable(ReceiveMessage receiveMessage, Message.ControlContent controlContent, ShareSandTable shareSandTable) {

        }

        @Override
        public void onMsgRoomRank(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RoomRank roomRank) {

        }
    }

}
