/*
 * Runs a live-room session for a training exam screen on top of a live SDK and routes SDK
 * callbacks back into the hosting activity. The caller first supplies a token and room id through
 * setRoomInfo, then calls enterRoom, which initialises the SDK, registers node and message
 * listeners under the room id and asks to join. When entry succeeds, the node listener sets the
 * audio and video mute state and registers a cloud listener. Joining the group then triggers the
 * activity-scoped ViewModel's enterRoom. Custom messages feed hints and chat lines to the
 * activity, voice-volume reports re-enable its voice button when the remote side stops speaking,
 * and release tears the session down.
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
import com.ke.live.framework.core.video.OnCloudListener;
import com.ke.live.framework.core.video.VideoManager;
import com.ke.training.intellect.model.IntellectTrainingLiveToken;
import com.ke.training.intellect.page.CalneLioTrainingExamActivity;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import app.net.ApiConfig;
import app.calnelio.training.CalneLioTrainingViewModel2;
import com.cydetec.common.ui.utils.ToastUtil;
import vellebex.VelleBexUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the one activity it serves and the per-session state. All SDK listeners are inner classes,
 * so they read and write these fields directly rather than receiving them as parameters.
 */
public class SkilledTrainingLiveController {
    /**
     * Host screen used for views, hints, messages and the ViewModel scope; it is assigned only in
     * the constructor and in release.
     */
    private CalneLioTrainingExamActivity activity;

    /**
     * One-shot guard for enterRoom: it is set before any SDK work and cleared only by release.
     */
    private boolean started = false;
    /**
     * One-shot guard for startPreview; nothing in this class clears it.
     */
    private boolean previewStarted = false;
    /**
     * True when the latest single-speaker volume report came from someone other than the local
     * user; only onUserVoiceVolume reads and writes it.
     */
    private boolean remoteSpeaking = false;


    /**
     * Null until enterRoom builds it, which is why release checks it before stopping.
     */
    private LiveController liveController;
    /**
     * Kept as a string because it keys listener registration and removal, goes to the token setup
     * and log lines, and is parsed to an int only for LiveCoreParams.
     */
    private String roomId;
    /**
     * Supplies the user id, app key and live token; onUserVoiceVolume also compares speaker ids
     * against its keUserId.
     */
    private IntellectTrainingLiveToken trainingToken;

    /**
     * Only stores the activity; nothing touches the SDK until enterRoom or startPreview is called.
     */
    public SkilledTrainingLiveController(CalneLioTrainingExamActivity activity) {
        this.activity = activity;
    }

    /**
     * Stops local media and, if the room was entered, tears down the LiveController. It then
     * unregisters the listeners keyed by roomId and drops the activity reference. Callbacks that
     * arrive after this see a null activity. The message and voice-volume handlers check for that,
     * but the ViewModel path does not. The previewStarted flag is not reset, so
     * startPreview on this instance will not run again.
     */
    public void release() {
        // Local preview and audio are stopped unconditionally, even if enterRoom never ran,
        // because startPreview can run without a room having been entered.
        VideoManager.getInstance().stopLocalPreview();
        VideoManager.getInstance().stopLocalAudio();
        if (liveController != null) {
            liveController.stop();
            liveController.onRelease();
        }
        // Removal is keyed by the current roomId value; with an empty id enterRoom's guard would
        // have rejected the call, so nothing was registered.
        if (!TextUtils.isEmpty(roomId)) {
            LiveController.unregisterLiveNodeListener(roomId);
            MessageManager.getInstance().unRegisterMessageListener(roomId);
        }
        activity = null;
        // Clearing started lets the first guard in enterRoom pass again on this instance.
        started = false;
    }

    /**
     * Forwards straight to the VideoManager singleton and overrides the muted-microphone state
     * that onEnterRoomSuccess sets on entry; no room check is made here.
     */
    public void setLocalAudioMuted(boolean mute) {
        VideoManager.getInstance().muteLocalAudio(mute);

    }

