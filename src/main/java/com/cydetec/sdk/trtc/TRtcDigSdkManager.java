/*
 * Wraps a TRTCCloud instance as a singleton and forwards most calls straight to it, while
 * reporting room, connection, error, warning, network, statistics and voice-volume events to
 * RtcDigStatisticsManager. initApp must run first to supply the context and the TRTCCloud.
 * enterRoom then records the user id, room id and business id that every later report carries,
 * installs the listener, and reads an AB-test volume interval. Voice volume arrives through
 * onUserVoiceVolume and is either posted at once or held until a Handler message posts it on a
 * fixed period. exitRoom cancels that timer and posts any sample still pending.
 */
package com.cydetec.sdk.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cydetec.sdk.trtc.dig.RtcDigStatisticsManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.Map;

public class TRtcDigSdkManager implements DigSdkInterface {
    private static final String TAG = "TRtcDigSdkManager";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile TRtcDigSdkManager mInstance;

    private Context mContext;
    /**
     * enterRoom, exitRoom and muteLocalAudio return early when this is null. The other forwarding
     * methods call it directly, so initApp must be called before them.
     */
    private TRTCCloud mTRTCCloud;

    //是否为调试模式，默认开启
    private boolean mIsDebug = true;
    /**
     * Given to TRTCCloud on each enterRoom. It is created there if setListener has not supplied
     * one.
     */
    private TRTCCloudListener mTRTCCloudListener;
    /**
     * True only when the AB test gives a positive interval. It gates both volume upload paths.
     */
    private boolean mTRTCVolumeDigOpen;
    /**
     * Reporting period in milliseconds from the AB test. It is also the delay between timer
     * messages.
     */
    private int mTRTCVolumeDigIntervalTime;
    /**
     * Volume callback interval in milliseconds. The default of 300 is also the fallback when the
     * AB value fails to parse. enterRoom may raise it to at least 100.
     */
    private int mVoiceVolumeCallbackInterval = 300;
    /**
     * Latest volume sample. It is cleared after each upload so the same sample is never posted
     * twice.
     */
    private UserVoiceVolumeBean mCurVolumeBean;//当前音量大小的对象

    private static final int MESSAGE_POST = 1;
    /**
     * Built at field initialisation with the no-argument Handler constructor, so it binds to the
     * Looper of the thread that first calls getInstance. That thread must have a Looper.
     */
    private TRTCVolumeDigHandler mHandler = new TRTCVolumeDigHandler();
    /**
     * Set and cleared within one regularUploadVolumeDig call, so it only stops re-entry during
     * that call.
     */
    private boolean mIsPosting;

    ///////////////////////////////////////////////////////////////////////////
    // 链路数据统计需要的参数
    ///////////////////////////////////////////////////////////////////////////

    private int mCurRoomId;
    private String mCurLJUcid;
    private boolean mIsMute;
    /**
     * Defaults to 1 until enterRoom stores the caller's business id.
     */
    private int mBusinessId = 1;
    /**
     * True when the AB interval is longer than the callback interval. In that case
     * onUserVoiceVolume only stores samples and the timer posts them.
     */
    private boolean mRegularPost;

    ///////////////////////////////////////////////////////////////////////////
    // 单例模式
    ///////////////////////////////////////////////////////////////////////////
    private TRtcDigSdkManager() {

    }

    /**
     * The first check skips locking once the instance exists. The second check stops two threads
     * that both saw null from each creating an instance.
     */
    public static TRtcDigSdkManager getInstance() {
        if(mInstance == null) {
            synchronized (TRtcDigSdkManager.class) {
                if(mInstance == null) {
                    mInstance = new TRtcDigSdkManager();
                }
            }
        }
        return mInstance;
    }



    ///////////////////////////////////////////////////////////////////////////
    // 上传状态数据
    ///////////////////////////////////////////////////////////////////////////

