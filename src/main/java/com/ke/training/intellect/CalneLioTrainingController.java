/*
 * Connects a training screen to the live SDK: it joins a room as an audience member, sets the
 * default microphone and camera states, and routes callbacks back to the activity and its view
 * model. The expected order is: constructor, then setTrainingSDKParams, then init; after that the
 * screen may call startLocalPreview, handleLocalAudio, pause and resume; destroy comes last. init
 * registers a room-node listener and an IM message listener under the room id, builds a
 * LiveController and asks it to enter the room. Entering the room registers a video listener that
 * watches network quality and who is speaking. The message listener turns custom "tips" and
 * "audio_text" messages into UI updates.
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
import com.ke.training.intellect.page.CalneLioTrainingActivity;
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
 * Desc        : 技能训练课的SDK集成
 */
public class CalneLioTrainingController {

    /**
     * Used as the LiveController context, the render target, the owner of the view model, and the
     * receiver of UI updates. destroy sets it to null, so callbacks that may arrive late check it
     * for null before touching it.
     */
    private CalneLioTrainingActivity mTrainingActivity;
    /**
     * Supplies keUserId, which init uses as the live user id and onUserVoiceVolume uses to tell
     * the local user apart from other speakers. It also supplies the appKey and liveToken passed
     * to LiveServiceGeneratorManager.
     */
    private IntellectTrainingLiveToken mLiveToken;
    private LiveController mLiveController;
    /**
     * Has to be a decimal integer string, because init parses it with Integer.parseInt. The same
     * string is the key for registering and unregistering the node, message and video listeners.
     */
    private String mRoomId;
    /**
     * Makes init run at most once. Only a call that passes the parameter checks sets it; destroy
     * clears it again.
     */
    private boolean mHasInit = false;
    /**
     * Makes startLocalPreview start capture only on its first call. Nothing in this class sets it
     * back to false, including destroy.
     */
    private boolean isStartVideoPreview = false;
    /**
     * Set to true when the only current speaker is someone other than the local user. The next
     * empty volume report then knows that this speaker has just stopped.
     */
    private boolean mShellSpeak = false;
    /**
     * The mute state last chosen through onEnterRoomSuccess or handleLocalAudio; it starts as
     * true, the same as the room-entry default. pause mutes the microphone without changing this
     * field, which is what lets resume restore the user's own choice.
     */
    private boolean mLocalAudioMuted = true;

    /**
     * Only stores the activity. Nothing is started until setTrainingSDKParams and init have both
     * been called.
     */
    public CalneLioTrainingController(CalneLioTrainingActivity mTrainingActivity) {
        this.mTrainingActivity = mTrainingActivity;
    }

    /**
     * Has to run before init, because init silently returns while the token is null or the room id
     * is empty. This method does not call init itself.
     */
    public void setTrainingSDKParams(IntellectTrainingLiveToken liveToken, String roomId) {
        this.mLiveToken = liveToken;
        this.mRoomId = roomId;
    }

    public void init() {

        // A second call is ignored, so listeners are not registered twice and a second controller
        // is not built.
        if (mHasInit) return;

        // Returns before mHasInit is set, so a later init call, made after valid parameters are
        // supplied, can still go ahead.
        if (mLiveToken == null || TextUtils.isEmpty(mRoomId)) {
            return;
        }

        // Set before the SDK calls below. If something later in init throws, further init calls
        // still return early.
        mHasInit = true;

        // 直播SDK的初始化
        LiveInitializer.getInstance().init(UIUtils.getContext(), "", "", "",
                !EnvironmentConfig.getInstance().isApiOnlineEnv());

        //注册直播SDK的回调
        LiveController.registerLiveNodeListener(mRoomId, new IntellectTrainingLiveNodeListenerImpl());

        //注册 im消息监听
        MessageManager.getInstance().registerMessageListener(mRoomId, new IntellectTrainMessageListenerImpl());

        //初始化直播参数
        LiveCoreParams params = new LiveCoreParams();
        // A non-numeric id such as "abc" makes parseInt throw NumberFormatException. This happens
        // after mHasInit is already true.
        params.roomId = Integer.parseInt(mRoomId);
        params.appScene = 1; // 1：MLVB(直播) 进入直播间使用直播SDK，2：TRTC（连麦等）进入直播间使用视频SDK
        params.userRole = 1;// 1：观众，2:连麦者
        params.autoInitWriteBoard = false; //不需要初始化白板
        params.userId = mLiveToken.keUserId;

        // Every user id resolves to the activity's single video view. A fresh, unattached
        // TXCloudVideoView is created only when the activity currently has no view.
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

        // The token is stored after the controller is built and before requestEnterRoom is called.
        LiveServiceGeneratorManager.getInstance().setToken(mLiveToken.appKey, mLiveToken.liveToken, mLiveToken.keUserId, mRoomId);
        //播放器播放回调
        mLiveController.setLivePlayListener(new IntellectTrainLiveListener());

        //请求进入直播间
        mLiveController.requestEnterRoom();
    }