    /**
     * Starts the room join once per session. It returns early when already started, or when
     * setRoomInfo has not supplied a token and a non-empty room id; in that case started stays
     * false and a later call can retry. Success and failure arrive asynchronously through
     * LiveNodeListener, not through a return value.
     */
    public void enterRoom() {
        if (started) return;
        if (trainingToken == null || TextUtils.isEmpty(roomId)) return;
        // started is set before the parsing and SDK calls below, so if anything after this point
        // throws, later calls still return at the first guard.
        started = true;
        LiveInitializer.getInstance().init(ScreenUtil2.getContext(), "", "", "", !ApiConfig.getInstance().isOnlineBuild());
        // Both listeners are registered under roomId before the controller exists, so they are in
        // place before the entry request is sent.
        LiveController.registerLiveNodeListener(roomId, new LiveNodeListener());
        MessageManager.getInstance().registerMessageListener(roomId, new MessageListener());
        LiveCoreParams liveCoreParams = new LiveCoreParams();
        // roomId must be a decimal integer within int range: "1024" becomes 1024, while "abc" or
        // "3000000000" throws NumberFormatException out of enterRoom.
        liveCoreParams.roomId = Integer.parseInt(roomId);
        liveCoreParams.appScene = 1;
        liveCoreParams.userRole = 1;
        liveCoreParams.autoInitWriteBoard = false;
        liveCoreParams.userId = trainingToken.keUserId;
        // The controller is bound to the activity as it is at this call, so activity must be
        // non-null here.
        liveController = new LiveController(activity,
                liveCoreParams,
                new ICloudView() {
                    @Override
                    public TXCloudVideoView getCloudVideoView(String keUserId) {
                        // keUserId is not consulted, so every request gets the activity's user
                        // view, or a fresh TXCloudVideoView when the activity has none. This class
                        // never attaches that fallback view to the screen.
                        if (activity.getUserVideoView() != null) {
                            return activity.getUserVideoView();
                        } else {
                            return new TXCloudVideoView(activity);
                        }
                    }
                });
        // Credentials are handed to the network layer before requestEnterRoom so they are in place
        // for that request.
        LiveServiceGeneratorManager.getInstance().setToken(trainingToken.appKey,
                trainingToken.liveToken, trainingToken.keUserId, roomId);
        liveController.setLivePlayListener(new PlayListener());
        // This only starts the join; the outcome is reported to LiveNodeListener.
        liveController.requestEnterRoom();
    }




    /**
     * Only stores the values. It must run before enterRoom, which does nothing while either value
     * is missing. Later calls replace the values without touching a session already started.
     */
    public void setRoomInfo(IntellectTrainingLiveToken token, String roomId) {
        this.trainingToken = token;
        this.roomId = roomId;
    }

    /**
     * Starts the camera preview into the activity's user view once per instance. It needs a live
     * activity, so it has to run before release, but unlike enterRoom it needs no token or room
     * id.
     */
    public void startPreview() {
        if (previewStarted) return;
        previewStarted = true;
        VideoManager.getInstance().startLocalPreview(true, activity.getUserVideoView());
    }

    /**
     * Only entry success and the group join do work here; an entry error is passed to the base
     * class and nothing else happens.
     */
    class LiveNodeListener extends SimpleLiveNodeImpl {
        @Override
        public void onEnterRoomError(int i, String s) {
            super.onEnterRoomError(i, s);
        }

        @Override
        public void onEnterRoomSuccess(RoomConfig roomConfig) {
            super.onEnterRoomSuccess(roomConfig);
            // State on entry: remote audio on, local camera on, and local microphone muted until
            // setLocalAudioMuted(false) is called.
            VideoManager.getInstance().muteAllRemoteAudio(false);
            VideoManager.getInstance().muteLocalVideo(false);
            VideoManager.getInstance().muteLocalAudio(true);
            // The cloud listener is registered only after entry succeeds, so the network-quality
            // and volume handling in this class begins from this point.
            VideoManager.getInstance().registerCloudListener(roomId, new CloudListener());
            VelleBexUtil.logOnline(1, 1,
                    "CalneLioTraining", "直播SDK回调进房成功 roomId=" + roomId);
        }

