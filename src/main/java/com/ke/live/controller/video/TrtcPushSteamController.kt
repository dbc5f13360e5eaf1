/*
 * Drives a TRTC-based live push session by forwarding calls to the VideoManager singleton while
 * keeping a per-room CloudConfig in step with what is applied to the engine. The room id is not
 * stored here; it is pulled on demand from the callback set through registerRoomIdCallback, and
 * every config lookup or registration is keyed by it. Setters such as switchPushResolution,
 * enableTorch and updateVideoResolutionMode write the new value into that CloudConfig first, so
 * later calls can rebuild encoder parameters from it. exit shuts down audio, preview and remote
 * views before leaving the room.
 */
package com.ke.live.controller.video

import android.content.Context
import com.ke.live.basic.utils.LogUtil
import com.ke.live.controller.video.entity.RoomConfig
import com.ke.live.framework.core.statistics.LiveSDKTraceUtil
import com.ke.live.framework.core.video.CloudConfig
import com.ke.live.framework.core.video.OnCloudListener
import com.ke.live.framework.core.video.VideoManager
import com.tencent.liteav.beauty.TXBeautyManager
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloudDef

class TrtcPushSteamController : IPushSteamController {

    private val TAG = "PushSteamController"

    private val mVideoManager: VideoManager = VideoManager.getInstance()

    /**
     * Returns 0 until registerRoomIdCallback replaces it, so calls made before that read and
     * register configs under room 0; register the callback first.
     */
    private var roomIdCallback: () -> Int = { 0 }

    override fun registerCloudConfig(config: CloudConfig) {
        mVideoManager.registerCloudConfig(getRoomId(), config)
    }

    override fun registerRoomIdCallback(callback: () -> Int) {
        roomIdCallback = callback
    }

    private fun getRoomId(): Int {
        return roomIdCallback.invoke()
    }

    /**
     * A null liveConfig leaves everything untouched. Otherwise each video and audio field is
     * copied onto the current room's CloudConfig and that same object is registered again under
     * the current room id; qosPreference and videoQosPreference both receive videoQosPreference.
     */
    override fun initVideoConfig(liveConfig: RoomConfig.VideoInfo.VideoLiveConfig?) {
        liveConfig?.let {
            val cloudConfig = getCloudConfig()
            cloudConfig.run {
                videoConfig.videoResolution = it.videoResolution
                videoConfig.videoFps = it.videoFps
                videoConfig.videoBitrate = it.videoBitrate
                videoConfig.videoQosControl = it.videoQosControl
                videoConfig.qosPreference = it.videoQosPreference
                videoConfig.fillMode = it.videoFillMode
                videoConfig.videoResolutionMode = it.videoResolutionMode
                videoConfig.videoStreamType = it.videoStreamType
                videoConfig.videoMirrorType = it.videoMirrorType
                videoConfig.videoRotation = it.videoRotation
                videoConfig.transcodingConfigMode = it.transcodingConfigMode
                videoConfig.enableAdjustRes = it.enableAdjustRes
                videoConfig.videoQosPreference = it.videoQosPreference
                audioConfig.AEC = it.enableAudioAEC
                audioConfig.AGC = it.enableAudioAGC
                audioConfig.ANS = it.enableAudioANS
                audioConfig.audioSampleRate = it.audioSampleRate
                audioConfig.audioRoute = it.audioRoute
                audioConfig.systemVolumeType = it.systemVolumeType
                audioConfig.audioVolumeEvaluationInternalMs = it.audioVolumeEvaluationInternalMs
                mVideoManager.registerCloudConfig(getRoomId(), this)
            }
        }
    }

    /**
     * Remote audio is unmuted first, undoing the muteAllRemoteAudio(true) issued by exit, and the
     * room is then entered with the appScene stored in the current room's CloudConfig.
     */
    override fun enterRoom(context: Context, needEnterRoom: Boolean) {
        VideoManager.getInstance().muteAllRemoteAudio(false)
        getCloudConfig().run { mVideoManager.enterRoom(context, getRoomId(), appScene, needEnterRoom) }
    }

    override fun startPushLive(context: Context, userId: String, pushUrl: String) {
        LogUtil.i(TAG, "trtc don't need pushLive")
    }

    /**
     * Always null here; startPushLive, reStartPushLive and stopPusher likewise only log.
     */
    override fun getPushUrl(): String? {
        LogUtil.i(TAG, "trtc don't need getPushUrl")
        return null
    }

    override fun reStartPushLive() {
        LogUtil.i(TAG, "trtc don't need rePushLive")
    }

    override fun stopPusher() {
        LogUtil.i(TAG, "trtc  don't need stopPusher")
    }

    override fun startLocalPreview(frontCamera: Boolean, view: TXCloudVideoView?) {
        mVideoManager.startLocalPreview(frontCamera, view)
    }

    override fun stopLocalPreview() {
        mVideoManager.stopLocalPreview()
    }

    override fun enableLocalCamera(enable: Boolean) {

    }

    override fun muteLocalAudio(mute: Boolean) {
        mVideoManager.muteLocalAudio(mute)
    }

    override fun getBeautyManager(): TXBeautyManager {
        return mVideoManager.beautyManager
    }