    /**
     * 直播SDK回掉
     */
    class IntellectTrainingLiveNodeListenerImpl extends SimpleLiveNodeImpl {
        /**
         * The parent's handling runs first. The room-entry defaults are then applied: remote audio
         * playing, local video on, local microphone muted.
         */
        @Override
        public void onEnterRoomSuccess(RoomConfig roomConfig) {
            super.onEnterRoomSuccess(roomConfig);

            //默认打开远端的音频播放
            VideoManager.getInstance().muteAllRemoteAudio(false);

            //默认开启本地视频
            VideoManager.getInstance().muteLocalVideo(false);

            //默认闭麦
            VideoManager.getInstance().muteLocalAudio(true);
            // Keeps the field in step with the mute just applied, so a resume that follows keeps
            // the microphone closed until handleLocalAudio(false) is called.
            mLocalAudioMuted = true;

            //注册视频回调
            VideoManager.getInstance().registerCloudListener(mRoomId, new VideoCloudListenerImpl());

            // Logs the room-entry success together with the room id, through the project's logging
            // call.
            VelleBex.release(1, 1, "CalneLioTraining",
                    "直播SDK回调进房成功 roomId=" + mRoomId);

        }

        /**
         * Adds nothing to the parent's handling; an entry error produces no UI feedback here.
         */
        @Override
        public void onEnterRoomError(int errCode, String errMsg) {
            super.onEnterRoomError(errCode, errMsg);
        }

        @Override
        public void onApplyJoinGroupSucc() {
            super.onApplyJoinGroupSucc();

            // ViewModelProviders.of(activity) returns the view model scoped to the activity, so
            // this is the same instance the screen itself uses.
            CalneLioTrainingViewModel viewModel = ViewModelProviders.of(mTrainingActivity).get(CalneLioTrainingViewModel.class);
            VelleBex.release(1, 1, "CalneLioTraining",
                    "直播SDK回调加入群组成功 roomId=" + mRoomId);

            // Joining the IM group is what triggers requestShellEnterRoom, so that request waits
            // until group membership succeeds.
            viewModel.requestShellEnterRoom();
        }

    }

    /**
     * 开始本地预览
     */
    public void startLocalPreview() {
        // Repeated calls do nothing after the first, which keeps the preview from being started
        // again on the same view.
        if (!isStartVideoPreview) {
            isStartVideoPreview = true;
            //开始本地预览
            VideoManager.getInstance().startLocalPreview(true,  mTrainingActivity.getVideoView());
        }
    }

    /**
     * 本地静音
     *
     * @param isMute
     */
    public void handleLocalAudio(boolean isMute) {
        //闭麦
        VideoManager.getInstance().muteLocalAudio(isMute);
        // Remembered so that resume can bring back this choice after pause has forced the
        // microphone off.
        mLocalAudioMuted = isMute;
    }

    /**
     * Does nothing before a successful init. It mutes both microphone and camera but leaves
     * mLocalAudioMuted unchanged, so resume can tell what the user had chosen.
     */
    public void pause() {
        if (mLiveController != null) {
            mLiveController.pause();
            VideoManager.getInstance().muteLocalAudio(true);
            VideoManager.getInstance().muteLocalVideo(true);
        }
    }

    /**
     * Restores the local microphone to its last set mute state, so a user who was muted before pause stays muted.
     */
    public void resume() {
        // Does nothing if init never built the controller. The camera is always unmuted here,
        // whatever its state was before pause.
        if (mLiveController != null) {
            mLiveController.resume();
            //恢复声音播放
            VideoManager.getInstance().muteLocalAudio(mLocalAudioMuted);
            //恢复画面渲染
            VideoManager.getInstance().muteLocalVideo(false);
        }
    }