        @Override
        public void onApplyJoinGroupSucc() {
            super.onApplyJoinGroupSucc();
            //加入群成功；
            CalneLioTrainingViewModel2 trainingViewModel = ViewModelProviders.of(activity)
                    .get(CalneLioTrainingViewModel2.class);
            VelleBexUtil.logOnline(1, 1,
                    "CalneLioTraining", "直播SDK回调加入群组成功 roomId=" + roomId);
            // ViewModelProviders.of(activity) yields the ViewModel scoped to the activity. Its
            // enterRoom runs only after the group join, not after media entry.
            trainingViewModel.enterRoom();

        }
    }

    /**
     * Attached to the controller in enterRoom, but both callbacks are empty, so play events and
     * network status are ignored.
     */
    class PlayListener implements ITXLivePlayListener {

        @Override
        public void onPlayEvent(int event, Bundle param) {

        }

        @Override
        public void onNetStatus(Bundle status) {

        }
    }

    /**
     * Only onMsgCustom does work, and only for the "tips" and "audio_text" commands; every other
     * command and message type is dropped.
     */
    class MessageListener implements OnMessageListener {
        @Override
        public void onMsgCustom(ReceiveMessage message, Message.CustomContent c) {
            // For tips, c.data is parsed as a JSON array of objects, and the non-empty msg fields
            // are joined with no separator into one hint. For example, [{"msg":"Turn
            // "},{"msg":""},{"msg":"left"}] gives "Turn left".
            if (c.command.equals("tips")) {
                LogUtil.i("hw", "tips--->" + c.data);
                String tip;
                // Parsing is skipped entirely once release has set activity to null.
                if (activity != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(c.data);
                        StringBuilder builder = new StringBuilder();
                        // An empty array leaves the current hint untouched. A non-empty array
                        // whose msg fields are all empty sets the hint to an empty string.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // getString throws when an object lacks msg. The catch then
                                // abandons the whole array, so pieces already appended are never
                                // shown.
                                String msg = object.getString("msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    builder.append(msg);
                                }
                            }
                            if (builder.length() > 0) {
                                tip = builder.toString();
                            } else {
                                tip = "";
                            }
                            activity.setUserHint(tip);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else if (c.command.equals("audio_text")) {
                // Unlike tips, each non-empty msg is passed to addMessage on its own, in array
                // order, rather than joined.
                LogUtil.i("hw", "audio_text--->" + c.data);
                if (activity != null) {
                    try {
                        // If parsing fails part-way, messages already added stay and the rest are
                        // skipped without logging.
                        JSONArray jsonArray = new JSONArray(c.data);
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                if (object == null) continue;
                                String msg = object.getString("msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    activity.addMessage(msg);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }

        /**
         * From here on every override has an empty body, so these message types have no effect on
         * this screen.
         */
        @Override
        public void onMsgClickHouseCard(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgCountdown(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgStartLive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, CdnMap cdnMap) {

        }

        @Override
        public void onMsgStopLive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LiveStopInfo liveStopInfo) {

        }

        @Override
        public void onMsgClearBarrage(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgForbiddenWords(ReceiveMessage receiveMessage, Message.ControlContent controlContent, ForbiddenWords forbiddenWords) {

        }

        @Override
        public void onMsgLeaveForWhile(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LeaveForWhile leaveForWhile) {

        }

        @Override
        public void onMsgLikesIncrease(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LikeCountsInfo likeCountsInfo) {

        }

        @Override
        public void onMsgRobotUsers(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RobotAddUser robotAddUser) {

        }

        @Override
        public void onMsgDismissRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgUserOffLine(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgVideoRecord(ReceiveMessage receiveMessage, Message.ControlContent controlContent, VideoRecord videoRecord) {

        }

        @Override
        public void onMsgRoomActive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgNewUserFirstEnterRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgKeepUserStay(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgOperateAudio(ReceiveMessage receiveMessage, Message.ControlContent controlContent, OperateAudio operateAudio) {

        }

        @Override
        public void onMsgOperateVideo(ReceiveMessage receiveMessage, Message.ControlContent controlContent, OperateVideo operateVideo) {

        }

        @Override
        public void onMsgControl(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgLianMai(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LianMai lianMai) {

        }

        @Override
        public void onMsgUserCommonPrefer(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgUserInterest(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgRoomRank(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RoomRank roomRank) {

        }

        @Override
        public void onMsgGiftSend(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GiftInfo giftInfo) {

        }

        @Override
        public void onMsgInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, InviteMsgExt inviteMsgExt) {

        }

        @Override
        public void onMsgAcceptInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, AcceptInviteMsgExt acceptInviteMsgExt) {

        }

        @Override
        public void onMsgRejectInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RejectInviteMsgExt rejectInviteMsgExt) {

        }

        @Override
        public void onMsgCancelInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, CancelInviteMsgExt cancelInviteMsgExt) {

        }

        @Override
        public void onMsgRaise(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RaiseHand raiseHand) {

        }

        @Override
        public void onMsgWhiteBoardStatus(ReceiveMessage receiveMessage, Message.ControlContent controlContent, WhiteBoardStatus whiteBoardStatus) {

        }

        /**
         * Plain text and face messages are ignored as well; text reaches the activity only through
         * custom audio_text commands.
         */
        @Override
        public void onMsgText(ReceiveMessage receiveMessage, Message.TextContent textContent) {

        }

        @Override
        public void onMsgFace(ReceiveMessage receiveMessage, Message.FaceContent faceContent) {

        }

        @Override
        public void onMsgKickPeople(ReceiveMessage receiveMessage, Message.ControlContent controlContent, KickPeople kickPeople) {

        }

        @Override
        public void onMsgTemplate(ReceiveMessage receiveMessage, Message.TemplateContent templateContent) {

        }

        @Override
        public void onMsgEnterRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, EnterRoom enterRoom) {

        }

        @Override
        public void onMsgLeaveRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LeaveRoom leaveRoom) {

        }

        @Override
        public void onMsgAnchorStartVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, StartVodExt startVod) {

        }

        @Override
        public void onMsgAnchorEndVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, EndVodExt endVod) {

        }

        @Override
        public void onMsgAudienceRequireVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RequireVod requireVod) {

        }

        @Override
        public void onMsgRemindAnchorVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RemindAnchorVod remindAnchorVod) {

        }

        @Override
        public void onMsgAudit(ReceiveMessage receiveMessage, Message.ControlContent controlContent, AuditResponse auditResponse) {

        }

        @Override
        public void onMsgBusyLine(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgOpenBottomTip(ReceiveMessage receiveMessage, Message.ControlContent controlContent, KeywordsTip keywordsTip) {

        }

        @Override
        public void onMsgRevoke(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RevokeMsg revokeMsg) {

        }

        @Override
        public void onMsgPopToast(ReceiveMessage receiveMessage, Message.ControlContent controlContent, PopToast popToast) {

        }

        @Override
        public void onMsgSwitchCDN(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchVideoCdnMap switchVideoCdnMap) {

        }

        @Override
        public void onMsgSwitchVideo(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchVideoCdnMap switchVideoCdnMap) {

        }

        @Override
        public void onMsgSwitchHomeScreen(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchHomeScreenMsgExt switchHomeScreenMsgExt) {

        }

        @Override
        public void onMsgShareSandTable(ReceiveMessage receiveMessage, Message.ControlContent controlContent, ShareSandTable shareSandTable) {

        }

        @Override
        public void onMsgAudienceOpenVodList(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgVodUrlGenerate(ReceiveMessage receiveMessage, Message.ControlContent controlContent, VodUrlGenerateExt vodUrlGenerateExt) {

        }

        /**
         * Guide-room events likewise do nothing here.
         */
        @Override
        public void onMsgEnterGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent c) {


        }

        @Override
        public void onMsgExitGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent c) {

        }

        @Override
        public void onMsgStateGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent c) {

        }

        @Override
        public void onMsgChangeHouseGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent c) {}

