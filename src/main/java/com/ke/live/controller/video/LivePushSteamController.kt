/*
 * Runs a stream push through LivePusherManager, with the per-room CloudConfig as the record of
 * camera, torch, mirror and quality settings. The room id comes from a callback that is read again
 * on every call, so settings are registered and looked up under whatever room id is current.
 * Setters first write the new value into the CloudConfig and then apply it through the manager, so
 * later calls can read it back. An example is enableLocalCamera(true), which reopens the camera on
 * the side held in frontCamera. Preview sets the view and then the camera; exit stops the camera,
 * stops the push and then releases the manager.
 */
package com.ke.live.controller.video

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.ke.live.basic.utils.LogUtil
import com.ke.live.controller.video.entity.RoomConfig
import com.ke.live.framework.core.video.CloudConfig
import com.ke.live.framework.core.video.LivePusherManager
import com.ke.live.framework.core.video.pusher.TxPusherObserver
import com.tencent.liteav.beauty.TXBeautyManager
import com.tencent.live2.V2TXLiveDef
import com.tencent.rtmp.ui.TXCloudVideoView

class LivePushSteamController : IPushSteamController {


    private val TAG = "PushSteamController";

    private val mLivePusherManager = LivePusherManager()

    private var pushUrl: String? = null

    /**
     * Returns 0 until registerRoomIdCallback replaces it, so config calls made before registration
     * use room 0.
     */
    private var roomIdCallback: () -> Int = {
        0
    }

    override fun registerCloudConfig(config: CloudConfig) {
        // Registers under the Int room id, while getCloudConfig looks up by the id in string form.
        mLivePusherManager.registerCloudConfig(getRoomId(), config)
    }

    override fun registerRoomIdCallback(callback: () -> Int) {
        roomIdCallback = callback
    }

    /**
     * Calls the callback each time rather than caching it, so changing the callback's source moves
     * later lookups to the new room.
     */
    private fun getRoomId(): Int = roomIdCallback()

    override fun initVideoConfig(liveConfig: RoomConfig.VideoInfo.VideoLiveConfig?) {
        // With a null config nothing is changed or registered.
        if (liveConfig == null) return
        // Edits the config already registered for this room in place, then registers it again at
        // the end.
        val cloudConfig = getCloudConfig()
        cloudConfig.videoConfig.videoResolution = liveConfig.videoResolution
        cloudConfig.videoConfig.videoFps = liveConfig.videoFps
        cloudConfig.videoConfig.videoBitrate = liveConfig.videoBitrate
        cloudConfig.videoConfig.videoQosControl = liveConfig.videoQosControl
        // The same videoQosPreference value is written to both qosPreference and
        // videoQosPreference.
        cloudConfig.videoConfig.qosPreference = liveConfig.videoQosPreference
        cloudConfig.videoConfig.fillMode = liveConfig.videoFillMode
        cloudConfig.videoConfig.videoResolutionMode = liveConfig.videoResolutionMode
        cloudConfig.videoConfig.videoStreamType = liveConfig.videoStreamType
        cloudConfig.videoConfig.videoMirrorType = liveConfig.videoMirrorType
        cloudConfig.videoConfig.videoRotation = liveConfig.videoRotation
        cloudConfig.videoConfig.transcodingConfigMode = liveConfig.transcodingConfigMode
        cloudConfig.videoConfig.enableAdjustRes = liveConfig.enableAdjustRes
        cloudConfig.videoConfig.videoQosPreference = liveConfig.videoQosPreference

        cloudConfig.audioConfig.AEC = liveConfig.enableAudioAEC
        cloudConfig.audioConfig.AGC = liveConfig.enableAudioAGC
        cloudConfig.audioConfig.ANS = liveConfig.enableAudioANS
        cloudConfig.audioConfig.audioSampleRate = liveConfig.audioSampleRate
        cloudConfig.audioConfig.audioRoute = liveConfig.audioRoute
        cloudConfig.audioConfig.systemVolumeType = liveConfig.systemVolumeType
        cloudConfig.audioConfig.audioVolumeEvaluationInternalMs = liveConfig.audioVolumeEvaluationInternalMs

        mLivePusherManager.registerCloudConfig(getRoomId(), cloudConfig)
    }

    /**
     * The push path joins no room, so this only logs and ignores both arguments.
     */
    override fun enterRoom(context: Context, needEnterRoom: Boolean) {
        LogUtil.i(TAG, "live push don't need enterRoom")
    }

    override fun startPushLive(context: Context, userId: String, pushUrl: String) {

        // Saved before starting so getPushUrl can return it; the room id goes to the manager as a
        // decimal string, for example room 42 becomes "42".
        this.pushUrl = pushUrl
        mLivePusherManager.startLivePusher(context, userId, "${getRoomId()}", pushUrl)

    }

    override fun getPushUrl(): String? = pushUrl

    override fun reStartPushLive() {

        // Takes no URL, so any restart details are whatever the manager kept from the earlier
        // start.
        mLivePusherManager.reStartLivePusher()

    }


    override fun startLocalPreview(frontCamera: Boolean, view: TXCloudVideoView) {

        // The observer is added first, the render view is set second and the camera is started
        // last, so frames have a target when capture begins.
        mLivePusherManager.addPusherObserver()

        mLivePusherManager.setRenderView(view)
        mLivePusherManager.startCamera(frontCamera)

    }

    override fun stopLocalPreview() {
        mLivePusherManager.stopCamera()
    }

