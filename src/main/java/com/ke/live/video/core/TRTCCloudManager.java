/*
 * Wraps one TRTCCloud for a video room. Calls mostly pass straight through, and the manager keeps
 * the local state that the cloud does not report back: camera facing, torch, whether preview and
 * audio were started, the audio route and the volume type. The room params and scene are fixed at
 * construction, though role and stream id are written into that same params object before
 * enterRoom sends it. setTRTCCloudParam applies VideoRoomManagerConfig's encoder, QoS, view and
 * audio values together with the stored route and volume type. exitRoom stops preview and audio
 * only where this manager started them.
 */
package com.ke.live.video.core;

import android.content.Context;
import android.text.TextUtils;

import com.ke.live.video.core.config.AudioConfig;
import com.ke.live.video.core.config.VideoConfig;
import com.ke.live.video.core.config.VideoRoomManagerConfig;
import com.ke.live.video.core.entity.DigBizData;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

/**
 * Drives one TRTCCloud for the video room (after Tencent's TRTC demo manager): the room params
 * and scene are fixed at construction; the encoder, QoS and audio settings are taken from
 * VideoRoomManagerConfig when setTRTCCloudParam runs. Local capture state (camera front/back,
 * flashlight, preview) is kept here.
 */
public class TRTCCloudManager {

    private final Context mContext;
    private final TRTCCloud mTRTCCloud;
    private final TRTCCloudDef.TRTCParams mTRTCParams;
    private final int mAppScene;
    private TRTCCloudListener mTRTCListener;
    private TXCloudVideoView mLocalPreviewView;
    private boolean mIsFrontCamera = true;
    private boolean mIsFlashOn;
    private boolean mIsCustomCaptureEnable;
    private boolean mIsAudioVolumeEvaluation = true;
    private boolean mIsPreviewing;
    private boolean mIsAudioStarted;
    /**
     * Stays 0 until setSystemVolumeType runs, and setTRTCCloudParam applies it either way.
     */
    private int mSystemVolumeType;
    private int mAudioRoute = TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
    private String mAppKey;
    private DigBizData mBizData;

    public TRTCCloudManager(TRTCCloud trtcCloud, TRTCCloudDef.TRTCParams trtcParams, int appScene) {
        // No context is stored on this path.
        this(null, trtcCloud, trtcParams, appScene);
    }

    public TRTCCloudManager(Context context, TRTCCloud trtcCloud, TRTCCloudDef.TRTCParams trtcParams, int appScene) {
        mContext = context;
        mTRTCCloud = trtcCloud;
        mTRTCParams = trtcParams;
        mAppScene = appScene;
    }

    public void setTRTCListener(TRTCCloudListener listener) {
        mTRTCListener = listener;
        mTRTCCloud.setListener(listener);
    }

    /** customCapture: the app sends frames itself; audioVolume: report speakers' volumes. */
    public void initTRTCManager(boolean customCapture, boolean audioVolumeEvaluation, boolean ignored) {
        mIsCustomCaptureEnable = customCapture;
        mIsAudioVolumeEvaluation = audioVolumeEvaluation;
        // Settings are applied at once, so VideoRoomManagerConfig should already hold this room's
        // values.
        setTRTCCloudParam();
    }