    /**
     * Stops local preview and audio even when init never ran. The controller is stopped before it
     * is released.
     */
    public void destroy() {
        //停止本地采集预览
        VideoManager.getInstance().stopLocalPreview();
        VideoManager.getInstance().stopLocalAudio();

        if (mLiveController != null) {
            mLiveController.stop();

            //LiveController调用释放
            mLiveController.onRelease();
        }

        // Listeners are unregistered by the same room id string they were registered under in
        // init.
        if (!TextUtils.isEmpty(mRoomId)) {
            //解注册LiveNode回调
            LiveController.unregisterLiveNodeListener(mRoomId);
            MessageManager.getInstance().unRegisterMessageListener(mRoomId);
        }

        // After this, the voice and message callbacks see null and skip their UI work.
        mTrainingActivity = null;
        // Clearing the flag lets init pass its guard again. The activity reference, however, is
        // now null.
        mHasInit = false;
    }

    /**
     * 视频SDK回调
     */
    class VideoCloudListenerImpl implements OnCloudListener {
        /**
         * Of this listener's callbacks, only onNetworkQuality and onUserVoiceVolume do anything;
         * every other one is empty.
         */
        @Override
        public void onEnterRoom(long l) {

        }

        @Override
        public void onExitRoom(int i) {

        }

        @Override
        public void onError(int i, String s, Bundle bundle) {

        }