    override fun muteLocalAudio(mute: Boolean) {
        // Muting stops the microphone entirely and unmuting starts it again, unlike
        // enableLocalAudio, which pauses and resumes audio.
        if (mute) {
            mLivePusherManager.stopMicrophone()
        } else {
            mLivePusherManager.startMicrophone()
        }
    }

    override fun getBeautyManager(): TXBeautyManager? {
        return mLivePusherManager.beautyManager
    }

    override fun enableLocalCamera(enable: Boolean) {

        if (enable) {

            // The virtual camera is stopped before the real camera starts, and the camera side
            // comes from the stored frontCamera flag, which switchCamera keeps up to date.
            mLivePusherManager.stopVirtualCamera()
            mLivePusherManager.startCamera(getCloudConfig().videoConfig.frontCamera)

        } else {
            mLivePusherManager.stopCamera()
            // With the camera off, a black still image is pushed in its place.
            mLivePusherManager.startVirtualCamera(generateBlackBitmap())
        }
    }

    override fun enableLocalAudio(enable: Boolean) {

        if (enable) {
            mLivePusherManager.resumeAudio()
        } else {
            mLivePusherManager.pauseAudio();
        }
    }

    override fun captureAudioAfterMute(roomId: String, enable: Boolean) {
        //do nothing
    }


    private fun generateBlackBitmap(): Bitmap {
        // Makes a new 100 x 100 ARGB_8888 bitmap on each call and fills it with opaque black.
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawColor(Color.BLACK)

        return bitmap
    }

    override fun switchCamera() {
        val cloudConfig = getCloudConfig()
        // Flips the stored flag so it stays in step with the camera the manager switches to.
        cloudConfig.videoConfig?.frontCamera = !cloudConfig.videoConfig.frontCamera
        mLivePusherManager.switchCamera()
    }

    override fun enableTorch(enableTorch: Boolean) {
        getCloudConfig().videoConfig?.enableTorch = enableTorch
        mLivePusherManager.enableTorch(enableTorch)
    }

    override fun enableMirror(enable: Boolean) {
        getCloudConfig().videoConfig?.enableMirror = enable
        mLivePusherManager.setEncoderMirror(enable)
        // Sets both the encoded stream mirror and the local preview mirror, so the viewers and the
        // broadcaster see the same orientation.
        mLivePusherManager.setRenderMirror(if (enable) V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeEnable else V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeDisable)

    }

    override fun switchTorch() {
        val cloudConfig = getCloudConfig()
        // Does nothing while the front camera is active; otherwise it flips the stored torch flag
        // and applies the new value.
        if (cloudConfig.videoConfig.frontCamera)
            return
        cloudConfig.videoConfig?.enableTorch = !cloudConfig.videoConfig.enableTorch
        mLivePusherManager.enableTorch(cloudConfig.videoConfig.enableTorch)
    }

    override fun switchPushResolution(videoResolution: Int, videoResolutionMode: Int, videoFps: Int, videoBitrate: Int) {
        val cloudConfig = getCloudConfig()
        // The config keeps the raw Int codes, while the encoder param gets values converted by the
        // manager; fps and bitrate pass through unchanged.
        cloudConfig.videoConfig.videoResolution = videoResolution
        cloudConfig.videoConfig.videoResolutionMode = videoResolutionMode
        cloudConfig.videoConfig.videoFps = videoFps
        cloudConfig.videoConfig.videoBitrate = videoBitrate
        val param = V2TXLiveDef.V2TXLiveVideoEncoderParam(mLivePusherManager.convertResolution(videoResolution))
        param.videoResolutionMode = mLivePusherManager.convertResolutionMode(videoResolutionMode)
        param.videoFps = videoFps
        param.videoBitrate = videoBitrate

        mLivePusherManager.setVideoQuality(param)
    }

    /**
     * Looks up by the room id as a string, for example room 7 as "7".
     */
    override fun getCloudConfig(): CloudConfig = mLivePusherManager.findCloudConfig("${getRoomId()}")

    override fun sendSEIMsg(data: ByteArray?, repeatCount: Int): Boolean {
        // A null payload returns false without calling the manager; otherwise the result is true
        // only when the manager returns code 0.
        data?.let {
            val code = mLivePusherManager.sendSeiMessage(data)
            return code == 0
        }
        return false

    }

    /***
     * 按横竖屏更新本地的分辨率模式（竖屏为 1，横屏为 0）
     */
    override fun updateVideoResolutionMode(isLandScape: Boolean) {
        val cloudConfig = getCloudConfig();
        // Applies the whole stored config through the setVideoQuality overload that takes a
        // CloudConfig, not only the resolution mode.
        cloudConfig.videoConfig.videoResolutionMode = if (!isLandScape) 1 else 0
        mLivePusherManager.setVideoQuality(cloudConfig);
    }

    override fun stopPusher() {
        mLivePusherManager.stopPush()
    }

    override fun exit() {
        // The camera stops before the push stops and release comes last, so release is never
        // followed by calls on the same manager.
        mLivePusherManager.stopCamera()
        mLivePusherManager.stopPush()
        mLivePusherManager.release()
    }

    /**
     * Not part of IPushSteamController, so callers need this concrete type to add or remove pusher
     * observers.
     */
    fun registerLivePusherObserver(observer: TxPusherObserver) {
        mLivePusherManager.registerPusherObserver(observer)
    }

    fun unRegisterLivePusherObserver(observer: TxPusherObserver) {
        mLivePusherManager.unRegisterPusherObserver(observer)
    }


}