    /** Applies the room's encoder, QoS, rendering and audio settings to the cloud. */
    public void setTRTCCloudParam() {
        VideoConfig videoConfig = VideoRoomManagerConfig.getInstance().getVideoConfig();
        AudioConfig audioConfig = VideoRoomManagerConfig.getInstance().getAudioConfig();

        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = videoConfig.getVideoResolution();
        encParam.videoResolutionMode = videoConfig.getVideoResolutionMode();
        encParam.videoFps = videoConfig.getVideoFps();
        encParam.videoBitrate = videoConfig.getVideoBitrate();
        encParam.enableAdjustRes = videoConfig.isEnableAdjustRes();
        mTRTCCloud.setVideoEncoderParam(encParam);

        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.preference = videoConfig.getQosPreference();
        mTRTCCloud.setNetworkQosParam(qosParam);

        mTRTCCloud.setLocalViewFillMode(videoConfig.getFillMode());
        mTRTCCloud.setLocalViewRotation(videoConfig.getVideoRotation());
        mTRTCCloud.setLocalViewMirror(videoConfig.getVideoMirrorType());
        // Volume reports are on only when both this manager's flag and the audio config ask for
        // them. The argument is the report interval in milliseconds, and 0 turns reports off.
        mTRTCCloud.enableAudioVolumeEvaluation(mIsAudioVolumeEvaluation && audioConfig.isAudioVolumeEvaluation() ? 300 : 0);
        // The stored type and route are reapplied, so running this again keeps the choices made
        // through setSystemVolumeType and setAudioRoute.
        mTRTCCloud.setSystemVolumeType(mSystemVolumeType);
        mTRTCCloud.setAudioRoute(mAudioRoute);
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public void setBizData(DigBizData bizData) {
        mBizData = bizData;
    }

    public void setStreamId(String streamId) {
        // This only changes the params object, so it takes effect at the next enterRoom.
        mTRTCParams.streamId = streamId;
    }

    public void setRole(int role) {
        mTRTCParams.role = role;
        // switchRole changes the role in the room now, and the params keep it for a later
        // enterRoom.
        mTRTCCloud.switchRole(role);
    }

    public void enterRoom() {
        mTRTCCloud.enterRoom(mTRTCParams, mAppScene);
    }

    public void exitRoom() {
        // Preview and audio are stopped before leaving. Each stop reaches the cloud only when its
        // flag shows it was started.
        stopLocalPreview();
        stopLocalAudio();
        mTRTCCloud.exitRoom();
    }

    public void setLocalPreviewView(TXCloudVideoView view) {
        mLocalPreviewView = view;
    }

    public void startLocalPreview() {
        // With custom capture, no camera preview starts and mIsPreviewing stays false, so
        // stopLocalPreview will not call the cloud.
        if (mIsCustomCaptureEnable) {
            return;
        }
        mTRTCCloud.startLocalPreview(mIsFrontCamera, mLocalPreviewView);
        mIsPreviewing = true;
    }

    /** Captures and publishes the camera without showing it. */
    public void startLocalPreviewWithNoView() {
        // Unlike startLocalPreview, this does not check the custom capture flag.
        mTRTCCloud.startLocalPreview(mIsFrontCamera, null);
        mIsPreviewing = true;
    }

    public void stopLocalPreview() {
        if (mIsPreviewing) {
            mTRTCCloud.stopLocalPreview();
            mIsPreviewing = false;
        }
    }

    public void startLocalAudio() {
        mTRTCCloud.startLocalAudio();
        mIsAudioStarted = true;
    }

    public void stopLocalAudio() {
        if (mIsAudioStarted) {
            mTRTCCloud.stopLocalAudio();
            mIsAudioStarted = false;
        }
    }

    public void muteLocalAudio(boolean mute) {
        mTRTCCloud.muteLocalAudio(mute);
    }

    public void muteLocalVideo(boolean mute) {
        mTRTCCloud.muteLocalVideo(mute);
    }

    public void enableEarMonitoring(boolean enable) {
        mTRTCCloud.enableAudioEarMonitoring(enable);
    }

    public void switchCamera() {
        mIsFrontCamera = !mIsFrontCamera;
        // The torch flag is cleared, so the next openFlashlight on the new camera starts from off.
        mIsFlashOn = false;
        mTRTCCloud.switchCamera();
    }

    /** Toggles the torch (back camera only); the new state. */
    public boolean openFlashlight() {
        if (mIsFrontCamera) {
            // On the front camera the torch is not touched and false is returned.
            return false;
        }
        mIsFlashOn = !mIsFlashOn;
        if (!mTRTCCloud.enableTorch(mIsFlashOn)) {
            // If enableTorch fails, the flag goes back to off. For example, off turning on fails,
            // so false is returned and stored.
            mIsFlashOn = false;
        }
        return mIsFlashOn;
    }

    /** Connects this room with another anchor's room (a PK). */
    public void startLinkMic(String roomId, String userId) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId)) {
            return;
        }
        // Builds {"roomId":<roomId>,"userId":"<userId>"}, with roomId unquoted so it is sent as a
        // JSON number. Empty ids return without connecting.
        mTRTCCloud.ConnectOtherRoom("{\"roomId\":" + roomId + ",\"userId\":\"" + userId + "\"}");
    }

    public void stopLinkMic() {
        mTRTCCloud.DisconnectOtherRoom();
    }

    public void setAudioRoute(int audioRoute) {
        mAudioRoute = audioRoute;
        mTRTCCloud.setAudioRoute(audioRoute);
    }

    public void setSystemVolumeType(int systemVolumeType) {
        mSystemVolumeType = systemVolumeType;
        mTRTCCloud.setSystemVolumeType(systemVolumeType);
    }

    public void startScreenCapture(TRTCCloudDef.TRTCVideoEncParam encParam, TRTCCloudDef.TRTCScreenShareParams shareParams) {
        // Camera preview stops before screen capture starts, and stopScreenCapture does not
        // restart it.
        stopLocalPreview();
        mTRTCCloud.startScreenCapture(encParam, shareParams);
    }

    public void stopScreenCapture() {
        mTRTCCloud.stopScreenCapture();
    }

    public void setLocalVideoRotation(int rotation) {
        mTRTCCloud.setLocalViewRotation(rotation);
        // The same rotation goes to the local view and to the encoder, so the sent picture turns
        // along with the preview.
        mTRTCCloud.setVideoEncoderRotation(rotation);
    }

    public void enableCustomVideoCapture(boolean enable) {
        // The same flag gates sendCustomVideoData and makes startLocalPreview do nothing.
        mIsCustomCaptureEnable = enable;
        mTRTCCloud.enableCustomVideoCapture(enable);
    }

    public void sendCustomVideoData(TRTCCloudDef.TRTCVideoFrame frame) {
        // Frames are dropped without notice while custom capture is off.
        if (mIsCustomCaptureEnable) {
            mTRTCCloud.sendCustomVideoData(frame);
        }
    }

    public void stopPublishing() {
        mTRTCCloud.stopPublishing();
    }

    public void destroy() {
        // Only detaches the listener. The room is not left and the cloud is not destroyed here.
        mTRTCCloud.setListener(null);
        mTRTCListener = null;
    }
}
