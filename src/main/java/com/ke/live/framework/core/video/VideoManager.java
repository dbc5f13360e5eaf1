/*
 * Wraps one shared TRTCCloud engine in a process-wide singleton that also keeps per-room settings
 * and per-room callback subscribers. Callers register a CloudConfig under an integer id and
 * OnCloudListener instances under a room string, then call enterRoom. enterRoom copies the stored
 * video and audio settings into the engine, installs a CloudListenerImpl bound to that id and, by
 * default, joins the room. Engine callbacks then flow through CloudListenerImpl, which looks up
 * the subscribers for its room on every event, hands the event to each one, and forwards most
 * events to TRtcDigSdkManagerV2 and to log or trace uploads. Most engine-facing methods simply
 * forward to the engine, and they do nothing or return a fixed fallback while mTRTCCloud is null,
 * as it is after destroy until the next enterRoom.
 */
package com.ke.live.framework.core.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.ke.live.basic.LiveInitializer;
import com.ke.live.basic.utils.LogUtil;
import com.ke.live.framework.core.DigParams;
import com.ke.live.framework.core.statistics.EventLogUtil;
import com.ke.live.framework.core.statistics.LiveSDKTraceUtil;
import com.ke.live.framework.core.statistics.TRTCEventLogUtil;
import com.ke.live.framework.core.video.config.AudioConfigs;
import com.ke.live.framework.core.video.config.GenerateConfigHelper;
import com.ke.live.framework.core.video.config.VideoConfigs;
import com.cydetec.sdk.trtc.digv2.trtcdig.TRtcDigSdkManagerV2;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Room and listener registration and removal are synchronized on the instance, while the engine
 * wrappers and findCloudConfig are not, so concurrent callers only get mutual exclusion for the
 * register and unregister methods.
 */
public class VideoManager {

    private static final String TAG = "VideoManager";

    /**
     * Created lazily by getInstance and never reset, so destroy releases only the engine, not this
     * object or its maps.
     */
    private static VideoManager instance;
    /**
     * Null after destroy, and enterRoom recreates it from the caller's context; each wrapper
     * checks it before forwarding, so calls made without an engine are silently dropped or return
     * a fallback value.
     */
    private TRTCCloud mTRTCCloud;
    /**
     * Kept so that setCloudListener can reinstall the same router on the engine; replaced on every
     * enterRoom and cleared by destroy.
     */
    private CloudListenerImpl mCloudListener;
    /**
     * Room settings keyed by the decimal string of the trtcParamsId, e.g. id 7 is stored and later
     * read by enterRoom under "7".
     */
    private Map<String, CloudConfig> mConfigs = new HashMap<>();
    /**
     * Subscribers per room string. CloudListenerImpl looks them up with its own key on every
     * callback, so a listener only receives events if it is registered under String.valueOf of the
     * id passed to enterRoom, e.g. "7" for enterRoom(context, 7).
     */
    private Map<String, List<OnCloudListener>> mRoomConfigs = new HashMap<>();
    /**
     * Records which camera is in use so that the encoder mirror follows it: startLocalPreview sets
     * it, switchCamera toggles it and enterRoom applies it. It starts as true, meaning the front
     * camera.
     */
    private boolean isFrontCamera = true;

    /**
     * Runs once, under the class lock in getInstance, and obtains the engine from the global
     * context right away, so wrappers already work before the first enterRoom.
     */
    private VideoManager() {
        if (mTRTCCloud == null) {
            mTRTCCloud = TRTCCloud.sharedInstance(LiveInitializer.getInstance().getGlobalContext());
        }
    }

    /**
     * Returns null both when no room has listeners and when this room has none, and every caller
     * handles either case by skipping the fan-out. The returned list is the stored one, not a
     * copy.
     */
    private List<OnCloudListener> findCloudListener(String roomId) {
        if (mRoomConfigs.isEmpty()) {
            return null;
        }
        return mRoomConfigs.get(roomId);
    }

    /**
     * Double-checked creation: the unlocked check skips the lock once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static VideoManager getInstance() {
        if (instance == null) {
            synchronized (VideoManager.class) {
                if (instance == null) {
                    instance = new VideoManager();
                }
            }
        }
        return instance;
    }

    /**
     * These static pass-throughs act on TRTCCloud's global settings, so they work whether or not
     * an engine exists or a room was entered.
     */
    public static String getSDKVersion() {
        return TRTCCloud.getSDKVersion();
    }

    public static void setConsoleEnabled(boolean enabled) {
        TRTCCloud.setConsoleEnabled(enabled);
    }

    public static void setLogDirPath(String path) {
        TRTCCloud.setLogDirPath(path);
    }

    public static void setLogLevel(int level) {
        TRTCCloud.setLogLevel(level);
    }

    public static void setLogListener(TRTCCloudListener.TRTCLogListener listener) {
        TRTCCloud.setLogListener(listener);
    }

    /**
     * Links the current room to another one; the outcome arrives later through onConnectOtherRoom
     * in CloudListenerImpl.
     */
    public void ConnectOtherRoom(String param) {
        if (mTRTCCloud != null) {
            mTRTCCloud.ConnectOtherRoom(param);
        }
    }

    /**
     * The outcome arrives through onDisConnectOtherRoom in CloudListenerImpl.
     */
    public void DisconnectOtherRoom() {
        if (mTRTCCloud != null) {
            mTRTCCloud.DisconnectOtherRoom();
        }
    }

    /**
     * enterRoom also calls this to push the audio settings built by GenerateConfigHelper; with no
     * engine, the string is dropped without any error.
     */
    public void callExperimentalAPI(String jsonStr) {
        if (mTRTCCloud != null) {
            mTRTCCloud.callExperimentalAPI(jsonStr);
        }
    }

    /**
     * Only edits the stored AudioConfigs, and the engine sees the new value at the next enterRoom
     * for this room, which sends it through GenerateConfigHelper.setMuteVolume. findCloudConfig
     * creates a config for an unknown room, and the flag is kept only if that config carries an
     * AudioConfigs.
     */
    public void captureAudioAfterMute(String roomId, boolean captureAudioAfterMute) {
        CloudConfig cloudConfig = findCloudConfig(roomId);
        if (cloudConfig != null && cloudConfig.audioConfig != null) {
            cloudConfig.audioConfig.muteCapturedAudioFrameAfterCallback = captureAudioAfterMute;
        }
    }

    /**
     * Drops every room setting, so a later enterRoom works from a fresh CloudConfig created by
     * findCloudConfig. Listener registrations in mRoomConfigs are kept.
     */
    public void clearCloudConfigs() {
        if (mConfigs != null) {
            mConfigs.clear();
        }
    }

