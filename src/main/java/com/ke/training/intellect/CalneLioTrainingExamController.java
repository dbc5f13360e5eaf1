/*
 * Connects a training exam screen to a live room. setTrainingSDKParams stores the token and room
 * id, and init() uses them to start the live SDK, register room callbacks and request room entry;
 * destroy() undoes that work. When entry succeeds, the local mic is muted and a cloud listener is
 * registered to report network quality and voice volume. When the group join succeeds, the
 * activity's view model gets requestShellEnterRoom. Custom IM messages carry JSON arrays whose msg
 * fields become tip text or training messages on the activity, and pause(), resume() and
 * handleLocalAudio share mLocalAudioMuted so the user's mic choice survives a pause.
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
import com.ke.training.intellect.page.CalneLioTrainingExamActivity;
import com.ke.training.intellect.viewmodel.CalneLioTrainingViewModel;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.ljlog.protocol.VelleBex;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.net.EnvironmentConfig;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one activity until destroy(). The inner listeners are non-static and read this instance's
 * fields, so callbacks that arrive after destroy() see a null activity.
 */
public class CalneLioTrainingExamController {
    /**
     * Supplies the app key, live token and user id for init(), and the user id that
     * onUserVoiceVolume compares against; it stays null until setTrainingSDKParams is called.
     */
    private IntellectTrainingLiveToken mLiveToken;
    /**
     * Kept as a string for the listener registries and log lines, and parsed to an int for
     * LiveCoreParams in init().
     */
    private String mRoomId;
    /**
     * Created once per init() run. destroy() stops and releases it but does not clear the
     * reference.
     */
    private LiveController mLiveController;
    /**
     * Set only after init() has passed its parameter checks, and cleared by destroy(), so the
     * setup in init() runs at most once per init/destroy cycle.
     */
    private boolean mHasInit = false;
    private CalneLioTrainingExamActivity mTrainingActivity;
    //是否正在预览
    private boolean isStartVideoPreview = false;
    /**
     * True after a voice-volume report whose only entry belonged to a user other than
     * mLiveToken.keUserId; it is consumed when the next report is empty.
     */
    private boolean mShellSpeak = false;
    // 本地麦克风是否处于静音状态，resume 时按此恢复
    private boolean mLocalAudioMuted = true;

    /**
     * The activity supplies the video view, the ViewModel scope and the UI callbacks. Nothing
     * starts until setTrainingSDKParams and init() are called.
     */
    public CalneLioTrainingExamController(CalneLioTrainingExamActivity activity) {
        mTrainingActivity = activity;
    }

    /**
     * Only stores the values. Call it before init(), which does nothing while either value is
     * missing.
     */
    public void setTrainingSDKParams(IntellectTrainingLiveToken liveToken, String roomId) {
        mLiveToken = liveToken;
        mRoomId = roomId;
    }

    public void init() {
        // A second call with no destroy() in between returns here, so the listeners and the
        // controller are not created twice.
        if (mHasInit) {
            return;
        }
        // Returns without setting mHasInit, so init() can be retried once setTrainingSDKParams has
        // supplied both values.
        if (mLiveToken == null || TextUtils.isEmpty(mRoomId)) {
            return;
        }
        mHasInit = true;
        // The last argument is true whenever the environment config is not the online API
        // environment.
        LiveInitializer.getInstance().init(UIUtils.getContext(), "", "", "", !EnvironmentConfig.getInstance().isApiOnlineEnv());
        // Both room listeners are registered under mRoomId before the controller exists and before
        // requestEnterRoom, so the entry and group-join callbacks have a receiver when they fire.
        LiveController.registerLiveNodeListener(mRoomId, new IntellectTrainingLiveNodeListenerImpl());
        MessageManager.getInstance().registerMessageListener(mRoomId, new IntellectTrainMessageListenerImpl());
        LiveCoreParams params = new LiveCoreParams();
        // Integer.parseInt throws NumberFormatException for a non-numeric room id. At that point
        // mHasInit is already true and both listeners are registered, so a retry returns at the
        // first check.
        params.roomId = Integer.parseInt(mRoomId);
        params.appScene = 1;
        params.userRole = 1;
        params.autoInitWriteBoard = false;
        params.userId = mLiveToken.keUserId;
        // The ICloudView callback ignores userId. Every user gets the activity's video view, or a
        // new view outside the layout when the activity returns none.
        mLiveController = new LiveController(mTrainingActivity, params, new ICloudView() {
            @Override
            public TXCloudVideoView getCloudVideoView(String userId) {
                if (mTrainingActivity.getVideoView() != null) {
                    return mTrainingActivity.getVideoView();
                } else {
                    return new TXCloudVideoView(mTrainingActivity);
                }
            }
        });
        // The token is set on the service generator before requestEnterRoom, so the credentials
        // are in place before the enter-room request goes out.
        LiveServiceGeneratorManager.getInstance().setToken(mLiveToken.appKey, mLiveToken.liveToken, mLiveToken.keUserId, mRoomId);
        mLiveController.setLivePlayListener(new IntellectTrainLiveListener());
        // Results arrive later through IntellectTrainingLiveNodeListenerImpl, which finishes the
        // audio setup and registers the cloud listener.
        mLiveController.requestEnterRoom();
    }

