/*
 * Joins a live room for a training session and feeds room events into the SkilledTrainingActivity.
 * The caller sets the token and room id with setLiveParams and then calls enterRoom. enterRoom
 * initializes the live SDK, registers node and message listeners keyed by the room id, builds a
 * LiveController and requests entry; release undoes this. Room callbacks update the activity's
 * view model and the audio/video mute state. Custom "tips" and "audio_text" messages carry JSON
 * arrays that become hint text and appended messages, and volume reports track whether the other
 * side was speaking so voice input can be re-enabled once it stops.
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
import com.ke.training.intellect.page.SkilledTrainingActivity;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import app.net.ApiConfig;
import app.calnelio.training.SkilledTrainingViewModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//房间状态监听
public class SkilledTrainingLiveManager {
    /**
     * Set to true by enterRoom before any setup and reset only by release, so a second enterRoom
     * call is ignored until release runs.
     */
    private boolean started = false;//防止重复进入直播间
    /**
     * Supplies keUserId, which is used as the room user id and to tell this user's own volume
     * entry from other users'; appKey and liveToken go to the service token.
     */
    private IntellectTrainingLiveToken liveToken;
    /**
     * Held from construction until release sets it to null; the message and volume handlers check
     * it for null before touching the UI, so they skip that work once released.
     */
    private SkilledTrainingActivity activity;
    /**
     * Never reset, not even by release, so each manager instance starts the local preview at most
     * once.
     */
    private boolean previewStarted = false;
    /**
     * Kept as a string because it is the key for registering and unregistering listeners;
     * enterRoom also parses it as an int, so it must be numeric.
     */
    private String roomId;
    /**
     * Set to true when a volume report holds a single entry from another user; an empty report
     * while it is true re-enables voice input and clears it.
     */
    private boolean remoteAudioActive = false;//对方是否在说话
    /**
     * Null until enterRoom gets past its guards; release only touches it when it was created.
     */
    private LiveController liveController;

    /**
     * Only stores the activity; no SDK work happens until setLiveParams and enterRoom are called.
     */
    public SkilledTrainingLiveManager(SkilledTrainingActivity activity) {
        this.activity = activity;
    }

    /**
     * Tears down in the reverse order of enterRoom. The controller is stopped and released if it
     * exists, then the listeners registered under roomId are removed. The liveToken, roomId and
     * previewStarted values are left as they are; only started and activity are reset.
     */
    public void release() {
        if(liveController!=null){
            liveController.stop();
            liveController.onRelease();
        }
        // Registration is keyed by roomId, so unregistering needs the same id. The step is skipped
        // when the id is empty, and in that case enterRoom would not have registered anything
        // either.
        if(!TextUtils.isEmpty(roomId)){
            LiveController.unregisterLiveNodeListener(roomId);
            MessageManager.getInstance().unRegisterMessageListener(roomId);
        }

        // With the reference cleared, the null checks in the message and volume handlers stop any
        // further UI updates.
        activity = null;
        started = false;
    }

    //是否开启mute
    public void setLocalAudioMuted(boolean muted) {
        VideoManager.getInstance().muteLocalAudio(muted);
    }

    /**
     * Does nothing unless it has not run yet, setLiveParams has supplied a non-null token and a
     * non-empty room id. Any failed guard returns silently with no callback.
     */
    public void enterRoom() {
        if (started) {
            return;
        }
        if (liveToken == null) {
            return;
        }
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        // The flag is set before the SDK calls. If a later step throws, for example when the room
        // id is not numeric, it stays true and later calls are no-ops until release.
        started = true;
        // The last argument is the negation of the online-build check, so it differs between
        // online and other builds.
        LiveInitializer.getInstance().init(ScreenUtil2.getContext(), "", "", "", !ApiConfig.getInstance().isOnlineBuild());
        // Both listeners are registered under the room id before the controller is built and entry
        // is requested, so they are in place when the entry callbacks arrive.
        LiveController.registerLiveNodeListener(roomId, new LiveNodeListener());
        MessageManager.getInstance().registerMessageListener(roomId, new MessageListener());
        LiveCoreParams params = new LiveCoreParams();
        // For example, "1024" becomes 1024. A non-numeric id throws NumberFormatException at this
        // point, after the listeners are already registered.
        params.roomId = Integer.parseInt(roomId);
        params.appScene = 1;
        params.userRole = 1;
        // The whiteboard is not set up automatically for this room.
        params.autoInitWriteBoard = false;
        params.userId=liveToken.keUserId;

        // The view provider ignores the userId and returns the activity's video view whenever
        // there is one. So every user renders into that single view, and a fresh TXCloudVideoView
        // that is not attached to any layout is created only when the activity has none.
        liveController = new LiveController(activity, params, new ICloudView() {
            @Override
            public TXCloudVideoView getCloudVideoView(String userId) {
                if (activity.getVideoView() != null) {
                    return activity.getVideoView();
                }
                return new TXCloudVideoView(activity);
            }
        });


        // Credentials for the live service are set on the shared generator before entry is
        // requested, keyed with the same room id.
        LiveServiceGeneratorManager.getInstance().setToken(liveToken.appKey, liveToken.liveToken, liveToken.keUserId, roomId);

        // LivePlayListener has empty callbacks, so play events and network status are ignored.
        liveController.setLivePlayListener(new LivePlayListener());
        liveController.requestEnterRoom();
    }

    /**
     * Must be called before enterRoom, or enterRoom returns without doing anything. Calling it
     * after entry only changes what release unregisters and what the volume handler compares
     * against.
     */
    public void setLiveParams(IntellectTrainingLiveToken liveToken, String roomId){
        this.liveToken=liveToken;
        this.roomId=roomId;
    }

    /**
     * The flag is set before the call, so the preview is requested at most once even if starting
     * it fails. The preview uses the activity's current video view.
     */
    public void startLocalPreview2() {
        if (!previewStarted) {
            previewStarted = true;
            VideoManager.getInstance().startLocalPreview(true, activity.getVideoView());
        }
    }

    /**
     * Reacts to room lifecycle events. Group-join success and room-entry success are the two that
     * change app state.
     */
    class LiveNodeListener extends SimpleLiveNodeImpl{
        //入群成功
        @Override
        public void onApplyJoinGroupSucc() {
            super.onApplyJoinGroupSucc();
            // The view model is scoped to the activity, so this is the same instance the activity
            // observes. Type "practice" sets state 2, and "exam" dismisses the loading indicator
            // and sets state 1. Any other type changes nothing.
            SkilledTrainingViewModel viewModel= ViewModelProviders.of(activity).get(SkilledTrainingViewModel.class);
            if(viewModel.getType().equals("practice")){
                viewModel.state.setValue(2);
            }else if(viewModel.getType().equals("exam")){
                activity.dismissLoading();
                viewModel.state.setValue(1);
            }
        }

        @Override
        public void onEnterRoomError(int errorCode, String errorMsg) {
            // Entry errors are only passed to the base class and are not shown to the activity.
            super.onEnterRoomError(errorCode, errorMsg);
        }

        @Override
        public void onEnterRoomSuccess(RoomConfig config) {
            super.onEnterRoomSuccess(config);
            // After entry, remote audio is heard and local video is sent, but local audio stays
            // muted until setLocalAudioMuted(false) is called. The cloud listener is registered
            // under the same room id.
            VideoManager.getInstance().muteAllRemoteAudio(false);
            VideoManager.getInstance().muteLocalVideo(false);
            VideoManager.getInstance().muteLocalAudio(true);
            VideoManager.getInstance().registerCloudListener(roomId, new CloudListener());
        }
    }

    /**
     * Only onMsgCustom and onMsgText have bodies; every other message kind is received and
     * ignored.
     */
    class MessageListener implements OnMessageListener{

        @Override
        public void onMsgCustom(ReceiveMessage receiveMessage, Message.CustomContent customContent) {
            // The data is a JSON array of objects, and their non-empty "agent_action" values are
            // joined with no separator. For example, [{"agent_action":"A"},{"agent_action":"B"}]
            // sets the hint "AB". An empty array sets nothing. A missing key throws JSONException,
            // which is caught and logged, so the whole message is dropped and no hint is set.
            if(customContent.command.equals("tips")){//智能体返回的tips信息
                LogUtil.i("hw","tips--->"+customContent.data);
                if(activity!=null){
                    try {
                        StringBuilder sb = new StringBuilder();
                        JSONArray jsArray = new JSONArray(customContent.data);
                        String content = "";
                        if(jsArray!=null && jsArray.length()>0){
                            for(int i=0;i<jsArray.length();i++){
                                JSONObject obj = jsArray.getJSONObject(i);
                                content = obj.getString("agent_action");
                                if(!TextUtils.isEmpty(content)){
                                    sb.append(content);
                                }
                            }
                            // An empty builder means every agent_action was empty, so the hint is
                            // cleared to an empty string rather than left unchanged.
                            if(sb.length()>0){
                                content = sb.toString();
                            }else{
                                content = "";
                            }
                            activity.setUserHint(content);//设置用户提示语
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else if(customContent.command.equals("audio_text")){//智能体返回的asr
                LogUtil.i("hw","audio_text--->"+customContent.data);
                if(activity!=null){
                    try {
                        JSONArray jsArray = new JSONArray(customContent.data);
                        if(jsArray!=null && jsArray.length()>0){
                            for(int i=0;i<jsArray.length();i++){
                                JSONObject obj = jsArray.getJSONObject(i);
                                if(obj!=null){
                                    String text = obj.getString("text");
                                    if(!TextUtils.isEmpty(text)){
                                        activity.appendMessage(text);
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
         * This and the other empty callbacks below are required by OnMessageListener and
         * deliberately ignore their message kinds.
         */
        @Override
        public void onMsgAcceptInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, AcceptInviteMsgExt joinWaitMsgExt) {

        }

        @Override
        public void onMsgAdmin(ReceiveMessage receiveMessage, Message.CustomContent customContent, Admin admin) {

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
        public void onMsgChangeHouseGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoomContent) {

        }

        @Override
        public void onMsgClearBarrage(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgClickHouseCard(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData houseCardData) {

        }

        @Override
        public void onMsgControl(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

        }

        @Override
        public void onMsgCountdown(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {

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
        public void onMsgRejectInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RejectInviteMsgExt joinWaitMsgExt) {

        }

        @Override
        public void onMsgRemindAnchorVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RemindAnchorVod remindAnchorVod) {

        }

        @Override
        public void onMsgRevoke(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RevokeMsg revokeMsg) {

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
        public void onMsgSwitchVideo(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchVideoCdnMap switchVideoCdnMap) {

        }

        @Override
        public void onMsgTemplate(ReceiveMessage receiveMessage, Message.TemplateContent templateContent) {

        }

        @Override
        public void onMsgText(ReceiveMessage receiveMessage, Message.TextContent textContent) {
            // Plain text messages are only logged and never reach the activity.
            LogUtil.i("hw","--->onMsgText");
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
        public void onMsgVodUrlGenerate(ReceiveMessage receiveMessage, Message.ControlContent controlContent, VodUrlGenerateExt vodUrlGenerateExt) {

        }

        @Override
        public void onMsgWhiteBoardStatus(ReceiveMessage receiveMessage, Message.ControlContent controlContent, WhiteBoardStatus whiteBoardStatus) {

        }
    }

    /**
     * Both player callbacks are empty, so playback events and network statistics have no effect.
     */
    class LivePlayListener implements ITXLivePlayListener{

        @Override
        public void onPlayEvent(int event, Bundle bundle) {

        }

        @Override
        public void onNetStatus(Bundle bundle) {

        }
    }

    /**
     * Only onUserVoiceVolume has logic; the other audio, video, connection, publishing and
     * screen-capture callbacks are empty.
     */
    class CloudListener implements OnCloudListener{

        @Override
        public void onStatistics(TRTCStatistics trtcStatistics) {

        }

        @Override
        public void onConnectOtherRoom(String userId, int errCode, String errMsg) {

        }

        @Override
        public void onDisConnectOtherRoom(int errCode, String errMsg) {

        }

        @Override
        public void onAudioEffectFinished(int effectId, int code) {

        }

        @Override
        public void onSetMixTranscodingConfig(int errCode, String errMsg) {

        }

        @Override
        public void onCameraDidReady() {

        }

        @Override
        public void onMicDidReady() {

        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {

        }

        @Override
        public void onFirstAudioFrame(String userId) {

        }

        @Override
        public void onSendFirstLocalVideoFrame(int streamType) {

        }

        @Override
        public void onSendFirstLocalAudioFrame() {

        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {

        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {

        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {

        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {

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
        public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult trtcSpeedTestResult, int finishedCount, int totalCount) {

        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> list, int totalVolume) {
            // Without a token there is no own user id to compare against, so the report is
            // ignored.
            if(liveToken==null){
                return;
            }
            // A single entry is treated as one speaker. If it is this user, the flag is cleared;
            // otherwise the other side is marked as speaking. For example, [{userId: other}] sets
            // the flag, and a following empty report then re-enables voice.
            if(list.size()==1){
                if(list.get(0).userId.equals(liveToken.keUserId)){
                    remoteAudioActive = false;
                }else {
                    remoteAudioActive = true;
                }
            }else if(list.size()==0){
                if(remoteAudioActive){
                    if(activity!=null){
                        activity.setVoiceEnabled(true);
                    }
                    remoteAudioActive = false;
                }
            }else if(list.size()>1){

            }
        }

        @Override
        public void onAudioRouteChanged(int newRoute, int oldRoute) {

        }

        @Override
        public void onUserEnter(String userId) {

        }

        @Override
        public void onUserExit(String userId, int reason) {

        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {

        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {

        }

        @Override
        public void onMissCustomCmdMsg(String userId, int cmdId, int errCode, int missed) {

        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdId, int seq, byte[] message) {

        }

        @Override
        public void onRecvSEIMsg(String userId, byte[] bytes) {
            
        }

        @Override
        public void onStartPublishCDNStream(int errCode, String errMsg) {

        }

        @Override
        public void onStopPublishCDNStream(int errCode, String errMsg) {

        }

        @Override
        public void onStartPublishing(int errCode, String errMsg) {

        }

        @Override
        public void onStopPublishing(int errCode, String errMsg) {

        }

        @Override
        public void onSwitchRole(int errCode, String errMsg) {

        }

        @Override
        public void onEnterRoom(long elapsed) {

        }

        @Override
        public void onExitRoom(int reason) {

        }

        @Override
        public void onScreenCaptureStarted() {

        }

        @Override
        public void onScreenCaptureStopped(int reason) {

        }

        @Override
        public void onScreenCapturePaused() {

        }

        @Override
        public void onScreenCaptureResumed() {

        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {

        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {

        }
    }
}