    private void initABTest() {
        //音量上报时间间隔
        String timeInterval = ABTestUtil.getTRTCVolumeDigTimeInterval();
        // A null or empty value disables volume reporting. The interval keeps its previous value,
        // which starts at 0.
        if (TextUtils.isEmpty(timeInterval)) {
            mTRTCVolumeDigOpen = false;
        } else {
            try {
                // A non-numeric value falls back to the callback interval (300 by default), so
                // reporting stays on.
                mTRTCVolumeDigIntervalTime = Integer.parseInt(timeInterval);
            } catch (Exception e) {
                mTRTCVolumeDigIntervalTime = mVoiceVolumeCallbackInterval;
            }
            // Zero or negative values disable reporting. For example, "0" turns it off and "1000"
            // turns it on with a 1000 ms period.
            mTRTCVolumeDigOpen = mTRTCVolumeDigIntervalTime > 0;
        }
    }

    /**
     *  开启定时上传音量大小模式
     *     满足条件:
     *         1.ab 开启了音量上报
     *         2.enableAudioVolumeEvaluation 开启了音量大小回调
     *         3.音量回调时间小于ab定义的时间
     */
    private void regularUploadVolumeDig() {
        if (mIsPosting) {
            return;
        }
        mIsPosting = true;
        // Removes any queued tick before re-arming, so at most one timer message is pending.
        mHandler.removeMessages(MESSAGE_POST);
        uploadVolumeDig();
        // Re-arms even when no sample was sent, so the period continues until exitRoom removes the
        // messages.
        mHandler.sendEmptyMessageDelayed(MESSAGE_POST, mTRTCVolumeDigIntervalTime);
        mIsPosting = false;
    }

    /**
     * 链路通知回调上传
     *  eg:onConnectionLost  连接断开
     *      onTryToReconnect  尝试重连
     *      onConnectionRecovery  连接恢复
     */
    private void uploadChainDig(String hubCmd, Map<String,Object> params) {
        // Every upload helper sets the debug flag and initialises with the stored context before
        // posting, so each report has them in place.
        RtcDigStatisticsManager.setIsDebug(mIsDebug);
        RtcDigStatisticsManager.init(mContext);
        // Tags the event with the business id, room id and user id from the most recent enterRoom.
        RtcDigStatisticsManager.postTrtcChainDig(mBusinessId,mCurRoomId,mCurLJUcid,hubCmd,params);
    }

    private void uploadEnterOrExitDig(String hubCmd,long errorCode,boolean isEnter) {
        RtcDigStatisticsManager.setIsDebug(mIsDebug);
        RtcDigStatisticsManager.init(mContext);
        // The same method reports both entry and exit. isEnter tells them apart, and errorCode
        // carries the callback's result or reason.
        RtcDigStatisticsManager.postTrtcEnterOrExitRoom(mBusinessId,mCurRoomId,mCurLJUcid,hubCmd,errorCode,isEnter);
    }

    private void uploadErrorOrWarningDig(String hubCmd,String errMsg,int errCode) {
        RtcDigStatisticsManager.setIsDebug(mIsDebug);
        RtcDigStatisticsManager.init(mContext);
        // Errors and warnings share this path and are told apart only by hubCmd.
        RtcDigStatisticsManager.postTrtcErrorWarningDig(mBusinessId,mCurRoomId,mCurLJUcid,hubCmd,errMsg,errCode);
    }

    private void uploadNetworkQualityDig(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        RtcDigStatisticsManager.setIsDebug(mIsDebug);
        RtcDigStatisticsManager.init(mContext);
        // Passes the local quality and the remote quality list through unchanged.
        RtcDigStatisticsManager.postTrtcNetworkQualityDig(mBusinessId,mCurRoomId,mCurLJUcid,localQuality,remoteQuality);
    }