    // 开始本地预览，只启动一次
    public void startLocalPreview() {
        // isStartVideoPreview is set only here and no method resets it, destroy() included, so
        // each controller instance starts the preview at most once.
        if (!isStartVideoPreview) {
            isStartVideoPreview = true;
            VideoManager.getInstance().startLocalPreview(true, mTrainingActivity.getVideoView());
        }
    }

    /**
     * true means muted. The value is saved before the mute call so that resume() and the reset in
     * onEnterRoomSuccess both work from the same field.
     */
    public void handleLocalAudio(boolean isCloseAudio) {
        mLocalAudioMuted = isCloseAudio;
        VideoManager.getInstance().muteLocalAudio(isCloseAudio);
    }

    /**
     * pause() mutes local audio and video, and resume() unmutes video and restores the mic to its
     * last chosen state. A mic muted through handleLocalAudio stays muted after resume. Both do
     * nothing before init() has created the
     * controller.
     */
    public void pause() {
        if (mLiveController != null) {
            mLiveController.pause();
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
     * Teardown order is: local preview and audio stop first, then the controller stops and
     * releases, then the room's listeners are unregistered. Resetting mHasInit lets init() run
     * again, but mTrainingActivity is null afterwards. Among the callbacks, only onMsgCustom
     * and the voice-volume callback check it for null.
     */
    public void destroy() {
        // VideoManager
        VideoManager.getInstance().stopLocalPreview();
        // These VideoManager calls are not guarded by mLiveController, so they run even when
        // init() returned early.
        VideoManager.getInstance().stopLocalAudio();
        // LiveController
        if (mLiveController != null) {
            // Runs only if init() got far enough to create the controller.
            mLiveController.stop();
            mLiveController.onRelease();
        }
        if (!TextUtils.isEmpty(mRoomId)) {
            // Removes the node and message listeners that init() registered under the same room
            // id. The cloud listener added on room entry is not unregistered here.
            LiveController.unregisterLiveNodeListener(mRoomId);
            MessageManager.getInstance().unRegisterMessageListener(mRoomId);
        }
        mTrainingActivity = null;
        mHasInit = false;
    }

    ////////////直播播放监听///////////////////////
    class IntellectTrainLiveListener implements ITXLivePlayListener {
        /**
         * Play events and network status from the controller are received and ignored.
         */
        @Override
        public void onPlayEvent(int i, Bundle bundle) {
        }

        @Override
        public void onNetStatus(Bundle bundle) {

        }
    }

    ///////////////////腾讯IM连接监听////////////////
    class IntellectTrainConnectionListener implements TIMConnListener {

        /**
         * The three connection callbacks are empty, so connection changes have no effect here.
         */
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

    ////////////////////云监听/////////////////////////
    class VideoCloudListenerImpl implements OnCloudListener {

        /**
         * An instance is registered per room in onEnterRoomSuccess, so no cloud callbacks arrive
         * before room entry. Only onNetworkQuality and onUserVoiceVolume act; every other callback
         * here is empty.
         */
        @Override
        public void onEnterRoom(long l) {

        }

        @Override
        public void onExitRoom(int i) {

        }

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
        public void onError(int i, String s, Bundle bundle) {

        }

        @Override
        public void onWarning(int i, String s, Bundle bundle) {

        }

        @Override
        public void onUserEnter(String s) {

        }

        @Override
        public void onUserExit(String s, int i) {

        }

        @Override
        public void onRemoteUserEnterRoom(String s) {

        }

        @Override
        public void onRemoteUserLeaveRoom(String s, int i) {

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
        public void onFirstVideoFrame(String s, int i, int i1, int i2) {

        }

        @Override
        public void onFirstAudioFrame(String s) {

        }

        @Override
        public void onSendFirstLocalAudioFrame() {

        }

        @Override
        public void onSendFirstLocalVideoFrame(int i) {

        }

        @Override
        public void onMicDidReady() {
        }

        @Override
        public void onCameraDidReady() {

        }

        @Override
        public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult result, int completedCount, int totalCount) {
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcLocalQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
            // Only remote users are checked; local quality is ignored. Each remote entry with a
            // quality value above 3 toasts and logs on its own, so values 2, 4 and 5 in one
            // callback produce two toasts and two log lines.
            if (remoteQuality != null && remoteQuality.size() > 0) {
                for (int i = 0; i < remoteQuality.size(); i++) {
                    if (remoteQuality.get(i).quality > 3) {
                        ToastUtils.toast("网络质量不佳～");
                        try {
                            // An exception from the logging call is swallowed so it cannot stop
                            // the loop over the remaining users.
                            VelleBex.release(1, 1, "CalneLioTraining", "网络质量不好 roomId=" + mRoomId);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        @Override
        public void onStatistics(TRTCStatistics statistics) {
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
        public void onRecvSEIMsg(String s, byte[] bytes) {
        }

        @Override
        public void onRecvCustomCmdMsg(String s, int i, int i1, byte[] bytes) {
        }

        @Override
        public void onMissCustomCmdMsg(String s, int i, int i1, int i2) {
        }

        @Override
        public void onAudioEffectFinished(int i, int i1) {

        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            // Without a token there is no local user id to compare against, so the report is
            // dropped and mShellSpeak keeps its value.
            if (mLiveToken == null) return;
            int count = userVolumes.size();
            // Only a report with exactly one entry changes mShellSpeak. A single other user sets
            // it, the local user alone clears it, and reports with two or more entries leave it
            // unchanged.
            if (count == 1) {
                if (userVolumes.get(0).userId.equals(mLiveToken.keUserId)) {
                    mShellSpeak = false;
                } else {
                    mShellSpeak = true;
                }
            } else if (count == 0) {
                // An empty report after a single other speaker turns the voice UI back on once and
                // clears the flag. Trace: [other] sets true, then [] calls
                // setUserVoiceEnableUI(true), then a second [] does nothing.
                if (mShellSpeak) {
                    if (mTrainingActivity != null) {
                        mTrainingActivity.setUserVoiceEnableUI(true);
                    }
                    mShellSpeak = false;
                }
            } else {
            }

        }

        @Override
        public void onAudioRouteChanged(int i, int i1) {

        }
    }


    /**
     * Extends SimpleLiveNodeImpl, so only entry and group-join events are overridden, and each
     * override calls super first.
     */
    class IntellectTrainingLiveNodeListenerImpl extends SimpleLiveNodeImpl {
        @Override
        public void onEnterRoomSuccess(RoomConfig config) {
            super.onEnterRoomSuccess(config);
            //默认闭麦
            VideoManager.getInstance().muteAllRemoteAudio(false);
            VideoManager.getInstance().muteLocalVideo(false);
            VideoManager.getInstance().muteLocalAudio(true);
            // Keeps the saved state in line with the mute above, so a later resume() keeps the mic
            // muted until handleLocalAudio(false) is called.
            mLocalAudioMuted = true;
            // Registered only after entry succeeds, so network-quality toasts and voice-volume UI
            // updates begin from this point.
            VideoManager.getInstance().registerCloudListener(mRoomId, new VideoCloudListenerImpl());
            VelleBex.release(1, 1, "CalneLioTraining", "直播SDK回调进房成功 roomId=" + mRoomId);
        }

        @Override
        public void onEnterRoomError(int code, String msg) {
            // Entry errors go to the base class only; nothing is retried or shown from here.
            super.onEnterRoomError(code, msg);
        }

        @Override
        public void onApplyJoinGroupSucc() {
            super.onApplyJoinGroupSucc();
            // The view model is the one scoped to mTrainingActivity, which is read here without a
            // null check.
            CalneLioTrainingViewModel model = ViewModelProviders.of(mTrainingActivity).get(CalneLioTrainingViewModel.class);
            VelleBex.release(1, 1, "CalneLioTraining", "直播SDK回调加入群组成功 roomId=" + mRoomId);
            // Issued after the group join succeeds rather than on room entry, and after the log
            // line above.
            model.requestShellEnterRoom();
        }
    }

    /**
     * Of all the message callbacks, only onMsgCustom acts; every other message type is received
     * and dropped.
     */
    class IntellectTrainMessageListenerImpl implements OnMessageListener {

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
        public void onMsgEnterRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, EnterRoom enterRoom) {

        }

        @Override
        public void onMsgLeaveRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LeaveRoom leaveRoom) {

        }

        @Override
        public void onMsgLikesIncrease(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LikeCountsInfo likeCountsInfo) {

        }

        @Override
        public void onMsgAudit(ReceiveMessage receiveMessage, Message.ControlContent controlContent, AuditResponse auditResponse) {

        }

        @Override
        public void onMsgStartLive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, CdnMap cdnMap) {

        }

        @Override
        public void onMsgStopLive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LiveStopInfo liveStopInfo) {

        }

        @Override
        public void onMsgDismissRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgChangeHouseGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoomContent) {

        }

        @Override
        public void onMsgStateGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoomContent) {

        }

        @Override
        public void onMsgLiveGuideStart(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GuideHouseMsg guideHouseMsg) {

        }

        @Override
        public void onMsgLiveGuideEnd(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GuideHouseMsg guideHouseMsg) {

        }

        @Override
        public void onMsgEnterGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoomContent) {

        }

        @Override
        public void onMsgExitGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoomContent) {

        }

        @Override
        public void onMsgGiftSend(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GiftInfo giftInfo) {

        }

        @Override
        public void onMsgLianMai(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LianMai lianMaiInfo) {

        }

        @Override
        public void onMsgWhiteBoardStatus(ReceiveMessage receiveMessage, Message.ControlContent controlContent, WhiteBoardStatus whiteBoardStatus) {

        }

        @Override
        public void onMsgKickPeople(ReceiveMessage receiveMessage, Message.ControlContent controlContent, KickPeople kickPeople) {

        }

        @Override
        public void onMsgLeaveForWhile(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LeaveForWhile leaveForWhile) {

        }

        @Override
        public void onMsgRevoke(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RevokeMsg revokeMsg) {

        }

        @Override
        public void onMsgClearBarrage(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, InviteMsgExt inviteMsgExt) {

        }

        @Override
        public void onMsgCancelInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, CancelInviteMsgExt cancelInviteMsgExt) {

        }

        @Override
        public void onMsgRejectInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RejectInviteMsgExt rejectInviteMsgExt) {

        }