        @Override
        public void onWarning(int i, String s, Bundle bundle) {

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
        public void onUserEnter(String s) {

        }

        @Override
        public void onUserExit(String s, int i) {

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
        public void onRemoteUserEnterRoom(String s) {

        }

        @Override
        public void onRemoteUserLeaveRoom(String s, int i) {

        }

        @Override
        public void onMicDidReady() {

        }

        @Override
        public void onCameraDidReady() {

        }

        @Override
        public void onSetMixTranscodingConfig(int i, String s) {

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
        public void onAudioEffectFinished(int i, int i1) {

        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
            // Only the list of remote users' qualities is checked; the first argument, the local
            // quality, is not read.
            if (!(arrayList == null || arrayList.size() <= 0)) {
                for (int i = 0; i < arrayList.size(); i++) {
                    TRTCCloudDef.TRTCQuality trtcQuality1 = arrayList.get(i);
                    // In TRTC's quality scale a larger number means worse quality. A remote entry
                    // of 4 shows the toast, while 3 does not. Each entry above 3 shows its own
                    // toast, so two poor remote users give two toasts.
                    if (trtcQuality1.quality > 3) {
                        ToastUtils.toast("网络质量不佳～");
                        // A logging failure is swallowed, so the loop goes on to the remaining
                        // users.
                        try {
                            VelleBex.release(1, 1, "CalneLioTraining",
                                    "网络质量不好 roomId=" + mRoomId);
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
        public void onConnectionLost() {

        }

        @Override
        public void onTryToReconnect() {

        }

        @Override
        public void onConnectionRecovery() {

        }

        @Override
        public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult trtcSpeedTestResult, int i, int i1) {

        }

        @Override
        public void onConnectOtherRoom(String s, int i, String s1) {

        }

        @Override
        public void onDisConnectOtherRoom(int i, String s) {

        }

        @Override
        public void onSwitchRole(int i, String s) {

        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> list, int i) {
            // Without the token there is no local user id to compare against, so the report is
            // ignored.
            if (mLiveToken == null) {
                return;
            }
            // Only the number of speakers matters. For example, [keUserId] sets the flag to false,
            // while [any other id] sets it to true. With two or more speakers the flag is left as
            // it was.
            if (list.size() == 1) {
                if (list.get(0).userId.equals(mLiveToken.keUserId)) {
                    //自己说话
                    mShellSpeak = false;
                } else {
                    //说明是管家说话
                    mShellSpeak = true;
                }
            } else if (list.size() == 0) {
                //如果没人说话
                if (mShellSpeak) {
                    //如果的确是管家停止了说话 那么需要设置一下 允许连麦的标记
                    if (mTrainingActivity != null) {
                        // Runs only when an empty report follows a report whose single speaker was
                        // remote. Clearing the flag afterwards makes this happen once for each
                        // time that speaker stops.
                        mTrainingActivity.setUserVoiceEnableUI(true);
                    }
                    mShellSpeak = false;
                }
            } else {

            }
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
        public void onAudioRouteChanged(int i, int i1) {

        }
    }

    /**
     * 播放器的播放回调 暂不作处理
     */
    class IntellectTrainLiveListener implements ITXLivePlayListener {

        /**
         * Both player callbacks are empty, so player events and network statistics are dropped.
         */
        @Override
        public void onPlayEvent(int i, Bundle bundle) {

        }

        @Override
        public void onNetStatus(Bundle bundle) {

        }
    }

    class IntellectTrainConnectionListener implements TIMConnListener {

        /**
         * All three connection callbacks of this listener are empty.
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

    /**
     * im消息回调
     */
    class IntellectTrainMessageListenerImpl implements OnMessageListener {
        /**
         * Of all these IM callbacks, only onMsgCustom acts; every other one is empty.
         */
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
        public void onMsgKickPeople(ReceiveMessage receiveMessage, Message.ControlContent controlContent, KickPeople kickPeople) {
        }

        @Override
        public void onMsgGiftSend(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GiftInfo giftInfo) {
        }

        @Override
        public void onMsgStartLive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, CdnMap cdnMap) {
        }

        @Override
        public void onMsgStopLive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LiveStopInfo liveStopInfo) {
        }

        @Override
        public void onMsgLikesIncrease(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LikeCountsInfo likeCountsInfo) {

        }

        @Override
        public void onMsgEnterRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, EnterRoom enterRoom) {
        }

        @Override
        public void onMsgLeaveRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LeaveRoom leaveRoom) {
        }

        @Override
        public void onMsgForbiddenWords(ReceiveMessage receiveMessage, Message.ControlContent controlContent, ForbiddenWords forbiddenWords) {
        }

        @Override
        public void onMsgRobotUsers(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RobotAddUser robotAddUser) {
        }

        @Override
        public void onMsgControl(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgText(ReceiveMessage receiveMessage, Message.TextContent textContent) {
        }

        @Override
        public void onMsgFace(ReceiveMessage receiveMessage, Message.FaceContent faceContent) {
        }

        @Override
        public void onMsgCustom(ReceiveMessage receiveMessage, Message.CustomContent customContent) {
            // Commands other than "tips" and "audio_text" are ignored.
            if (customContent.command.equals("tips")) {
                LogUtil.i("hw", "tips--->" + customContent.data);
                try {
                    if (mTrainingActivity != null) {
                        // The data has to be a JSON array of objects, each holding a "msg" string.
                        // If a "msg" is missing or the JSON is malformed, getString or the parser
                        // throws. The exception is caught and no tip is shown.
                        JSONArray jsonArray = new JSONArray(customContent.data);
                        String tipContent = "";
                        StringBuilder stringBuilder = new StringBuilder();
                        // An empty array leaves the current tips unchanged, because updateTipsView
                        // is not called at all.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String msg = jsonObject.getString("msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    stringBuilder.append(msg);
                                }
                            }
                            if (stringBuilder.length() > 0) {
                                tipContent = stringBuilder.toString();
                            }
                            // Non-empty messages are joined without a separator. For example,
                            // [{"msg":"A"},{"msg":""},{"msg":"B"}] gives "AB". An array whose
                            // messages are all empty passes "" here.
                            mTrainingActivity.updateTipsView(tipContent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (customContent.command.equals("audio_text")) {
                LogUtil.i("hw", "audio_text--->" + customContent.data);
                try {
                    if (mTrainingActivity != null) {
                        //接收到的data是jsonArray
                        JSONArray jsonArray = new JSONArray(customContent.data);
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject != null) {
                                    // If one element throws, the messages before it have already
                                    // been added, the rest are dropped, and the exception is
                                    // swallowed without a log.
                                    String msg = jsonObject.getString("msg");
                                    if (!TextUtils.isEmpty(msg)) {
                                        mTrainingActivity.addTrainingMessage(msg);
                                    }
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onMsgTemplate(ReceiveMessage receiveMessage, Message.TemplateContent templateContent) {

        }

        @Override
        public void onMsgSwitchCDN(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchVideoCdnMap cdnMap) {
        }

        @Override
        public void onMsgLeaveForWhile(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LeaveForWhile leaveForWhile) {

        }

        /**
         * Admin messages come with their own CustomContent and Admin payload, and this handler
         * ignores them.
         */
        @Override
        public void onMsgAdmin(ReceiveMessage receiveMessage, Message.CustomContent customContent, Admin admin) {

        }

        @Override
        public void onMsgRaise(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RaiseHand raiseHand) {
        }

        @Override
        public void onMsgLianMai(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LianMai lianMai) {
        }

        @Override
        public void onMsgOperateAudio(ReceiveMessage receiveMessage, Message.ControlContent controlContent, OperateAudio operateAudio) {
        }

        @Override
        public void onMsgOperateVideo(ReceiveMessage receiveMessage, Message.ControlContent controlContent, OperateVideo operateVideo) {
        }

        @Override
        public void onMsgWhiteBoardStatus(ReceiveMessage receiveMessage, Message.ControlContent controlContent, WhiteBoardStatus whiteBoardStatus) {
        }

        @Override
        public void onMsgAnchorStartVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, StartVodExt startVodExt) {

        }

        @Override
        public void onMsgAnchorEndVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, EndVodExt endVodExt) {

        }

        @Override
        public void onMsgClickHouseCard(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgRevoke(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RevokeMsg donateExt) {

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
        public void onMsgKeepUserStay(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData realTimeData) {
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

        /**
         * The guide-room callbacks take GuideRoomContent instead of ControlContent; this one and
         * the ones near the end are empty.
         */
        @Override
        public void onMsgStateGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoomContent) {

        }

        @Override
        public void onMsgClearBarrage(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgBusyLine(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgAudienceRequireVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RequireVod requireVod) {

        }

        @Override
        public void onMsgShareSandTable(ReceiveMessage message, Message.ControlContent controlContent, ShareSandTable info) {

        }

        @Override
        public void onMsgCountdown(ReceiveMessage message, Message.ControlContent controlContent) {
        }

        @Override
        public void onMsgAudit(ReceiveMessage message, Message.ControlContent controlContent, AuditResponse info) {
        }

        @Override
        public void onMsgDismissRoom(ReceiveMessage message, Message.ControlContent controlContent) {
        }

        @Override
        public void onMsgVodUrlGenerate(ReceiveMessage message, Message.ControlContent controlContent, VodUrlGenerateExt vodUrlGenerateExt) {

        }

        @Override
        public void onMsgSwitchVideo(ReceiveMessage message, Message.ControlContent controlContent, SwitchVideoCdnMap map) {

        }

        @Override
        public void onMsgSwitchHomeScreen(ReceiveMessage message, Message.ControlContent controlContent, SwitchHomeScreenMsgExt msgExt) {

        }

        @Override
        public void onMsgRoomRank(ReceiveMessage message, Message.ControlContent controlContent, RoomRank roomRank) {
        }

        @Override
        public void onMsgAudienceOpenVodList(ReceiveMessage message, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgRemindAnchorVod(ReceiveMessage message, Message.ControlContent controlContent, RemindAnchorVod remindAnchorVod) {

        }

        @Override
        public void onMsgNewUserFirstEnterRoom(ReceiveMessage message, Message.ControlContent controlContent, RealTimeData realTimeData) {

        }

        @Override
        public void onMsgOpenBottomTip(ReceiveMessage message, Message.ControlContent controlContent, KeywordsTip keywordsTip) {

        }

        @Override
        public void onMsgPopToast(ReceiveMessage message, Message.ControlContent controlContent, PopToast popToast) {

        }

        @Override
        public void onMsgUserOffLine(ReceiveMessage message, Message.ControlContent controlContent) {

        }

        /**
         * Guide-room change, enter and exit notices all reach empty handlers, so they have no
         * effect on the training screen.
         */
        @Override
        public void onMsgChangeHouseGuideRoom(ReceiveMessage message, Message.GuideRoomContent guideRoomContent) {

        }

        @Override
        public void onMsgEnterGuideRoom(ReceiveMessage message, Message.GuideRoomContent guideRoomContent) {

        }

        @Override
        public void onMsgExitGuideRoom(ReceiveMessage message, Message.GuideRoomContent guideRoomContent) {

        }
    }
}