    private void uploadStatisticsDig(int rtt,int upLoss,int downLoss) {
        RtcDigStatisticsManager.setIsDebug(mIsDebug);
        RtcDigStatisticsManager.init(mContext);
        // Only round-trip time, upload loss and download loss are forwarded from the statistics.
        RtcDigStatisticsManager.postTrtcStatisticsDig(mBusinessId,mCurRoomId,mCurLJUcid,rtt,upLoss,downLoss);
    }


    /**
     * 用户说话音量打点
     */
    private void uploadVolumeDig() {
        // Posts only when reporting is enabled and a sample is pending. Timer ticks with no new
        // callback since the last post therefore send nothing.
        if (mTRTCVolumeDigOpen && mCurVolumeBean != null) {
            RtcDigStatisticsManager.setIsDebug(mIsDebug);
            RtcDigStatisticsManager.init(mContext);
            RtcDigStatisticsManager.postTrtcVoiceVolume(mContext,mBusinessId,mCurVolumeBean,mCurRoomId,mCurLJUcid,mIsMute);
            mCurVolumeBean = null;
        }
    }

    /**
     * 退出房间 上报一次音量大小
     */
    private void uploadVolumeDigInstance() {
        if (mTRTCVolumeDigOpen && mCurVolumeBean != null) {
            RtcDigStatisticsManager.setIsDebug(mIsDebug);
            RtcDigStatisticsManager.init(mContext);
            // Differs from uploadVolumeDig only by the trailing false argument to
            // postTrtcVoiceVolume.
            RtcDigStatisticsManager.postTrtcVoiceVolume(mContext,mBusinessId,mCurVolumeBean,mCurRoomId,mCurLJUcid,mIsMute,false);
            mCurVolumeBean = null;
        }
    }