        @Override
        public void onMsgLiveGuideStart(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GuideHouseMsg guideHouseMsg) {

        }

        @Override
        public void onMsgLiveGuideEnd(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GuideHouseMsg guideHouseMsg) {

        }

        /**
         * Admin notices carry custom content like onMsgCustom, but they are not handled.
         */
        @Override
        public void onMsgAdmin(ReceiveMessage receiveMessage, Message.CustomContent customContent, Admin admin) {

        }
    }

    /**
     * Registered with VideoManager in onEnterRoomSuccess. Only onNetworkQuality and
     * onUserVoiceVolume act; every other callback is empty.
     */
    class CloudListener implements OnCloudListener {

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
            // The first argument, the local quality, is ignored and only the per-user list is
            // checked. Each entry above 3 triggers its own toast and log line, so qualities [2, 4,
            // 5] in one report show two toasts.
            if (arrayList != null && arrayList.size() > 0) {
                for (int i = 0 ; i < arrayList.size() ; i++) {
                    TRTCCloudDef.TRTCQuality val = arrayList.get(i);
                    if (val.quality > 3) {
                        ToastUtil.showToast("网络质量不佳～");
                        // A failure while logging is swallowed so the loop moves on to the next
                        // entry.
                        try {
                            VelleBexUtil.logOnline(1, 1,
                                    "CalneLioTraining", "网络质量不好 roomId=" + roomId);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }

        @Override
        public void onStatistics(TRTCStatistics trtcStatistics) {

        }

        @Override
        public void onConnectOtherRoom(String s, int i, String s1) {

        }

        @Override
        public void onDisConnectOtherRoom(int i, String s) {

        }

        @Override
        public void onWarning(int i, String s, Bundle bundle) {

        }

        @Override
        public void onError(int i, String s, Bundle bundle) {

        }

        /**
         * Entry handling happens in LiveNodeListener, so this SDK-level entry callback stays
         * empty.
         */
        @Override
        public void onEnterRoom(long l) {

        }

        @Override
        public void onSetMixTranscodingConfig(int i, String s) {

        }

        @Override
        public void onExitRoom(int i) {

        }

        @Override
        public void onSwitchRole(int i, String s) {

        }

        @Override
        public void onUserEnter(String s) {

        }

        @Override
        public void onUserExit(String s, int i) {

        }

        @Override
        public void onFirstAudioFrame(String s) {

        }

        @Override
        public void onFirstVideoFrame(String s, int i, int i1, int i2) {

        }

        @Override
        public void onSendFirstLocalAudioFrame() {

        }

        @Override
        public void onSendFirstLocalVideoFrame(int i) {

        }

        @Override
        public void onUserVideoAvailable(String s, boolean b) {

        }

        @Override
        public void onUserSubStreamAvailable(String s, boolean b) {

        }

        @Override
        public void onUserAudioAvailable(String s, boolean b) {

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
        public void onStartPublishing(int i, String s) {

        }

        @Override
        public void onStopPublishing(int i, String s) {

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
        public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult trtcSpeedTestResult, int i, int i1) {

        }

        /**
         * Connection loss, reconnect attempts and recovery give the user no feedback in this
         * class.
         */
        @Override
        public void onConnectionLost() {

        }

        @Override
        public void onTryToReconnect() {

        }

        @Override
        public void onConnectionRecovery() {

        }

        /**
         * Tracks whether the remote side is speaking from the list of current speakers. A
         * one-entry list sets remoteSpeaking by whether that speaker is the local user. An empty
         * list that follows a remote speaker re-enables the activity's voice button and clears the
         * flag. Lists of two or more change nothing. For example, [remote] then [] enables the
         * button once, while [local] then [] does nothing.
         */
        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> arrayList, int i) {
            // Without a token there is no local id to compare against, so reports are ignored
            // until setRoomInfo has run.
            if (trainingToken == null) return;
            if (arrayList.size() == 1) {
                if (arrayList.get(0).userId.equals(trainingToken.keUserId)) {
                    remoteSpeaking = false;
                } else {
                    remoteSpeaking = true;
                }
            } else if (arrayList.size() == 0){
                // the other side stopped talking: enable the voice button again
                if (remoteSpeaking) {
                    if (activity != null) activity.setVoiceButtonEnabled(true);
                    remoteSpeaking = false;
                }
            } else {
                int count = arrayList.size();
            }
        }

        @Override
        public void onAudioRouteChanged(int i, int i1) {

        }

        /**
         * Remote users entering and leaving are not tracked; remoteSpeaking depends only on volume
         * reports.
         */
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
}