    /**
     * Releases the shared engine and forgets the router, but registered configs and listeners
     * stay. Afterwards the engine wrappers do nothing until enterRoom obtains a new engine, and
     * setCloudListener does nothing until enterRoom builds a new router.
     */
    public void destroy() {
        TRTCCloud.destroySharedInstance();
        mTRTCCloud = null;
        mCloudListener = null;
    }

    public void enableAudioEarMonitoring(boolean enabled) {
        if (mTRTCCloud != null) {
            mTRTCCloud.enableAudioEarMonitoring(enabled);
        }
    }

    /**
     * Unlike most wrappers, the TRtcDigSdkManagerV2 call runs whether or not an engine exists.
     * enterRoom calls this with the room's configured interval.
     */
    public void enableAudioVolumeEvaluation(int timeMs) {
        if (mTRTCCloud != null) {
            mTRTCCloud.enableAudioVolumeEvaluation(timeMs);
        }
        TRtcDigSdkManagerV2.getInstance().enableAudioVolumeEvaluation(timeMs);
    }

    public void enableCustomAudioCapture(boolean enable) {
        if (mTRTCCloud != null) {
            mTRTCCloud.enableCustomAudioCapture(enable);
        }
    }

    public void enableCustomVideoCapture(boolean enable) {
        if (mTRTCCloud != null) {
            mTRTCCloud.enableCustomVideoCapture(enable);
        }
    }