    /**
     * 音量上报频率控制
     */
    private static class TRTCVolumeDigHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_POST) {
                mInstance.regularUploadVolumeDig();
            }
        }
    }


    @Override
    public void initApp(Context context, TRTCCloud trtcCloud, boolean isDebug) {
        // Must come before any other call. The context stored here is passed to every upload.
        mContext = context;
        mTRTCCloud = trtcCloud;
        mIsDebug = isDebug;
    }

    @Override
    public void ConnectOtherRoom(String param) {
        mTRTCCloud.ConnectOtherRoom(param);
    }

    @Override
    public void DisconnectOtherRoom() {
        mTRTCCloud.DisconnectOtherRoom();
    }

    @Override
    public void callExperimentalAPI(String jsonStr) {
        mTRTCCloud.callExperimentalAPI(jsonStr);
    }

    @Override
    public void enableAudioEarMonitoring(boolean enable) {
        mTRTCCloud.enableAudioEarMonitoring(enable);
    }

    @Override
    public void enableAudioVolumeEvaluation(int mVoiceVolumeCallbackInterval) {
        // Only stores the interval. It takes effect when enterRoom runs with auto volume reporting
        // and enables evaluation on TRTCCloud.
        this.mVoiceVolumeCallbackInterval = mVoiceVolumeCallbackInterval;
    }

    @Override
    public void enableCustomAudioCapture(boolean enable) {
        mTRTCCloud.enableCustomAudioCapture(enable);
    }

    @Override
    public void enableCustomVideoCapture(boolean enable) {
        mTRTCCloud.enableCustomVideoCapture(enable);
    }

    @Override
    public int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallVideoEncParam) {
        return mTRTCCloud.enableEncSmallVideoStream(enable,smallVideoEncParam);
    }

    @Override
    public boolean enableTorch(boolean enable) {
        return mTRTCCloud.enableTorch(enable);
    }

    /**
     *
     * 进入房间
     *
     * 调用 enterRoom 进入房间后，或者调用 switchRole 切换角色成功后，会收到来自 TRTCCloudDelegate 的 onEnterRoom(result) 回调：
     * 如果加入成功，result 会是一个正数（result > 0），代表加入房间的时间消耗，单位是毫秒（ms）。
     * 如果加入失败，result 会是一个负数（result < 0），代表进房失败的错误码。
     *
     * @param param
     * @param scene
     * @param bussinessId
     */
    @Override
    public void enterRoom(TRTCCloudDef.TRTCParams param, int scene, int bussinessId) {
        enterRoom(param,scene,bussinessId,true);
    }

    /**
     *
     * 进入房间
     *
     * 调用 enterRoom 进入房间后，或者调用 switchRole 切换角色成功后，会收到来自 TRTCCloudDelegate 的 onEnterRoom(result) 回调：
     * 如果加入成功，result 会是一个正数（result > 0），代表加入房间的时间消耗，单位是毫秒（ms）。
     * 如果加入失败，result 会是一个负数（result < 0），代表进房失败的错误码。
     *
     * @param param
     * @param scene 应用场景
     * @param bussinessId 业务id
     * @param isAutoVolumeDig 上传音量大小点是否内部自己上报  true 内部上报 false 需要自己上报
     */
    @Override
    public void enterRoom(TRTCCloudDef.TRTCParams param, int scene, int bussinessId, boolean isAutoVolumeDig) {
        // With no TRTCCloud, it returns without storing ids, installing the listener or entering
        // the room.
        if (mTRTCCloud == null) {
            return;
        }
        // param must not be null. Its user id and room id tag every report until the next entry.
        mCurLJUcid = param.userId;
        mCurRoomId = param.roomId;
        mBusinessId = bussinessId;
        // Reuses the same listener for later rooms instead of creating a new one each time.
        if (mTRTCCloudListener == null) {
            mTRTCCloudListener = new TRTCCloudDigListener();
        }
        mTRTCCloud.setListener(mTRTCCloudListener);
        // The AB value is read again on each entry, so a changed interval applies from the next
        // room.
        initABTest();
        // In this mode volume evaluation is not enabled here and no timer is started.
        if (!isAutoVolumeDig) {
            //不用传了 用户自己处理
            mTRTCCloud.enterRoom(param,scene);
            return;
        }
        //如果音量回调间隔时间没有开启,ab支持 则开启回调 音量上报按照ab中的时间来
        if (mVoiceVolumeCallbackInterval >= 100) {
            mTRTCCloud.enableAudioVolumeEvaluation(mVoiceVolumeCallbackInterval);
        } else if (mTRTCVolumeDigOpen){
            mVoiceVolumeCallbackInterval = mTRTCVolumeDigIntervalTime <100 ? 100 : mTRTCVolumeDigIntervalTime;
            mTRTCCloud.enableAudioVolumeEvaluation(mVoiceVolumeCallbackInterval);
        }
        // Example: an AB interval of 1000 with callback 300 gives timed posting every 1000 ms. An
        // AB interval of 200 with callback 300 gives false, so each callback posts at once.
        mRegularPost = mTRTCVolumeDigIntervalTime > mVoiceVolumeCallbackInterval;
        //ab中的间隔时间大于音量回调间隔时，则开启定时上报
        if (mRegularPost) {
            // The first tick comes one full interval after entry, and regularUploadVolumeDig
            // re-arms it after that.
            mHandler.sendEmptyMessageDelayed(MESSAGE_POST, mTRTCVolumeDigIntervalTime);
        }
        mTRTCCloud.enterRoom(param,scene);
    }


    @Override
    public void exitRoom() {
        if (mTRTCCloud != null) {
            mTRTCCloud.exitRoom();
        }
        if (mHandler != null) {
            // Removes all messages before the final upload, so no timer tick posts after the room
            // is left.
            mHandler.removeCallbacksAndMessages(null);
        }
        //上传一次音量
        uploadVolumeDigInstance();
    }

    @Override
    public int getAudioCaptureVolume() {
        return mTRTCCloud.getAudioCaptureVolume();
    }

    @Override
    public int getAudioPlayoutVolume() {
        return mTRTCCloud.getAudioPlayoutVolume();
    }

    @Override
    public TXBeautyManager getBeautyManager() {
        return mTRTCCloud.getBeautyManager();
    }

    @Override
    public boolean isCameraAutoFocusFaceModeSupported() {
        return mTRTCCloud.isCameraAutoFocusFaceModeSupported();
    }

    @Override
    public boolean isCameraFocusPositionInPreviewSupported() {
        return mTRTCCloud.isCameraFocusPositionInPreviewSupported();
    }

    @Override
    public boolean isCameraTorchSupported() {
        return mTRTCCloud.isCameraTorchSupported();
    }

    @Override
    public boolean isCameraZoomSupported() {
        return mTRTCCloud.isCameraZoomSupported();
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        mTRTCCloud.muteAllRemoteAudio(mute);
    }

    @Override
    public void muteAllRemoteVideoStreams(boolean mute) {
        mTRTCCloud.muteAllRemoteVideoStreams(mute);
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        if (mTRTCCloud == null) {
            return;
        }
        // The mute state is stored before forwarding because every volume report includes it.
        mIsMute = mute;
        mTRTCCloud.muteLocalAudio(mIsMute);
    }

    @Override
    public void muteLocalVideo(boolean mute) {
        mTRTCCloud.muteLocalVideo(mute);
    }

    @Override
    public void muteRemoteAudio(String userId, boolean mute) {
        mTRTCCloud.muteRemoteAudio(userId,mute);
    }

    @Override
    public void muteRemoteVideoStream(String userId, boolean mute) {
        mTRTCCloud.muteRemoteVideoStream(userId,mute);
    }

    @Override
    public void sendCustomAudioData(TRTCCloudDef.TRTCAudioFrame frame) {
        mTRTCCloud.sendCustomAudioData(frame);
    }

    @Override
    public void sendCustomVideoData(TRTCCloudDef.TRTCVideoFrame frame) {
        mTRTCCloud.sendCustomVideoData(frame);
    }

    @Override
    public void setAudioCaptureVolume(int volume) {
        mTRTCCloud.setAudioCaptureVolume(volume);
    }

    @Override
    public void setAudioPlayoutVolume(int volume) {
        mTRTCCloud.setAudioPlayoutVolume(volume);
    }

    @Override
    public void setAudioRoute(int route) {
        mTRTCCloud.setAudioRoute(route);
    }

    @Override
    public void setBeautyStyle(int beautyStyle, int beautyLevel, int whiteningLevel, int ruddinessLevel) {
        mTRTCCloud.setBeautyStyle(beautyStyle,beautyLevel,whiteningLevel,ruddinessLevel);
    }

    @Override
    public void setDebugViewMargin(String userId, TRTCCloud.TRTCViewMargin margin) {
        mTRTCCloud.setDebugViewMargin(userId,margin);
    }

    @Override
    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
        mTRTCCloud.setDefaultStreamRecvMode(autoRecvAudio,autoRecvVideo);
    }

    @Override
    public void setFilter(Bitmap image) {
        mTRTCCloud.setFilter(image);
    }

    @Override
    public void setFilterConcentration(float concentration) {
        mTRTCCloud.setFilterConcentration(concentration);
    }

    @Override
    public void setFocusPosition(int x, int y) {
        mTRTCCloud.setFocusPosition(x,y);
    }

    @Override
    public void setGSensorMode(int mode) {
        mTRTCCloud.setGSensorMode(mode);
    }

    @Override
    public void setListener(TRTCCloudDigListener listener) {
        // Takes effect on the next enterRoom, which is where the listener is passed to TRTCCloud.
        mTRTCCloudListener = listener;
    }

    /**
     * Not declared by the interface. It forwards to the same TRTCCloud call as
     * setLocalViewRotation.
     */
    public void setLocalVideoRotation(int rotation) {
        mTRTCCloud.setLocalViewRotation(rotation);
    }

    @Override
    public void setLocalViewFillMode(int mode) {
        mTRTCCloud.setLocalViewFillMode(mode);
    }

    @Override
    public void setLocalViewMirror(int mirrorType) {
        mTRTCCloud.setLocalViewMirror(mirrorType);
    }

    @Override
    public void setLocalViewRotation(int rotation) {
        mTRTCCloud.setLocalViewRotation(rotation);
    }

    @Override
    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
        mTRTCCloud.setMixTranscodingConfig(config);
    }

    @Override
    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam qosParam) {
        mTRTCCloud.setNetworkQosParam(qosParam);
    }

    @Override
    public int setPriorRemoteVideoStreamType(int streamType) {
        return mTRTCCloud.setPriorRemoteVideoStreamType(streamType);
    }

    @Override
    public void setRemoteAudioVolume(String userId, int volume) {
        mTRTCCloud.setRemoteAudioVolume(userId,volume);
    }

    @Override
    public void setRemoteSubStreamViewFillMode(String userId, int mode) {
        mTRTCCloud.setRemoteSubStreamViewFillMode(userId,mode);
    }

    @Override
    public void setRemoteSubStreamViewRotation(String userId, int rotation) {
        mTRTCCloud.setRemoteSubStreamViewRotation(userId,rotation);
    }

    @Override
    public int setRemoteVideoStreamType(String userId, int streamType) {
        return mTRTCCloud.setRemoteVideoStreamType(userId,streamType);
    }

    @Override
    public void setRemoteViewFillMode(String userId, int mode) {
        mTRTCCloud.setRemoteViewFillMode(userId,mode);
    }

    @Override
    public void setRemoteViewRotation(String userId, int rotation) {
        mTRTCCloud.setRemoteViewRotation(userId,rotation);
    }

    @Override
    public void setSystemVolumeType(int type) {
        mTRTCCloud.setSystemVolumeType(type);
    }

    @Override
    public void setVideoEncoderMirror(boolean mirror) {
        mTRTCCloud.setVideoEncoderMirror(mirror);
    }

    @Override
    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        mTRTCCloud.setVideoEncoderParam(param);
    }

    @Override
    public void setVideoEncoderRotation(int rotation) {
        mTRTCCloud.setVideoEncoderRotation(rotation);
    }

    /**
     * Not declared by the interface. It forwards to the same TRTCCloud call as
     * setLocalViewFillMode.
     */
    public void setVideoFillMode(int fillMode) {
        mTRTCCloud.setLocalViewFillMode(fillMode);
    }

    @Override
    public void setWatermark(Bitmap image, int streamType, float x, float y, float width) {
        mTRTCCloud.setWatermark(image,streamType,x,y,width);
    }

    @Override
    public void setZoom(int distance) {
        mTRTCCloud.setZoom(distance);
    }

    @Override
    public void showDebugView(int showType) {
        mTRTCCloud.showDebugView(showType);
    }

    @Override
    public void snapshotVideo(String userId, int streamType, TRTCCloudListener.TRTCSnapshotListener listener) {
        mTRTCCloud.snapshotVideo(userId,streamType,listener);
    }

    @Override
    public int startAudioRecording(TRTCCloudDef.TRTCAudioRecordingParams param) {
        return mTRTCCloud.startAudioRecording(param);
    }

    @Override
    public void startLocalAudio() {
        mTRTCCloud.startLocalAudio();
    }

    @Override
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        mTRTCCloud.startLocalPreview(frontCamera,view);
    }

    @Override
    public void startPublishCDNStream(TRTCCloudDef.TRTCPublishCDNParam param) {
        mTRTCCloud.startPublishCDNStream(param);
    }

    @Override
    public void startPublishing(String streamId, int streamType) {
        mTRTCCloud.startPublishing(streamId,streamType);
    }

    @Override
    public void startRemoteSubStreamView(String userId, TXCloudVideoView view) {
        mTRTCCloud.startRemoteSubStreamView(userId,view);
    }

    @Override
    public void startRemoteView(String userId, TXCloudVideoView view) {
        mTRTCCloud.startRemoteView(userId,view);
    }

    @Override
    public void stopAllRemoteView() {
        mTRTCCloud.stopAllRemoteView();
    }

    @Override
    public void stopAudioRecording() {
        mTRTCCloud.stopAudioRecording();
    }

    @Override
    public void stopLocalAudio() {
        mTRTCCloud.stopLocalAudio();
    }

    @Override
    public void stopLocalPreview() {
        mTRTCCloud.stopLocalPreview();
    }

    @Override
    public void stopPublishCDNStream() {
        mTRTCCloud.stopPublishCDNStream();
    }

    @Override
    public void stopPublishing() {
        mTRTCCloud.stopPublishing();
    }

    @Override
    public void stopRemoteSubStreamView(String userId) {
        mTRTCCloud.stopRemoteSubStreamView(userId);
    }

    @Override
    public void stopRemoteView(String userId) {
        mTRTCCloud.stopRemoteView(userId);
    }

    @Override
    public void switchCamera() {
        mTRTCCloud.switchCamera();
    }

    @Override
    public void switchRole(int role) {
        mTRTCCloud.switchRole(role);
    }

    /**
     * Every callback reaches the manager through the static mInstance. Callbacks with empty bodies
     * are not reported.
     */
    public static class TRTCCloudDigListener extends TRTCCloudListener {
        private static final String TAG = "TRtcDigSdkManager";
        @Override
        public void onAudioRouteChanged(int newRoute, int oldRoute) {
        }

        @Override
        public void onConnectionLost() {
            mInstance.uploadChainDig("connectionLost",null);
        }

        @Override
        public void onConnectionRecovery() {
            mInstance.uploadChainDig("connectionRecovery",null);
        }

        @Override
        public void onEnterRoom(long result) {
            // As the enterRoom comment describes, result is the entry time in ms when positive or
            // an error code when negative. It is reported unchanged.
            mInstance.uploadEnterOrExitDig("enterRoom",result, true);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extrainfo) {
            mInstance.uploadErrorOrWarningDig("error",errMsg,errCode);
        }

        @Override
        public void onExitRoom(int reason) {
            // The int reason is widened to long to share the entry report's errorCode parameter.
            mInstance.uploadEnterOrExitDig("exitRoom",reason, false);
        }

        @Override
        public void onFirstAudioFrame(String userId) {
        }

        @Override
        public void onMicDidReady() {
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
            mInstance.uploadNetworkQualityDig(trtcQuality,arrayList);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            // Only delegates to the base class, so a remote user leaving is not reported.
            super.onRemoteUserLeaveRoom(userId, reason);
        }

        @Override
        public void onSendFirstLocalAudioFrame() {
        }

        @Override
        public void onSetMixTranscodingConfig(int errCode, String errMsg) {
        }

        @Override
        public void onStatistics(TRTCStatistics statistics) {
            // Guards against a null statistics object before reading its fields.
            if (statistics != null) {
                mInstance.uploadStatisticsDig(statistics.rtt,statistics.upLoss,statistics.downLoss);
            }
        }

        @Override
        public void onTryToReconnect() {
            mInstance.uploadChainDig("tryToReconnect",null);
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> arrayList, int totalVolume) {
            //定时上报时只保存当前音量，否则立即上报
            mInstance.mCurVolumeBean = new UserVoiceVolumeBean(arrayList,totalVolume);
            // Without timed posting, each callback is posted immediately, subject to
            // uploadVolumeDig's own enabled check.
            if (!mInstance.mRegularPost) {
                mInstance.uploadVolumeDig();
            }
        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extrainfo) {
            // Reported through the error path with hubCmd "warning" to tell the two apart.
            mInstance.uploadErrorOrWarningDig("warning",warningMsg,warningCode);
        }
    }
}
