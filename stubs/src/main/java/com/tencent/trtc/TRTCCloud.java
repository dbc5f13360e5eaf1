/*
 * Stand-in for the Tencent TRTC SDK (com.tencent.trtc), a cloud service and renderer that cannot be
 * had here. Only the members the app calls; rooms live in process (RtcCloud).
 */
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.ImCloud;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One user's connection to a room. enterRoom checks the user signature that the server issued
 * (ImCloud) and tells onEnterRoom the elapsed time, or a negative code; the listener then hears of
 * the others in the room (who publishes video or audio) and, at the interval that
 * enableAudioVolumeEvaluation asks for, who is speaking. A remote view shows a stream only while its
 * user publishes video. An anchor that starts its camera or microphone publishes to the room.
 */
public class TRTCCloud {
    private static TRTCCloud sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private String roomId;
    private String userId;
    private int role = TRTCCloudDef.TRTCRoleAudience;
    private boolean localVideo;
    private boolean localAudio;
    private boolean localVideoMuted;
    private boolean localAudioMuted;
    private int captureVolume = 100;
    private int playoutVolume = 100;
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private final RtcCloud.Member member = new RtcCloud.Member() {
        @Override
        public String userId() {
            return userId;
        }

        @Override
        public void onRemoteChange(final String uid, final RtcCloud.Publisher before, final RtcCloud.Publisher after) {
            post(new Runnable() {
                @Override
                public void run() {
                    tellChange(uid, before, after);
                }
            });
        }
    };

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        if (sInstance != null) {
            sInstance.handler.removeCallbacks(sInstance.volumeReport);
            sInstance.exitRoom();
            sInstance.listener = null;
            sInstance = null;
        }
    }

    public static String getSDKVersion() {
        // Returns a fixed string here, while the SDK reports its own version number.
        return "stand-in";
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    /**
     * The scene argument is ignored here, while the SDK uses it to choose between a video call and
     * a live room. The user signature is checked in process through ImCloud, while the SDK has the
     * cloud check it.
     */
    public void enterRoom(final TRTCCloudDef.TRTCParams params, int scene) {
        final long start = System.currentTimeMillis();
        if (params == null || !ImCloud.verifyUserSig(params.userId, params.userSig)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(-100018, "userSig invalid", new Bundle());
                        listener.onEnterRoom(-100018);
                    }
                }
            });
            return;
        }
        if (roomId != null) {
            exitRoom();
        }
        userId = params.userId;
        roomId = params.strRoomId != null && !params.strRoomId.isEmpty() ? params.strRoomId : String.valueOf(params.roomId);
        role = params.role;
        final List<RtcCloud.Publisher> others = RtcCloud.join(roomId, member);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onEnterRoom(Math.max(1, System.currentTimeMillis() - start));
                for (RtcCloud.Publisher p : others) {
                    tellChange(p.userId, null, p);
                }
            }
        });
        publishLocal();
    }

    private void tellChange(String uid, RtcCloud.Publisher before, RtcCloud.Publisher after) {
        TXCloudVideoView view = remoteViews.get(uid);
        if (view != null) {
            view.showStream(after != null && after.video ? uid : null);
        }
        if (listener == null) {
            return;
        }
        if (before == null && after != null) {
            listener.onRemoteUserEnterRoom(uid);
            listener.onUserEnter(uid);
        }
        boolean videoBefore = before != null && before.video;
        boolean videoAfter = after != null && after.video;
        boolean audioBefore = before != null && before.audio;
        boolean audioAfter = after != null && after.audio;
        if (videoBefore != videoAfter) {
            listener.onUserVideoAvailable(uid, videoAfter);
        }
        if (audioBefore != audioAfter) {
            listener.onUserAudioAvailable(uid, audioAfter);
        }
        if (after == null) {
            listener.onRemoteUserLeaveRoom(uid, 0);
            listener.onUserExit(uid, 0);
        }
    }

    public void exitRoom() {
        if (roomId == null) {
            return;
        }
        String room = roomId;
        roomId = null;
        RtcCloud.leave(room, member);
        for (TXCloudVideoView v : remoteViews.values()) {
            v.showStream(null);
        }
        remoteViews.clear();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onExitRoom(0);
                }
            }
        });
    }

    /** The room the connection is in, or null. */
    public String getRoomId() {
        return roomId;
    }

    public void switchRole(final int role) {
        this.role = role;
        publishLocal();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSwitchRole(0, "");
                }
            }
        });
    }

    private void publishLocal() {
        if (roomId == null || userId == null) {
            return;
        }
        boolean video = role == TRTCCloudDef.TRTCRoleAnchor && localVideo && !localVideoMuted;
        boolean audio = role == TRTCCloudDef.TRTCRoleAnchor && localAudio && !localAudioMuted;
        if (video || audio) {
            RtcCloud.publish(roomId, userId, video, audio);
        } else if (RtcCloud.publisher(roomId, userId) != null) {
            RtcCloud.leave(roomId, userId);
        }
    }

    /**
     * The frontCamera argument is ignored and no camera opens here. The view only shows a stream
     * named after the user, or "camera" before entering a room, while the SDK opens the chosen
     * camera and renders its frames.
     */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        localVideo = true;
        if (view != null) {
            view.showStream(userId != null ? userId : "camera");
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCameraDidReady();
                }
            }
        });
        publishLocal();
    }

    public void stopLocalPreview() {
        localVideo = false;
        publishLocal();
    }

    public void startLocalAudio() {
        localAudio = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMicDidReady();
                }
            }
        });
        publishLocal();
    }

    public void stopLocalAudio() {
        localAudio = false;
        publishLocal();
    }

    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
        publishLocal();
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
        publishLocal();
    }

    public void startRemoteView(final String uid, TXCloudVideoView view) {
        if (view == null) {
            return;
        }
        remoteViews.put(uid, view);
        final RtcCloud.Publisher p = roomId == null ? null : RtcCloud.publisher(roomId, uid);
        view.showStream(p != null && p.video ? uid : null);
        if (p != null && p.video) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // The size is always 1280x720 here, while the SDK reports the size of the
                        // first decoded frame.
                        listener.onFirstVideoFrame(uid, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, 1280, 720);
                    }
                }
            });
        }
    }

    /**
     * The streamType argument is ignored here, so a request for the small stream shows the same
     * stream as the big one. The SDK picks the stream by it.
     */
    public void startRemoteView(String uid, int streamType, TXCloudVideoView view) {
        startRemoteView(uid, view);
    }

    public void stopRemoteView(String uid) {
        TXCloudVideoView view = remoteViews.remove(uid);
        if (view != null) {
            view.showStream(null);
        }
    }

    public void stopAllRemoteView() {
        for (String uid : new ArrayList<>(remoteViews.keySet())) {
            stopRemoteView(uid);
        }
    }

    /**
     * Shows the user's main stream here, while the SDK shows the sub stream, such as a shared
     * screen.
     */
    public void startRemoteSubStreamView(String uid, TXCloudVideoView view) {
        startRemoteView(uid, view);
    }

    public void stopRemoteSubStreamView(String uid) {
        stopRemoteView(uid);
    }

    /**
     * Every intervalMs (off when 0 or less), while in a room, the listener hears the volumes of the users that are
     * speaking: the local user at RtcCloud.VOICE_LEVEL while it publishes its microphone unmuted, a remote one at
     * the level of its voice (RtcCloud.volume); a user that sends no audio is at 0 and not among them. The total is
     * the remote users' loudest volume.
     */
    public void enableAudioVolumeEvaluation(int intervalMs) {
        volumeInterval = intervalMs;
        handler.removeCallbacks(volumeReport);
        if (intervalMs > 0) {
            handler.postDelayed(volumeReport, intervalMs);
        }
    }

    private int volumeInterval;
    private final Runnable volumeReport = new Runnable() {
        @Override
        public void run() {
            if (roomId != null && listener != null) {
                ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes = new ArrayList<>();
                int total = 0;
                for (RtcCloud.Publisher p : RtcCloud.publishers(roomId)) {
                    boolean local = p.userId.equals(userId);
                    int volume = local ? (p.audio ? RtcCloud.VOICE_LEVEL : 0) : RtcCloud.volume(roomId, p.userId);
                    if (volume > 0) {
                        TRTCCloudDef.TRTCVolumeInfo info = new TRTCCloudDef.TRTCVolumeInfo();
                        info.userId = p.userId;
                        info.volume = volume;
                        volumes.add(info);
                        total = local ? total : Math.max(total, volume);
                    }
                }
                listener.onUserVoiceVolume(volumes, total);
            }
            if (volumeInterval > 0) {
                handler.postDelayed(this, volumeInterval);
            }
        }
    };

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public int getAudioCaptureVolume() {
        return captureVolume;
    }

    /**
     * The value is only stored and read back by getAudioCaptureVolume, and setAudioPlayoutVolume
     * below is the same. The SDK also applies these volumes to the microphone and to playback.
     */
    public void setAudioCaptureVolume(int volume) {
        captureVolume = volume;
    }

    public int getAudioPlayoutVolume() {
        return playoutVolume;
    }

    public void setAudioPlayoutVolume(int volume) {
        playoutVolume = volume;
    }

    // Device, effect and encoder settings of the renderer: accepted and not acted on.
    public interface BGMNotify {
    }
    public static class TRTCViewMargin {
        public float leftMargin;
        public float rightMargin;
        public float topMargin;
        public float bottomMargin;

        public TRTCViewMargin(float leftMargin, float rightMargin, float topMargin, float bottomMargin) {
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
            this.topMargin = topMargin;
            this.bottomMargin = bottomMargin;
        }
    }
    public void setVideoEncoderRotation(int rotation) {}
    public static void setConsoleEnabled(boolean enabled) {}
    public static void setLogDirPath(String path) {}
    public static void setLogLevel(int level) {}
    public void ConnectOtherRoom(String param) {}
    public void DisconnectOtherRoom() {}
    public void callExperimentalAPI(String jsonStr) {}
    public void enableAudioEarMonitoring(boolean enable) {}
    public void enableCustomAudioCapture(boolean enable) {}
    public void enableCustomVideoCapture(boolean enable) {}
    public boolean enableTorch(boolean enable) { return false; }
    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {}
    public void setLocalViewFillMode(int mode) {}
    public void setLocalViewRotation(int rotation) {}
    public void setVideoEncoderMirror(boolean mirror) {}
    public void setLocalViewMirror(int mirrorType) {}
    public int setPriorRemoteVideoStreamType(int streamType) { return 0; }
    public void setSystemVolumeType(int type) {}
    public void setAudioRoute(int route) {}
    public int getBGMDuration(String path) { return 0; }
    public boolean isCameraAutoFocusFaceModeSupported() { return false; }
    public boolean isCameraFocusPositionInPreviewSupported() { return false; }
    public boolean isCameraTorchSupported() { return false; }
    public boolean isCameraZoomSupported() { return false; }
    public void muteAllRemoteAudio(boolean mute) {}
    public void muteAllRemoteVideoStreams(boolean mute) {}
    public void muteRemoteAudio(String userId, boolean mute) {}
    public void muteRemoteVideoStream(String userId, boolean mute) {}
    public void pauseAudioEffect(int effectId) {}
    public void pauseBGM() {}
    public void resumeAudioEffect(int effectId) {}
    public void resumeBGM() {}
    /**
     * Always false here, and nothing reaches the room. The SDK sends the message to the other
     * users and returns true when it can.
     */
    public boolean sendCustomCmdMsg(int cmdId, byte[] data, boolean reliable, boolean ordered) { return false; }
    public boolean sendSEIMsg(byte[] data, int repeatCount) { return false; }
    public void setAllAudioEffectsVolume(int volume) {}
    public void setAudioEffectVolume(int effectId, int volume) {}
    public void setBGMPlayoutVolume(int volume) {}
    public int setBGMPosition(int position) { return 0; }
    public void setBGMPublishVolume(int volume) {}
    public void setBGMVolume(int volume) {}
    public void setFilter(Bitmap image) {}
    public void setFilterConcentration(float concentration) {}
    public void setFocusPosition(int x, int y) {}
    public void setGSensorMode(int mode) {}
    public static void setLogCompressEnabled(boolean enabled) {}
    public void setRemoteAudioVolume(String userId, int volume) {}
    public void setRemoteSubStreamViewFillMode(String userId, int mode) {}
    public void setRemoteSubStreamViewRotation(String userId, int rotation) {}
    public int setRemoteVideoStreamType(String userId, int streamType) { return 0; }
    public void setRemoteViewFillMode(String userId, int mode) {}
    public void setRemoteViewRotation(String userId, int rotation) {}
    public void setReverbType(int reverbType) {}
    public boolean setVoiceChangerType(int voiceChangerType) { return false; }
    public void setWatermark(Bitmap image, int streamType, float x, float y, float width) {}
    public void setZoom(int distance) {}
    public void showDebugView(int showType) {}
    public void startPublishing(String streamId, int streamType) {}
    public void startSpeedTest(int appId, String userId, String userSig) {}
    public void stopAllAudioEffects() {}
    public void stopAudioEffect(int effectId) {}
    public void stopAudioRecording() {}
    public void stopBGM() {}
    public void stopPublishCDNStream() {}
    public void stopPublishing() {}
    public void stopSpeedTest() {}
    public void switchCamera() {}
    public void setBeautyStyle(int beautyStyle, int beautyLevel, int whiteningLevel, int ruddinessLevel) {}

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {}
    public static void setLogListener(TRTCCloudListener.TRTCLogListener listener) {}
    public int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallVideoEncParam) { return 0; }
    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam qosParam) {}
    public void playAudioEffect(TRTCCloudDef.TRTCAudioEffectParam effect) {}
    public void playBGM(String path, BGMNotify notify) {}
    public void sendCustomAudioData(TRTCCloudDef.TRTCAudioFrame frame) {}
    public void sendCustomVideoData(TRTCCloudDef.TRTCVideoFrame frame) {}
    public void setAudioFrameListener(TRTCCloudListener.TRTCAudioFrameListener listener) {}
    public void setDebugViewMargin(String userId, TRTCViewMargin margin) {}
    public int setLocalVideoRenderListener(int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoRenderListener listener) { return 0; }
    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {}
    public int setRemoteVideoRenderListener(String userId, int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoRenderListener listener) { return 0; }
    /**
     * The listener is never called here, while the SDK calls onSnapshotComplete with the captured
     * image.
     */
    public void snapshotVideo(String userId, int streamType, TRTCCloudListener.TRTCSnapshotListener listener) {}
    public int startAudioRecording(TRTCCloudDef.TRTCAudioRecordingParams param) { return 0; }
    public void startPublishCDNStream(TRTCCloudDef.TRTCPublishCDNParam param) {}
    /** Screen sharing needs a device screen; here it only reports that sharing started and stopped. */
    public void startScreenCapture(TRTCCloudDef.TRTCVideoEncParam encParams, TRTCCloudDef.TRTCScreenShareParams shareParams) {
        screenCapturing = true;
    }

    public void stopScreenCapture() {
        screenCapturing = false;
    }

    public boolean isScreenCapturing() {
        return screenCapturing;
    }

    private boolean screenCapturing;
}
