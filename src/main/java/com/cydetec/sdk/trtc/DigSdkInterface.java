/*
 * Contract of a wrapper around a TRTCCloud. initApp receives the context, the TRTCCloud to work on
 * and a debug flag. The other methods carry the names and parameter types of TRTCCloud's own calls
 * for rooms, local and remote audio and video, beauty and filters, encoding, mixing, recording and
 * publishing, and TRTCCloudDef types appear unchanged in their signatures. Besides those,
 * enterRoom also takes a business id, and setListener takes this interface's own nested
 * TRTCCloudDigListener rather than TRTC's listener.
 */
package com.cydetec.sdk.trtc;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

public interface DigSdkInterface {

    /**
     * The TRTCCloud is passed in rather than created here, so the caller decides which instance
     * the implementation is given.
     */
    void initApp(Context context, TRTCCloud trtcCloud, boolean isDebug);
    void ConnectOtherRoom(String param);
    void DisconnectOtherRoom();
    void callExperimentalAPI(String jsonStr);
    void enableAudioEarMonitoring(boolean enable);
    void enableAudioVolumeEvaluation(int mVoiceVolumeCallbackInterval);
    void enableCustomAudioCapture(boolean enable);
    void enableCustomVideoCapture(boolean enable);
    /**
     * One of four methods that return an int status instead of void; the others are
     * setPriorRemoteVideoStreamType, setRemoteVideoStreamType and startAudioRecording.
     */
    int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallVideoEncParam);
    boolean enableTorch(boolean enable);
    void enterRoom(TRTCCloudDef.TRTCParams param, int scene, int bussinessId);
    /**
     * Adds isAutoVolumeDig to the three-argument form. The parameter name bussinessId stands as
     * declared.
     */
    void enterRoom(TRTCCloudDef.TRTCParams param, int scene, int bussinessId, boolean isAutoVolumeDig);
    void exitRoom();
    int getAudioCaptureVolume();
    int getAudioPlayoutVolume();
    TXBeautyManager getBeautyManager();
    boolean isCameraAutoFocusFaceModeSupported();
    boolean isCameraFocusPositionInPreviewSupported();
    boolean isCameraTorchSupported();
    boolean isCameraZoomSupported();
    void muteAllRemoteAudio(boolean mute);
    void muteAllRemoteVideoStreams(boolean mute);
    void muteLocalAudio(boolean mute);
    void muteLocalVideo(boolean mute);
    void muteRemoteAudio(String userId, boolean mute);
    void muteRemoteVideoStream(String userId, boolean mute);
    void sendCustomAudioData(TRTCCloudDef.TRTCAudioFrame frame);
    void sendCustomVideoData(TRTCCloudDef.TRTCVideoFrame frame);
    void setAudioCaptureVolume(int volume);
    void setAudioPlayoutVolume(int volume);
    void setAudioRoute(int route);
    void setBeautyStyle(int beautyStyle, int beautyLevel, int whiteningLevel, int ruddinessLevel);
    void setDebugViewMargin(String userId, TRTCCloud.TRTCViewMargin margin);
    void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo);
    void setFilter(Bitmap image);
    void setFilterConcentration(float concentration);
    void setFocusPosition(int x, int y);
    void setGSensorMode(int mode);
    /**
     * Takes the nested TRTCCloudDigListener, not TRTCCloudListener, so listeners are typed against
     * this interface.
     */
    void setListener(TRTCCloudDigListener listener);
    void setLocalViewFillMode(int mode);
    void setLocalViewMirror(int mirrorType);
    void setLocalViewRotation(int rotation);
    void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config);
    void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam qosParam);
    int setPriorRemoteVideoStreamType(int streamType);
    void setRemoteAudioVolume(String userId, int volume);
    void setRemoteSubStreamViewFillMode(String userId, int mode);
    void setRemoteSubStreamViewRotation(String userId, int rotation);
    int setRemoteVideoStreamType(String userId, int streamType);
    void setRemoteViewFillMode(String userId, int mode);
    void setRemoteViewRotation(String userId, int rotation);
    void setSystemVolumeType(int type);
    void setVideoEncoderMirror(boolean mirror);
    void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param);
    void setVideoEncoderRotation(int rotation);
    void setWatermark(Bitmap image, int streamType, float x, float y, float width);
    void setZoom(int distance);
    void showDebugView(int showType);
    void snapshotVideo(String userId, int streamType, TRTCCloudListener.TRTCSnapshotListener listener);
    int startAudioRecording(TRTCCloudDef.TRTCAudioRecordingParams param);
    void startLocalAudio();
    void startLocalPreview(boolean frontCamera, TXCloudVideoView view);
    void startPublishCDNStream(TRTCCloudDef.TRTCPublishCDNParam param);
    void startPublishing(String streamId, int streamType);
    void startRemoteSubStreamView(String userId, TXCloudVideoView view);
    void startRemoteView(String userId, TXCloudVideoView view);
    void stopAllRemoteView();
    void stopAudioRecording();
    void stopLocalAudio();
    void stopLocalPreview();
    void stopPublishCDNStream();
    void stopPublishing();
    void stopRemoteSubStreamView(String userId);
    void stopRemoteView(String userId);
    void switchCamera();
    void switchRole(int role);

    /**
     * Static nested class, named DigSdkInterface.TRTCCloudDigListener from outside, and made
     * either directly or by subclassing.
     */
    public static class TRTCCloudDigListener {
    }
}