        @Override
        public void onMsgAcceptInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, AcceptInviteMsgExt acceptInviteMsgExt) {

        }

        @Override
        public void onMsgBusyLine(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgCountdown(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgSwitchVideo(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchVideoCdnMap switchVideoCdnMap) {

        }

        @Override
        public void onMsgSwitchCDN(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchVideoCdnMap switchVideoCdnMap) {

        }

        @Override
        public void onMsgRaise(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RaiseHand raiseHand) {

        }

        @Override
        public void onMsgVideoRecord(ReceiveMessage receiveMessage, Message.ControlContent controlContent, VideoRecord videoRecord) {

        }

        @Override
        public void onMsgAdmin(ReceiveMessage receiveMessage, Message.CustomContent customContent, Admin admin) {

        }

        @Override
        public void onMsgForbiddenWords(ReceiveMessage receiveMessage, Message.ControlContent controlContent, ForbiddenWords forbiddenWordsInfo) {

        }

        @Override
        public void onMsgCustom(ReceiveMessage receiveMessage, Message.CustomContent customContent) {
            // Commands other than tips and audio_text are ignored. For tips, the data is a JSON
            // array, and every non-empty msg is joined with no separator:
            // [{"msg":"A"},{"msg":""},{"msg":"B"}] shows AB.
            if (customContent.command.equals("tips")) {
                LogUtil.i("hw", "tips--->" + customContent.data);
                if (mTrainingActivity != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(customContent.data);
                        StringBuilder sb = new StringBuilder();
                        // An empty array leaves the tips view unchanged. An array whose msg values
                        // are all empty passes an empty string instead.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // getString throws when an element has no msg key, which abandons
                                // the whole update; the exception is printed and the view keeps
                                // its old text.
                                String tip = jsonObject.getString("msg");
                                if (!TextUtils.isEmpty(tip)) {
                                    sb.append(tip);
                                }
                            }
                            String finalTip = sb.length() > 0 ? sb.toString() : "";
                            mTrainingActivity.updateTipsView(finalTip);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (customContent.command.equals("audio_text")) {
                // For audio_text, each non-empty msg becomes its own training message, added in
                // array order.
                LogUtil.i("hw", "audio_text--->" + customContent.data);
                if (mTrainingActivity != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(customContent.data);
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject != null) {
                                    // A missing msg key throws here and ends the loop. Messages
                                    // from earlier elements are already added, and the exception
                                    // is dropped without logging.
                                    String msg = jsonObject.getString("msg");
                                    if (!TextUtils.isEmpty(msg)) {
                                        mTrainingActivity.addTrainingMessage(msg);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        /**
         * Generic control messages are ignored, like the typed ones.
         */
        @Override
        public void onMsgControl(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        /**
         * The on-demand video, real-time data and screen-switch callbacks from here to the end are
         * empty as well.
         */
        @Override
        public void onMsgAudienceRequireVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RequireVod requireVod) {

        }

        @Override
        public void onMsgAudienceOpenVodList(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgVodUrlGenerate(ReceiveMessage receiveMessage, Message.ControlContent controlContent, VodUrlGenerateExt vodUrlGenerateExt) {

        }

        @Override
        public void onMsgAnchorStartVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, StartVodExt startVodExt) {

        }

        @Override
        public void onMsgAnchorEndVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, EndVodExt endVodExt) {

        }

        @Override
        public void onMsgRemindAnchorVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RemindAnchorVod remindAnchorVod) {

        }

        @Override
        public void onMsgRobotUsers(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RobotAddUser robotAddUser) {

        }

        @Override
        public void onMsgOperateAudio(ReceiveMessage receiveMessage, Message.ControlContent controlContent, OperateAudio operateAudioInfo) {

        }

        @Override
        public void onMsgOperateVideo(ReceiveMessage receiveMessage, Message.ControlContent controlContent, OperateVideo operateVideoInfo) {

        }

        @Override
        public void onMsgPopToast(ReceiveMessage receiveMessage, Message.ControlContent controlContent, PopToast popToast) {

        }

        @Override
        public void onMsgOpenBottomTip(ReceiveMessage receiveMessage, Message.ControlContent controlContent, KeywordsTip keywordsTip) {

        }

        @Override
        public void onMsgRoomRank(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RoomRank roomRank) {

        }

        @Override
        public void onMsgShareSandTable(ReceiveMessage receiveMessage, Message.ControlContent controlContent, ShareSandTable sandTable) {

        }

        @Override
        public void onMsgNewUserFirstEnterRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgClickHouseCard(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgRoomActive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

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
        public void onMsgUserCommonPrefer(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgSwitchHomeScreen(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchHomeScreenMsgExt switchHomeScreenMsgExt) {

        }
    }

}