    /**
     * Returns the engine's own result, or -1 when there is no engine.
     */
    public int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallVideoEncParam) {
        if (mTRTCCloud != null) {
            return mTRTCCloud.enableEncSmallVideoStream(enable, smallVideoEncParam);
        }
        return -1;
    }

    /**
     * Returns false when there is no engine, the same value the engine may return for a refused
     * request.
     */
    public boolean enableTorch(boolean enable) {
        if (mTRTCCloud != null) {
            return mTRTCCloud.enableTorch(enable);
        }
        return false;
    }

    /**
     * Uses the live scene and joins the room.
     */
    public void enterRoom(Context context, int trtcParamsId) {
        enterRoom(context, trtcParamsId, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
    }

    /**
     * Always joins the room; use the four-argument form to apply settings without joining.
     */
    public void enterRoom(Context context, int trtcParamsId, int appScene) {
        enterRoom(context, trtcParamsId, appScene, true);
    }

    /**
     * Reads the settings stored for trtcParamsId (e.g. 7 reads mConfigs["7"]) and applies them to
     * the engine in a fixed order: capture sources, view and encoder, QoS, small stream, audio,
     * router, beauty, volume evaluation. When isEnterTRTCRoom is true it then joins both the TRTC
     * room and the dig SDK room. The stored config must carry non-null params, videoConfig and
     * audioConfig, because each one is dereferenced.
     */
    public void enterRoom(Context context, int trtcParamsId, int appScene, boolean isEnterTRTCRoom) {
        CloudConfig cloudConfig = findCloudConfig(String.valueOf(trtcParamsId));
        if (cloudConfig == null) {
            throw new IllegalStateException("please call on registerCloudConfig method before enterRoom");
        }
        TRTCCloudDef.TRTCParams trtcParams = cloudConfig.params;
        // Fails here, before any engine setting changes, when the stored config has no TRTCParams,
        // so a half-configured engine is not left behind.
        Objects.requireNonNull(trtcParams, "the TRTCCloudDef.TRTCParams is null");

        // Recreates the engine after destroy. It uses the application context so the engine does
        // not hold on to a short-lived Activity context.
        if (mTRTCCloud == null) {
            mTRTCCloud = TRTCCloud.sharedInstance(context.getApplicationContext());
        }
        VideoConfigs videoConfigs = cloudConfig.videoConfig;
        AudioConfigs audioConfigs = cloudConfig.audioConfig;

        // Capture sources are set before anything else. Automatic receipt of remote audio and
        // video is switched on every time, replacing any earlier setDefaultStreamRecvMode choice.
        mTRTCCloud.enableCustomVideoCapture(videoConfigs.enableCustomVideoCapture);
        mTRTCCloud.enableCustomAudioCapture(audioConfigs.enableCustomAudioCapture);
        mTRTCCloud.setDefaultStreamRecvMode(true, true);
        // ---------------------------自定义Video----------------------------- //
        mTRTCCloud.setLocalViewFillMode(videoConfigs.fillMode);
        // A single videoRotation value is used for the local view, for the remote view of
        // params.userId and, below, for the encoder.
        mTRTCCloud.setLocalViewRotation(videoConfigs.videoRotation);
        mTRTCCloud.setRemoteViewRotation(trtcParams.userId, videoConfigs.videoRotation);
        // The mirror follows the camera recorded by startLocalPreview or switchCamera, e.g. after
        // one switchCamera from the default front camera, the encoder is set to not mirror.
        mTRTCCloud.setVideoEncoderMirror(isFrontCamera);
        mTRTCCloud.setLocalViewMirror(videoConfigs.videoMirrorType);
        // The boolean config chooses between the UI-fixed-layout gravity mode and no gravity
        // handling.
        mTRTCCloud.setGSensorMode(videoConfigs.enableGSensorMode ? TRTCCloudDef.TRTC_GSENSOR_MODE_UIFIXLAYOUT : TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);
        // Main-stream encoder parameters are copied field by field from VideoConfigs, including
        // enableAdjustRes.
        TRTCCloudDef.TRTCVideoEncParam bigVideoEncParam = new TRTCCloudDef.TRTCVideoEncParam();
        bigVideoEncParam.videoResolution = videoConfigs.videoResolution;
        bigVideoEncParam.videoFps = videoConfigs.videoFps;
        bigVideoEncParam.videoBitrate = videoConfigs.videoBitrate;
        bigVideoEncParam.videoResolutionMode = videoConfigs.videoResolutionMode;
        bigVideoEncParam.enableAdjustRes = videoConfigs.enableAdjustRes;
        mTRTCCloud.setVideoEncoderRotation(videoConfigs.videoRotation);
        mTRTCCloud.setVideoEncoderParam(bigVideoEncParam);
        // QoS control mode and preference come straight from VideoConfigs and are applied before
        // the room is joined.
        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.controlMode = videoConfigs.qosMode;
        qosParam.preference = videoConfigs.qosPreference;
        mTRTCCloud.setNetworkQosParam(qosParam);
        // The small stream gets the same resolution, fps, bitrate and resolution mode as the main
        // stream, but enableAdjustRes is left at the TRTCVideoEncParam default. enableSmall
        // decides whether the small stream is encoded at all.
        TRTCCloudDef.TRTCVideoEncParam smallVideoEncParam = new TRTCCloudDef.TRTCVideoEncParam();
        smallVideoEncParam.videoResolution = videoConfigs.videoResolution;
        smallVideoEncParam.videoFps = videoConfigs.videoFps;
        smallVideoEncParam.videoBitrate = videoConfigs.videoBitrate;
        smallVideoEncParam.videoResolutionMode = videoConfigs.videoResolutionMode;
        mTRTCCloud.enableEncSmallVideoStream(videoConfigs.enableSmall, smallVideoEncParam);
        // Passes 1 when priorSmall is set and 0 otherwise.
        mTRTCCloud.setPriorRemoteVideoStreamType(videoConfigs.priorSmall ? 1 : 0);
        // ---------------------------自定义Audio----------------------------- //
        mTRTCCloud.setSystemVolumeType(audioConfigs.systemVolumeType);
        // Each GenerateConfigHelper result goes through callExperimentalAPI, in this order: sample
        // rate, AGC, AEC, ANS, then the mute-after-callback flag, which captureAudioAfterMute may
        // have changed since registration.
        callExperimentalAPI(GenerateConfigHelper.generateAudioSampleRate(audioConfigs.audioSampleRate));
        callExperimentalAPI(GenerateConfigHelper.generateAGC(audioConfigs.AGC));
        callExperimentalAPI(GenerateConfigHelper.generateAEC(audioConfigs.AEC));
        callExperimentalAPI(GenerateConfigHelper.generateANS(audioConfigs.ANS));
        callExperimentalAPI(GenerateConfigHelper.setMuteVolume(audioConfigs.muteCapturedAudioFrameAfterCallback));
        // Route and ear monitoring are applied last among the audio settings, straight from
        // AudioConfigs.
        mTRTCCloud.setAudioRoute(audioConfigs.audioRoute);
        mTRTCCloud.enableAudioEarMonitoring(audioConfigs.enableEarMonitoring);
        // ---------------------------监听器----------------------------- //
        mCloudListener = new CloudListenerImpl(String.valueOf(trtcParamsId));
        // A new router bound to this id replaces any earlier one, so from now on callbacks reach
        // only subscribers of String.valueOf(trtcParamsId). It is installed before the enterRoom
        // call below, so the entry callbacks go through it.
        mTRTCCloud.setListener(mCloudListener);
        // ---------------------------美颜/滤镜----------------------------- //
        TXBeautyManager beautyManager = getBeautyManager();
        // The beauty level is always applied. The filter is applied only when enableFilter is set,
        // a bitmap exists and filterLevel is above zero, e.g. level 0 leaves any earlier filter in
        // place.
        beautyManager.setBeautyLevel(videoConfigs.beautyLevel);
        if (videoConfigs.enableFilter && videoConfigs.filterBitmap != null && videoConfigs.filterLevel > 0) {
            beautyManager.setFilter(videoConfigs.filterBitmap);
            beautyManager.setFilterStrength(videoConfigs.filterLevel);
        }
        // ---------------------------音量回调----------------------------- //
        enableAudioVolumeEvaluation(audioConfigs.audioVolumeEvaluationInternalMs);

        // The volume evaluation call just above has already reached both the engine and the dig
        // manager, whether or not the room is joined. With isEnterTRTCRoom false the method ends
        // here, with every setting applied but no room joined.
        if (isEnterTRTCRoom) {
            // ---------------------------进入房间----------------------------- //
            EventLogUtil.printAndUploadLog(TAG, "[sfs] TRTCCloud enterRoom() sdkAppId: " + trtcParams.sdkAppId
                + ",roomId: " + trtcParams.roomId + ", userId: " + trtcParams.userId + ", role: " + trtcParams.role);
            // The result of this request arrives asynchronously in onEnterRoom on the router
            // installed above.
            mTRTCCloud.enterRoom(trtcParams, appScene);
            // Dig SDK entry uses the same TRTCParams plus the app key, business data and debug
            // flag from DigParams. Any exception is printed and swallowed, so the caller sees no
            // exception from it after TRTC entry was already requested.
            try {
                TRtcDigSdkManagerV2.getInstance().enterRoom(context, DigParams.getInstance().getAppKey(), trtcParams,
                    DigParams.getInstance().getBizDataJson(), DigParams.getInstance().isDebug(), audioConfigs.audioVolumeEvaluationInternalMs, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The result arrives in onExitRoom. The router and registered listeners are left in place, so
     * subscribers still receive the exit callback.
     */
    public void exitRoom() {
        if (mTRTCCloud != null) {
            EventLogUtil.printAndUploadLog(TAG, "[sfs] TRTCCloud exitRoom()");
            mTRTCCloud.exitRoom();
        }
    }

    /**
     * Never returns null: an unknown roomId gets a new CloudConfig that is stored, so later calls
     * return the same object. E.g. the first call with "42" creates and stores a config, and the
     * second call returns that same config.
     */
    public CloudConfig findCloudConfig(String roomId) {
        if (!mConfigs.containsKey(roomId)) {
            CloudConfig cloudConfig = new CloudConfig();
            mConfigs.put(roomId, cloudConfig);
        }
        return mConfigs.get(roomId);
    }

    /**
     * Returns 0 when there is no engine.
     */
    public int getAudioCaptureVolume() {
        if (mTRTCCloud != null) {
            return mTRTCCloud.getAudioCaptureVolume();
        }
        return 0;
    }

    /**
     * Returns 0 when there is no engine.
     */
    public int getAudioPlayoutVolume() {
        if (mTRTCCloud != null) {
            return mTRTCCloud.getAudioPlayoutVolume();
        }
        return 0;
    }

    /**
     * Returns -1 when there is no engine, otherwise the engine's duration for the file at path.
     */
    public int getBGMDuration(String path) {
        if (mTRTCCloud != null) {
            return mTRTCCloud.getBGMDuration(path);
        }
        return -1;
    }

    /**
     * Returns null when there is no engine; enterRoom only calls it after making sure the engine
     * exists.
     */
    public TXBeautyManager getBeautyManager() {
        if (mTRTCCloud != null) {
            return mTRTCCloud.getBeautyManager();
        }
        return null;
    }

    /**
     * Each camera capability check answers false when no engine exists, the same as an unsupported
     * feature.
     */
    public boolean isCameraAutoFocusFaceModeSupported() {
        if (mTRTCCloud != null) {
            return mTRTCCloud.isCameraAutoFocusFaceModeSupported();
        }
        return false;
    }

    public boolean isCameraFocusPositionInPreviewSupported() {
        if (mTRTCCloud != null) {
            return mTRTCCloud.isCameraFocusPositionInPreviewSupported();
        }
        return false;
    }

    public boolean isCameraTorchSupported() {
        if (mTRTCCloud != null) {
            return mTRTCCloud.isCameraTorchSupported();
        }
        return false;
    }

    public boolean isCameraZoomSupported() {
        if (mTRTCCloud != null) {
            return mTRTCCloud.isCameraZoomSupported();
        }
        return false;
    }

    /**
     * The trace upload is sent only when the engine exists, so a dropped call is not reported.
     */
    public void muteAllRemoteAudio(boolean mute) {
        if (mTRTCCloud != null) {
            mTRTCCloud.muteAllRemoteAudio(mute);
            LiveSDKTraceUtil.uploadMuteAllRemoteAudio(mute);
        }
    }

    public void muteAllRemoteVideoStreams(boolean mute) {
        if (mTRTCCloud != null) {
            mTRTCCloud.muteAllRemoteVideoStreams(mute);
        }
    }

    public void muteLocalAudio(boolean mute) {
        if (mTRTCCloud != null) {
            mTRTCCloud.muteLocalAudio(mute);
        }
    }

    public void muteLocalVideo(boolean muteLocalVideo) {
        if (mTRTCCloud != null) {
            mTRTCCloud.muteLocalVideo(muteLocalVideo);
        }
    }

    public void muteRemoteAudio(String userId, boolean muteRemoteAudio) {
        if (mTRTCCloud != null) {
            mTRTCCloud.muteRemoteAudio(userId, muteRemoteAudio);
        }
    }

    public void muteRemoteVideoStream(String userId, boolean muteRemoteVideoStream) {
        if (mTRTCCloud != null) {
            mTRTCCloud.muteRemoteVideoStream(userId, muteRemoteVideoStream);
        }
    }

    /**
     * Effect ids match those given in TRTCAudioEffectParam to playAudioEffect; completion is
     * reported through onAudioEffectFinished.
     */
    public void pauseAudioEffect(int effectId) {
        if (mTRTCCloud != null) {
            mTRTCCloud.pauseAudioEffect(effectId);
        }
    }

    public void pauseBGM() {
        if (mTRTCCloud != null) {
            mTRTCCloud.pauseBGM();
        }
    }

    public void playAudioEffect(TRTCCloudDef.TRTCAudioEffectParam audioEffectParam) {
        if (mTRTCCloud != null) {
            mTRTCCloud.playAudioEffect(audioEffectParam);
        }
    }

    /**
     * The notify object receives playback progress from the engine; without an engine it is never
     * called.
     */
    public void playBGM(String path, TRTCCloud.BGMNotify notify) {
        if (mTRTCCloud != null) {
            mTRTCCloud.playBGM(path, notify);
        }
    }

    /**
     * Ignores a null config or a negative id such as -1. Otherwise it stores the config under the
     * id's decimal string, replacing any earlier one, so id 7 is what enterRoom(context, 7) later
     * reads.
     */
    public synchronized void registerCloudConfig(int trtcParamsId, CloudConfig cloudConfig) {
        if (cloudConfig == null || trtcParamsId < 0) {
            return;
        }
        mConfigs.put(String.valueOf(trtcParamsId), cloudConfig);
    }

    /**
     * Ignores an empty room or a null listener. It reuses the room's existing list and adds the
     * listener only when the list does not already contain it by equals, so registering twice
     * still delivers each event once. Subscribers are called in registration order.
     */
    public synchronized void registerCloudListener(String roomId, OnCloudListener onCloudListener) {
        if (TextUtils.isEmpty(roomId) || onCloudListener == null) {
            return;
        }
        List<OnCloudListener> listeners = mRoomConfigs.get(roomId);
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(onCloudListener)) {
            listeners.add(onCloudListener);
        }
        mRoomConfigs.put(roomId, listeners);
    }

    public void resumeAudioEffect(int effectId) {
        if (mTRTCCloud != null) {
            mTRTCCloud.resumeAudioEffect(effectId);
        }
    }

    public void resumeBGM() {
        if (mTRTCCloud != null) {
            mTRTCCloud.resumeBGM();
        }
    }

    public void sendCustomAudioData(TRTCCloudDef.TRTCAudioFrame frame) {
        if (mTRTCCloud != null) {
            mTRTCCloud.sendCustomAudioData(frame);
        }
    }

    /**
     * Returns false when there is no engine, otherwise the engine's send result.
     */
    public boolean sendCustomCmdMsg(int cmdId, byte[] data, boolean reliable, boolean ordered) {
        if (mTRTCCloud != null) {
            return mTRTCCloud.sendCustomCmdMsg(cmdId, data, reliable, ordered);
        }
        return false;
    }

    public void sendCustomVideoData(TRTCCloudDef.TRTCVideoFrame frame) {
        if (mTRTCCloud != null) {
            mTRTCCloud.sendCustomVideoData(frame);
        }
    }

    /**
     * Returns false when there is no engine; repeatCount is passed to the engine unchanged.
     */
    public boolean sendSEIMsg(byte[] data, int repeatCount) {
        if (mTRTCCloud != null) {
            return mTRTCCloud.sendSEIMsg(data, repeatCount);
        }
        return false;
    }

    public void setAllAudioEffectsVolume(int volume) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setAllAudioEffectsVolume(volume);
        }
    }

    public void setAudioCaptureVolume(int volume) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setAudioCaptureVolume(volume);
        }
    }

    public void setAudioEffectVolume(int effectId, int volume) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setAudioEffectVolume(effectId, volume);
        }
    }

    public void setAudioFrameListener(TRTCCloudListener.TRTCAudioFrameListener listener) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setAudioFrameListener(listener);
        }
    }

    public void setAudioPlayoutVolume(int volume) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setAudioPlayoutVolume(volume);
        }
    }

    public void setAudioRoute(int route) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setAudioRoute(route);
        }
    }

    public void setBGMPlayoutVolume(int volume) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setBGMPlayoutVolume(volume);
        }
    }

    /**
     * Returns -1 when there is no engine, otherwise the engine's result.
     */
    public int setBGMPosition(int position) {
        if (mTRTCCloud != null) {
            return mTRTCCloud.setBGMPosition(position);
        }
        return -1;
    }

    public void setBGMPublishVolume(int volume) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setBGMPublishVolume(volume);
        }

    }

    public void setBGMVolume(int volume) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setBGMVolume(volume);
        }
    }

    /**
     * Reinstalls the router built by the last enterRoom. It does nothing before the first
     * enterRoom or after destroy, because mCloudListener is then null.
     */
    public void setCloudListener() {
        if (mCloudListener != null) {
            mTRTCCloud.setListener(mCloudListener);
        }
    }

    public void setDebugViewMargin(String userId, TRTCCloud.TRTCViewMargin margin) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setDebugViewMargin(userId, margin);
        }
    }

    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setDefaultStreamRecvMode(autoRecvAudio, autoRecvVideo);
        }
    }

    public void setFilter(Bitmap bitmap) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setFilter(bitmap);
        }
    }

    public void setFilterConcentration(float value) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setFilterConcentration(value);
        }
    }

    public void setFocusPosition(int x, int y) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setFocusPosition(x, y);
        }

    }

    public void setGSensorMode(int mode) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setGSensorMode(mode);
        }

    }

    /**
     * Returns -1 when there is no engine, otherwise the engine's result.
     */
    public int setLocalVideoRenderListener(int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoRenderListener listener) {
        if (mTRTCCloud != null) {
            return mTRTCCloud.setLocalVideoRenderListener(pixelFormat, bufferType, listener);
        }
        return -1;
    }

    public void setLocalViewFillMode(int mode) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setLocalViewFillMode(mode);
        }
    }

    public void setLocalViewMirror(int localViewMirror) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setLocalViewMirror(localViewMirror);
        }
    }

    public void setLocalViewRotation(int rotation) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setLocalViewRotation(rotation);
        }

    }

    /**
     * Acts on the static TRTCCloud setting, so it works without an engine even though it is an
     * instance method.
     */
    public void setLogCompressEnabled(boolean enabled) {
        TRTCCloud.setLogCompressEnabled(enabled);
    }

    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setMixTranscodingConfig(config);
        }
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setNetworkQosParam(param);
        }

    }

    /**
     * Returns -1 when there is no engine. enterRoom sets this itself from priorSmall, so a call
     * made before enterRoom is replaced there.
     */
    public int setPriorRemoteVideoStreamType(int type) {
        if (mTRTCCloud != null) {
            return mTRTCCloud.setPriorRemoteVideoStreamType(type);
        }
        return -1;
    }

    public void setRemoteAudioVolume(String userId, int volume) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setRemoteAudioVolume(userId, volume);
        }
    }

    public void setRemoteSubStreamViewFillMode(String uid, int mode) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setRemoteSubStreamViewFillMode(uid, mode);
        }
    }

    public void setRemoteSubStreamViewRotation(String uid, int rotation) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setRemoteSubStreamViewRotation(uid, rotation);
        }

    }

    /**
     * Returns -1 when there is no engine, otherwise the engine's result for that user.
     */
    public int setRemoteVideoRenderListener(String userId, int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoRenderListener listener) {
        if (mTRTCCloud != null) {
            return mTRTCCloud.setRemoteVideoRenderListener(userId, pixelFormat, bufferType, listener);
        }
        return -1;
    }

    /**
     * Returns -1 when there is no engine.
     */
    public int setRemoteVideoStreamType(String userId, int type) {
        if (mTRTCCloud != null) {
            return mTRTCCloud.setRemoteVideoStreamType(userId, type);
        }
        return -1;
    }

    public void setRemoteViewFillMode(String userId, int fillMode) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setRemoteViewFillMode(userId, fillMode);
        }
    }

    public void setRemoteViewRotation(String userId, int rotation) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setRemoteViewRotation(userId, rotation);
        }

    }

    public void setReverbType(int reverbType) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setReverbType(reverbType);
        }
    }

    public void setSystemVolumeType(int type) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setSystemVolumeType(type);
        }
    }

    /**
     * enterRoom and switchCamera also set this from isFrontCamera, so a direct call holds only
     * until the next one of them.
     */
    public void setVideoEncoderMirror(boolean mirror) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setVideoEncoderMirror(mirror);
        }
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setVideoEncoderParam(param);
        }
    }

    public void setVideoEncoderRotation(int rotation) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setVideoEncoderRotation(rotation);
        }

    }

    /**
     * Returns false when there is no engine.
     */
    public boolean setVoiceChangerType(int voiceChangerType) {
        if (mTRTCCloud != null) {
            return mTRTCCloud.setVoiceChangerType(voiceChangerType);
        }
        return false;
    }

    public void setWatermark(Bitmap watermark, int streamType, float x, float y, float width) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setWatermark(watermark, streamType, x, y, width);
        }
    }

    public void setZoom(int distance) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setZoom(distance);
        }
    }

    public void showDebugView(int showType) {
        if (mTRTCCloud != null) {
            mTRTCCloud.showDebugView(showType);
        }

    }

    /**
     * The listener receives the snapshot asynchronously from the engine; with no engine it is
     * never called.
     */
    public void snapshotVideo(String userId, int streamType, TRTCCloudListener.TRTCSnapshotListener listener) {
        if (mTRTCCloud != null) {
            mTRTCCloud.snapshotVideo(userId, streamType, listener);
        }
    }

    /**
     * Returns 0 when there is no engine.
     */
    public int startAudioRecording(TRTCCloudDef.TRTCAudioRecordingParams param) {
        if (mTRTCCloud != null) {
            return mTRTCCloud.startAudioRecording(param);
        }
        return 0;
    }

    /**
     * The trace upload is sent only when the engine exists.
     */
    public void startLocalAudio() {
        if (mTRTCCloud != null) {
            mTRTCCloud.startLocalAudio();
            LiveSDKTraceUtil.uploadStartLocalAudio();
        }
    }

    /**
     * Records the camera facing only when an engine exists, so that enterRoom and switchCamera
     * mirror the encoder from it; with no engine, the flag keeps its previous value.
     */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        if (mTRTCCloud != null) {
            this.isFrontCamera = frontCamera;
            mTRTCCloud.startLocalPreview(frontCamera, view);
        }
    }

    public void startPublishCDNStream(TRTCCloudDef.TRTCPublishCDNParam param) {
        if (mTRTCCloud != null) {
            mTRTCCloud.startPublishCDNStream(param);
        }
    }

    public void startPublishing(String streamId, int streamType) {
        if (mTRTCCloud != null) {
            mTRTCCloud.startPublishing(streamId, streamType);
        }
    }

    public void startRemoteSubStreamView(String userId, TXCloudVideoView view) {
        if (mTRTCCloud != null) {
            mTRTCCloud.startRemoteSubStreamView(userId, view);
        }
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        if (mTRTCCloud != null) {
            mTRTCCloud.startRemoteView(userId, view);
        }
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        if (mTRTCCloud != null) {
            mTRTCCloud.startRemoteView(userId, streamType, view);
        }

    }

    /**
     * Progress and results arrive through onSpeedTest on the router.
     */
    public void startSpeedTest(int appId, String userId, String userSig) {
        if (mTRTCCloud != null) {
            mTRTCCloud.startSpeedTest(appId, userId, userSig);
        }
    }

    public void stopAllAudioEffects() {
        if (mTRTCCloud != null) {
            mTRTCCloud.stopAllAudioEffects();
        }

    }

    public void stopAllRemoteView() {
        if (mTRTCCloud != null) {
            mTRTCCloud.stopAllRemoteView();
        }
    }

    public void stopAudioEffect(int effectId) {
        if (mTRTCCloud != null) {
            mTRTCCloud.stopAudioEffect(effectId);
        }
    }

    public void stopAudioRecording() {
        if (mTRTCCloud != null) {
            mTRTCCloud.stopAudioRecording();
        }
    }

    public void stopBGM() {
        if (mTRTCCloud != null) {
            mTRTCCloud.stopBGM();
        }
    }

    public void stopLocalAudio() {
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalAudio();
        }
    }

    public void stopLocalPreview() {
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalPreview();
        }
    }

    public void stopPublishCDNStream() {
        if (mTRTCCloud != null) {
            mTRTCCloud.stopPublishCDNStream();
        }
    }

    public void stopPublishing() {
        if (mTRTCCloud != null) {
            mTRTCCloud.stopPublishing();
        }
    }

    public void stopRemoteSubStreamView(String userId) {
        if (mTRTCCloud != null) {
            mTRTCCloud.stopRemoteSubStreamView(userId);
        }
    }

    public void stopRemoteView(String userId) {
        if (mTRTCCloud != null) {
            mTRTCCloud.stopRemoteView(userId);
        }
    }

    public void stopSpeedTest() {
        if (mTRTCCloud != null) {
            mTRTCCloud.stopSpeedTest();
        }
    }

    /**
     * Flips the recorded facing before switching, then sets the encoder mirror to match: front to
     * rear gives mirror false, and rear to front gives mirror true.
     */
    public void switchCamera() {
        if (mTRTCCloud != null) {
            isFrontCamera = !isFrontCamera;
            mTRTCCloud.switchCamera();
            setVideoEncoderMirror(isFrontCamera);
        }
    }

    /**
     * The result arrives through onSwitchRole on the router.
     */
    public void switchRole(int role) {
        if (mTRTCCloud != null) {
            mTRTCCloud.switchRole(role);
        }
    }

    /**
     * Removes every subscriber of the room at once. The router keeps running but finds no list, so
     * events for that room then reach only TRtcDigSdkManagerV2 and the trace utilities.
     */
    public synchronized void unRegisterCloudListener(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        mRoomConfigs.remove(roomId);
    }

    /**
     * Stores a copy of the list without the listener instead of editing the stored list, so a
     * callback loop already iterating the previous list is not disturbed. A listener that is not
     * present leaves an equal copy, and an emptied list stays stored under the room.
     */
    public synchronized void unRegisterCloudListener(String roomId, OnCloudListener onCloudListener) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        List<OnCloudListener> listeners = mRoomConfigs.get(roomId);
        if (listeners != null) {
            listeners = new ArrayList<>(listeners);
            listeners.remove(onCloudListener);
            mRoomConfigs.put(roomId, listeners);
        }
    }

    /**
     * Routes engine callbacks for one room. Each handler may log, calls every subscriber found for
     * roomId at that moment, then for most events forwards to TRtcDigSdkManagerV2 and to trace
     * utilities. Because the lookup happens on every event, listeners registered or removed after
     * enterRoom take effect right away.
     */
    private final class CloudListenerImpl extends TRTCCloudListener {

        /**
         * Hides the outer TAG, so callback logs carry their own tag.
         */
        private static final String TAG = "TRTCCloudListener";

        /**
         * The trtcParamsId string given to enterRoom, used as the key into mRoomConfigs.
         */
        private final String roomId;

        public CloudListenerImpl(String roomId) {
            this.roomId = roomId;
        }

        /**
         * Not logged and not forwarded to the dig manager; only subscribers are told.
         */
        @Override
        public void onAudioEffectFinished(int effectId, int code) {
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onAudioEffectFinished(effectId, code);
                }
            }
        }

        /**
         * Logged locally, then passed to subscribers, then to the dig manager, then uploaded as a
         * trace with both routes.
         */
        @Override
        public void onAudioRouteChanged(int newRoute, int oldRoute) {
            LogUtil.i(TAG, "[sfs] onAudioRouteChanged() newRoute: " + newRoute + ", oldRoute: " + oldRoute);
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onAudioRouteChanged(newRoute, oldRoute);
                }
            }
            TRtcDigSdkManagerV2.getInstance().onAudioRouteChanged(newRoute, oldRoute);
            LiveSDKTraceUtil.uploadAudioRouteChanged(newRoute, oldRoute);
        }

        /**
         * After subscribers and the dig manager, a camera-ready trace is uploaded.
         */
        @Override
        public void onCameraDidReady() {
            LogUtil.i(TAG, "[sfs] onCameraDidReady()");
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onCameraDidReady();
                }
            }
            TRtcDigSdkManagerV2.getInstance().onCameraDidReady();
            LiveSDKTraceUtil.uploadCameraReady();
        }

        /**
         * Logged locally with the error code and message, then passed to subscribers and the dig
         * manager; no trace is uploaded.
         */
        @Override
        public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
            LogUtil.i(TAG, "[sfs] onConnectOtherRoom() userId: " + userId + ", errCode: " + errCode + ", errMsg: " + errMsg);
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onConnectOtherRoom(userId, errCode, errMsg);
                }
            }
            TRtcDigSdkManagerV2.getInstance().onConnectOtherRoom(userId, errCode, errMsg);
        }

        /**
         * Uploaded at normal log level, while recovery and reconnect attempts below are uploaded
         * as warnings.
         */
        @Override
        public void onConnectionLost() {
            EventLogUtil.printAndUploadLog(TAG, "[sfs] onConnectionLost()");
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onConnectionLost();
                }
            }
            TRtcDigSdkManagerV2.getInstance().onConnectionLost();
        }

        /**
         * Uploaded as a warning, then passed to subscribers and the dig manager.
         */
        @Override
        public void onConnectionRecovery() {
            EventLogUtil.printAndUploadWarnLog(TAG, "[sfs] onConnectionRecovery()");
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onConnectionRecovery();
                }
            }
            TRtcDigSdkManagerV2.getInstance().onConnectionRecovery();
        }

        /**
         * Logged locally only, then passed to subscribers and the dig manager.
         */
        @Override
        public void onDisConnectOtherRoom(int errCode, String errMsg) {
            LogUtil.i(TAG, "[sfs] onDisConnectOtherRoom() errCode: " + errCode + ", errMsg: " + errMsg);
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onDisConnectOtherRoom(errCode, errMsg);
                }
            }
            TRtcDigSdkManagerV2.getInstance().onDisConnectOtherRoom(errCode, errMsg);
        }

        /**
         * Positive results are logged with an ms suffix and others bare, e.g. 320 gives "320ms"
         * and -3 gives "-3". After subscribers and the dig manager are told, video status 1 is
         * uploaded.
         */
        @Override
        public void onEnterRoom(long result) {
            EventLogUtil.printAndUploadLog(TAG, "[sfs] onEnterRoom() result: " +
                (result > 0 ? result + "ms" : "" + result));
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onEnterRoom(result);
                }
            }
            TRtcDigSdkManagerV2.getInstance().onEnterRoom(result);
            LiveSDKTraceUtil.uploadVideoStatus(1);
        }

        /**
         * Uploaded at error level. The bundle is passed unchanged to subscribers and the dig
         * manager.
         */
        @Override
        public void onError(int code, String msg, Bundle bundle) {
            EventLogUtil.printAndUploadErrorLog(TAG, "[sfs] onError() errCode: " + code + ", errMsg: " + msg);
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onError(code, msg, bundle);
                }
            }
            TRtcDigSdkManagerV2.getInstance().onError(code, msg, bundle);
        }

        /**
         * After subscribers and the dig manager are told, video status 2 is uploaded, the
         * counterpart of status 1 in onEnterRoom.
         */
        @Override
        public void onExitRoom(int reason) {
            EventLogUtil.printAndUploadLog(TAG, "[sfs] onExitRoom() reason: " + reason);
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onExitRoom(reason);
                }
            }
            TRtcDigSdkManagerV2.getInstance().onExitRoom(reason);
            LiveSDKTraceUtil.uploadVideoStatus(2);
        }

        /**
         * Uploaded at normal level with the user id, then passed to subscribers and the dig
         * manager.
         */
        @Override
        public void onFirstAudioFrame(String userId) {
            EventLogUtil.printAndUploadLog(TAG, "[sfs] onFirstAudioFrame() userId: " + userId);
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onFirstAudioFrame(userId);
                }
            }
            TRtcDigSdkManagerV2.getInstance().onFirstAudioFrame(userId);
        }

        /**
         * The log upload includes stream type and frame size, which are passed unchanged to
         * subscribers and the dig manager.
         */
        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            EventLogUtil.printAndUploadLog(TAG, "[sfs] onFirstVideoFrame() userId: " + userId
                + ", streamType: " + streamType + ", width: " + width + ", height: " + height);
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onFirstVideoFrame(userId, streamType, width, height);
                }
            }
            TRtcDigSdkManagerV2.getInstance().onFirstVideoFrame(userId, streamType, width, height);
        }

        /**
         * After subscribers and the dig manager are told, a mic-ready trace is uploaded.
         */
        @Override
        public void onMicDidReady() {
            LogUtil.i(TAG, "[sfs] onMicDidReady()");
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onMicDidReady();
                }
            }
            TRtcDigSdkManagerV2.getInstance().onMicDidReady();
            LiveSDKTraceUtil.uploadMicReady();
        }

        /**
         * Logged locally, then passed to subscribers only; neither the dig manager nor any trace
         * sees missed messages.
         */
        @Override
        public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
            LogUtil.i(TAG, "[sfs] onMissCustomCmdMsg() userId: " + userId + ", cmdID: " + cmdID + ", errCode: " + errCode + ", missed: " + missed);
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onMissCustomCmdMsg(userId, cmdID, errCode, missed);
                }
            }
        }

        /**
         * Not logged; passed to subscribers and then to the dig manager with the same local and
         * remote quality list.
         */
        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onNetworkQuality(trtcQuality, arrayList);
                }
            }
            TRtcDigSdkManagerV2.getInstance().onNetworkQuality(trtcQuality, arrayList);
        }

        /**
         * Only the user id and command id are logged, not the sequence number or payload; passed
         * to subscribers only.
         */
        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
            LogUtil.i(TAG, "[sfs] onRecvCustomCmdMsg() userId: " + userId + ", cmdID: " + cmdID);
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onRecvCustomCmdMsg(userId, cmdID, seq, message);
                }
            }

        }

        /**
         * The payload bytes are not logged; passed to subscribers only.
         */
        @Override
        public void onRecvSEIMsg(String userId, byte[] data) {
            LogUtil.i(TAG, "[sfs] onRecvSEIMsg() userId: " + userId);
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onRecvSEIMsg(userId, data);
                }
            }

        }

        /**
         * Logged locally, then passed to subscribers and the dig manager.
         */
        @Override
        public void onRemoteUserEnterRoom(String userId) {
            LogUtil.i(TAG, "[sfs] onRemoteUserEnterRoom() userId: " + userId);
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onRemoteUserEnterRoom(userId);
                }
            }
            TRtcDigSdkManagerV2.getInstance().onRemoteUserEnterRoom(userId);
        }

        /**
         * Logged locally with the reason, then passed to subscribers and the dig manager.
         */
        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            LogUtil.i(TAG, "[sfs] onRemoteUserLeaveRoom() userId: " + userId + ", reason: " + reason);
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onRemoteUserLeaveRoom(userId, reason);
                }
            }
            TRtcDigSdkManagerV2.getInstance().onRemoteUserLeaveRoom(userId, reason);
        }

        /**
         * Uploaded at normal level, then passed to subscribers and the dig manager.
         */
        @Override
        public void onSendFirstLocalAudioFrame() {
            EventLogUtil.printAndUploadLog(TAG, "[sfs] onSendFirstLocalAudioFrame()");
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onSendFirstLocalAudioFrame();
                }
            }
            TRtcDigSdkManagerV2.getInstance().onSendFirstLocalAudioFrame();
        }

        /**
         * Uploaded at normal level with the stream type, then passed to subscribers and the dig
         * manager.
         */
        @Override
        public void onSendFirstLocalVideoFrame(int streamType) {
            EventLogUtil.printAndUploadLog(TAG, "[sfs] onSendFirstLocalVideoFrame() streamType: " + streamType);
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onSendFirstLocalVideoFrame(streamType);
                }
            }
            TRtcDigSdkManagerV2.getInstance().onSendFirstLocalVideoFrame(streamType);
        }

        /**
         * Logged locally, then passed to subscribers only.
         */
        @Override
        public void onSetMixTranscodingConfig(int errCode, String errMsg) {
            LogUtil.i(TAG, "[sfs] onSetMixTranscodingConfig() err: " + errCode + ", errMsg: " + errMsg);
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onSetMixTranscodingConfig(errCode, errMsg);
                }
            }
        }

        /**
         * Logged locally with progress counts, then passed to subscribers only.
         */
        @Override
        public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {
            LogUtil.i(TAG, "[sfs] onSpeedTest() currentResult: " + currentResult + ", finishedCount: " + finishedCount + ", totalCount: " + totalCount);
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onSpeedTest(currentResult, finishedCount, totalCount);
                }
            }
        }

        /**
         * Logged locally, then passed to subscribers only.
         */
        @Override
        public void onStartPublishCDNStream(int errCode, String errMsg) {
            LogUtil.i(TAG, "[sfs] onStartPublishCDNStream() err: " + errCode + ", errMsg: " + errMsg);
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onStartPublishCDNStream(errCode, errMsg);
                }
            }
        }

        /**
         * Logged locally, then passed to subscribers only.
         */
        @Override
        public void onStartPublishing(int err, String errMsg) {
            LogUtil.i(TAG, "[sfs] onStartPublishing() err: " + err + ", errMsg: " + errMsg);
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onStartPublishing(err, errMsg);
                }
            }
        }

        /**
         * Not logged. After subscribers and the dig manager are told, the same statistics object
         * goes to TRTCEventLogUtil for tracing.
         */
        @Override
        public void onStatistics(TRTCStatistics statistics) {
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onStatistics(statistics);
                }
            }
            TRtcDigSdkManagerV2.getInstance().onStatistics(statistics);
            TRTCEventLogUtil.traceTRTCStatistics(statistics);
        }

        /**
         * Logged locally, then passed to subscribers only.
         */
        @Override
        public void onStopPublishCDNStream(int errCode, String errMsg) {
            LogUtil.i(TAG, "[sfs] onStopPublishCDNStream() err: " + errCode + ", errMsg: " + errMsg);
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onStopPublishCDNStream(errCode, errMsg);
                }
            }
        }

        /**
         * Logged locally, then passed to subscribers only.
         */
        @Override
        public void onStopPublishing(int err, String errMsg) {
            LogUtil.i(TAG, "[sfs] onStopPublishing() err: " + err + ", errMsg: " + errMsg);
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onStopPublishing(err, errMsg);
                }
            }
        }

        /**
         * Logged locally, then passed to subscribers and the dig manager.
         */
        @Override
        public void onSwitchRole(int code, String msg) {
            LogUtil.i(TAG, "[sfs] onSwitchRole() errCode: " + code + ", errMsg: " + msg);
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onSwitchRole(code, msg);
                }
            }
            TRtcDigSdkManagerV2.getInstance().onSwitchRole(code, msg);
        }

        /**
         * Uploaded as a warning, then passed to subscribers and the dig manager.
         */
        @Override
        public void onTryToReconnect() {
            EventLogUtil.printAndUploadWarnLog(TAG, "[sfs] onTryToReconnect()");
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onTryToReconnect();
                }
            }
            TRtcDigSdkManagerV2.getInstance().onTryToReconnect();
        }

        /**
         * After subscribers and the dig manager are told, a trace with the user and availability
         * flag is uploaded.
         */
        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            LogUtil.i(TAG, "[sfs] onUserAudioAvailable() userId: " + userId + ", available: " + available);
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onUserAudioAvailable(userId, available);
                }
            }
            TRtcDigSdkManagerV2.getInstance().onUserAudioAvailable(userId, available);
            LiveSDKTraceUtil.uploadUserAudioAvailable(userId, available);
        }

        /**
         * Neither logged nor forwarded; only subscribers are told.
         */
        @Override
        public void onUserEnter(String userId) {
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onUserEnter(userId);
                }
            }

        }

        /**
         * Neither logged nor forwarded; only subscribers are told.
         */
        @Override
        public void onUserExit(String userId, int reason) {
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onUserExit(userId, reason);
                }
            }

        }

        /**
         * Logged locally, then passed to subscribers and the dig manager; no trace is uploaded.
         */
        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            LogUtil.i(TAG, "[sfs] onUserSubStreamAvailable() userId: " + userId + ", available: " + available);
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onUserSubStreamAvailable(userId, available);
                }
            }
            TRtcDigSdkManagerV2.getInstance().onUserSubStreamAvailable(userId, available);
        }

        /**
         * After subscribers and the dig manager are told, a trace with the user and availability
         * flag is uploaded.
         */
        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            LogUtil.i(TAG, "[sfs] onUserVideoAvailable() userId: " + userId + ", available: " + available);
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onUserVideoAvailable(userId, available);
                }
            }
            TRtcDigSdkManagerV2.getInstance().onUserVideoAvailable(userId, available);
            LiveSDKTraceUtil.uploadUserVideoAvailable(userId, available);
        }

        /**
         * Not logged. The same volume list goes to subscribers, then the dig manager, then
         * TRTCEventLogUtil for tracing.
         */
        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolume, int totalVolume) {
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onUserVoiceVolume(userVolume, totalVolume);
                }
            }
            TRtcDigSdkManagerV2.getInstance().onUserVoiceVolume(userVolume, totalVolume);
            TRTCEventLogUtil.traceUserVoiceVolume(userVolume, totalVolume);
        }

        /**
         * Uploaded as a warning, then passed with its bundle to subscribers and the dig manager.
         */
        @Override
        public void onWarning(int code, String msg, Bundle bundle) {
            EventLogUtil.printAndUploadWarnLog(TAG, "[sfs] onWarning() warningCode: " + code + ", errMsg: " + msg);
            List<OnCloudListener> listeners = findCloudListener(roomId);
            if (listeners != null) {
                for (OnCloudListener listener : listeners) {
                    listener.onWarning(code, msg, bundle);
                }
            }
            TRtcDigSdkManagerV2.getInstance().onWarning(code, msg, bundle);
        }

    }

}