    /**
     * Enabling audio means unmuting it, so enable=true becomes muteLocalAudio(false).
     */
    override fun enableLocalAudio(enable: Boolean) {
        muteLocalAudio(!enable)
    }

    override fun captureAudioAfterMute(roomId: String?, enable: Boolean) {
        mVideoManager.captureAudioAfterMute(roomId, enable)
    }

    /**
     * The stored frontCamera flag is flipped before the engine switches so CloudConfig tracks the
     * active camera; switchTorch reads this flag.
     */
    override fun switchCamera() {
        val cloudConfig = getCloudConfig()
        cloudConfig.videoConfig?.frontCamera = !cloudConfig.videoConfig.frontCamera
        mVideoManager.switchCamera()
    }

    override fun enableTorch(enableTorch: Boolean) {
        getCloudConfig().videoConfig?.enableTorch = enableTorch
        mVideoManager.enableTorch(enableTorch)
    }

    /**
     * Applies the same mirror setting to the encoded stream and the local preview, and turns
     * G-sensor handling off on every call.
     */
    override fun enableMirror(enable: Boolean) {
        getCloudConfig().videoConfig?.enableMirror = enable
        mVideoManager.run {
            setVideoEncoderMirror(enable)
            setLocalViewMirror(if (enable) TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE else TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE)
            setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE)
        }
    }

    /**
     * Acts only on the rear camera; when frontCamera is true nothing changes. Otherwise the stored
     * torch state is inverted and pushed to the engine, e.g. false becomes true and
     * enableTorch(true) is called.
     */
    override fun switchTorch() {
        getCloudConfig().let {
            if (!it.videoConfig.frontCamera) {
                it.videoConfig.enableTorch = !it.videoConfig.enableTorch
                VideoManager.getInstance().enableTorch(it.videoConfig.enableTorch)
            }
        }
    }

    /**
     * The four values are saved in CloudConfig before the encoder params are built, so
     * updateVideoResolutionMode can rebuild them later; enableAdjustRes and the QoS mode and
     * preference come from the stored config, not from arguments.
     */
    override fun switchPushResolution(
        videoResolution: Int,
        videoResolutionMode: Int,
        videoFps: Int,
        videoBitrate: Int
    ) {
        getCloudConfig().let {
            it.videoConfig.videoResolution = videoResolution
            it.videoConfig.videoResolutionMode = videoResolutionMode
            it.videoConfig.videoFps = videoFps
            it.videoConfig.videoBitrate = videoBitrate
            TRTCCloudDef.TRTCVideoEncParam().let { param ->
                param.videoResolution = videoResolution
                param.videoFps = videoFps
                param.videoBitrate = videoBitrate
                param.videoResolutionMode = videoResolutionMode
                param.enableAdjustRes = it.videoConfig.enableAdjustRes
                mVideoManager.setVideoEncoderParam(param)
            }
            TRTCCloudDef.TRTCNetworkQosParam().let { param ->
                param.controlMode = it.videoConfig.qosMode
                param.preference = it.videoConfig.qosPreference
                mVideoManager.setNetworkQosParam(param)
            }
        }
    }

    override fun sendSEIMsg(data: ByteArray?, repeatCount: Int): Boolean {
        return mVideoManager.sendSEIMsg(data, repeatCount)
    }

    /**
     * Only the orientation changes: false selects portrait and true landscape, while resolution,
     * fps, bitrate and enableAdjustRes are read back from the stored config as last set by
     * initVideoConfig or switchPushResolution.
     */
    override fun updateVideoResolutionMode(isLandScape: Boolean) {
        getCloudConfig().let {
            it.videoConfig.videoResolutionMode =
                if (!isLandScape) TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT else TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE
            TRTCCloudDef.TRTCVideoEncParam().let { param ->
                param.videoResolution = it.videoConfig.videoResolution
                param.videoFps = it.videoConfig.videoFps
                param.videoBitrate = it.videoConfig.videoBitrate
                param.enableAdjustRes = it.videoConfig.enableAdjustRes
                param.videoResolutionMode = it.videoConfig.videoResolutionMode
                mVideoManager.setVideoEncoderParam(param)
            }
        }
    }

    /**
     * The Int room id becomes a string key, e.g. a callback returning 1234 looks up "1234".
     */
    override fun getCloudConfig(): CloudConfig {
        return mVideoManager.findCloudConfig("" + getRoomId())
    }

    fun registerCloudListener(roomId: String, listener: OnCloudListener) {
        mVideoManager.registerCloudListener(roomId, listener)
    }

    fun unRegisterCloudListener(roomId: String, listener: OnCloudListener) {
        mVideoManager.unRegisterCloudListener(roomId, listener)
    }

    /**
     * Remote audio is muted and local audio, preview and remote views are stopped before exitRoom
     * is called; enterRoom unmutes remote audio again.
     */
    override fun exit() {
        LiveSDKTraceUtil.uploadStopLocalAudio(3)
        mVideoManager.apply {
            muteAllRemoteAudio(true)
            stopLocalAudio()
            stopLocalPreview()
            stopAllRemoteView()
            exitRoom()
        }
    }
}
