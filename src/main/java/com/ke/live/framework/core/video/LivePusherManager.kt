/*
 * Drives one live-stream pusher from per-room CloudConfig settings and relays its events.
 * startLivePusher is the main path: it notifies TxPusherDigSdkManagerV2, stores the start
 * arguments, and looks up the room's config. It then applies the encoder, preview, mirror, camera,
 * torch, audio, beauty and filter settings, installs the event observer, and starts pushing. The
 * observer forwards each SDK callback to every registered TxPusherObserver, and some of them also
 * to TxPusherDigSdkManagerV2. isFrontCamera and isSwitchToBackCamera link switchCamera to later
 * starts, payloadType feeds sendSeiMessage(data), and mResolutionPair feeds the first-video-frame
 * report. Most other public methods pass straight to the pusher and return its int result.
 */
package com.ke.live.framework.core.video

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.SurfaceView
import android.view.TextureView

import com.ke.live.framework.core.DigParams
import com.ke.live.framework.core.video.pusher.TxBaseLivePusher
import com.ke.live.framework.core.video.pusher.TxPusherObserver
import com.ke.live.framework.core.video.pusher.impl.TxLivePusherPusher
import com.cydetec.sdk.trtc.digv2.pushdig.TxPusherDigSdkManagerV2
import com.tencent.liteav.audio.TXAudioEffectManager
import com.tencent.liteav.beauty.TXBeautyManager
import com.tencent.liteav.device.TXDeviceManager
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusherObserver
import com.tencent.rtmp.ui.TXCloudVideoView

import java.util.HashMap

import kotlin.Pair

/**
 * An instance keeps the arguments of the last start, so reStartLivePusher can repeat them and
 * release can clear the room and URL.
 */
class LivePusherManager {
    private val TAG = "LivePusherManager"
    /**
     * Created once with the manager and never reassigned, so every SDK call in this class goes
     * through this same object, including calls made after release().
     */
    private var pusher: TxBaseLivePusher = TxLivePusherPusher()
    /**
     * Keyed by the room id as a string. registerCloudConfig converts its Int with toString, so
     * room 12 is found by roomId "12" but not by "012".
     */
    private val mConfigs: MutableMap<String, CloudConfig> = HashMap()
    /**
     * Assumed front until startCamera, switchCamera or a startLivePusher that enables video
     * changes it.
     */
    private var isFrontCamera = true
    /**
     * Set only by switchCamera, where it is true while the back camera is selected. While it is
     * true, startLivePusher turns preview mirroring off whatever enableMirror says.
     */
    private var isSwitchToBackCamera = false
    /**
     * SEI payload type used by the one-argument sendSeiMessage. Each startLivePusher resets it to
     * the config's seiPayloadType, or back to 242 when the room has no SEI config.
     */
    private var payloadType = 242
    /**
     * Width and height of the configured encoder resolution. It is set only when a start has a
     * videoConfig, and it is read when the first video frame is captured; while null, 0 and 0 are
     * reported.
     */
    private var mResolutionPair: Pair<Int, Int>? = null
    /**
     * Context, user, room and URL from the last startLivePusher. reStartLivePusher reuses them;
     * release clears only room and URL, and startPusher also overwrites the URL.
     */
    private var mContext: Context? = null
    private var mUserId: String? = null
    private var mRoomId: String? = null
    private var mPushUrl: String? = null

    /**
     * Plain list with no duplicate check, so an observer added twice gets every event twice;
     * remove drops only its first occurrence.
     */
    private val mPusherObservers = mutableListOf<TxPusherObserver>()

    /**
     * A null config or a negative id is ignored without notice. A later call for the same id
     * replaces the stored config.
     */
    fun registerCloudConfig(roomId: Int, config: CloudConfig?) {
        if (config == null || roomId < 0) {
            return
        }
        mConfigs[roomId.toString()] = config
    }

    /**
     * Never returns null: an unknown room id gets a new default CloudConfig, which is stored. Even
     * a lookup therefore adds an entry, and later registerCloudConfig calls for that room replace
     * it.
     */
    fun findCloudConfig(roomId: String): CloudConfig {
        if (!mConfigs.containsKey(roomId)) {
            val config = CloudConfig()
            mConfigs[roomId] = config
        }
        // Safe to assert: the key either existed with a non-null value or was inserted just above.
        return mConfigs[roomId]!!
    }

    /**
    targetQuality 音频清晰度
    1: 流畅
    2: 默认
    3: 专业音质
     */
    private fun convertAudioQuality(targetQuality: Int): V2TXLiveDef.V2TXLiveAudioQuality {
        // Any value outside 1 to 3, such as 0 or 4, falls through to music quality, the same
        // result as 3.
        return when (targetQuality) {
            1 -> V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualitySpeech
            2 -> V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualityDefault
            3 -> V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualityMusic
            else -> V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualityMusic
        }
    }

    /**
     * 视频旋转角度
     * 0: 直播端 rotation 角度为 0
     * 90: 直播端 rotation 角度为 90
     * 180: 直播端 rotation 角度为 180
     * 270: 直播端 rotation 角度为 270
     */
    private fun convertRotation(targetRotation: Int): V2TXLiveDef.V2TXLiveRotation {
        // Only exact values match; for example 45 or -90 fall back to no rotation.
        return when (targetRotation) {
            0 -> V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0
            90 -> V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation90
            180 -> V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation180
            270 -> V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation270
            else -> V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0
        }
    }

    /**
     * 视频分辨率模式
     * 0: landscape
     * 其他: portrait
     */
    fun convertResolutionMode(targetResolutionMode: Int): V2TXLiveDef.V2TXLiveVideoResolutionMode {
        // Only 0 gives landscape; 1, 2 or -1 all give portrait.
        return if (targetResolutionMode == 0) {
            V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModeLandscape
        } else {
            V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait
        }
    }

    /**
     * 视频编码分辨率
     * 3: 160 160
     * 5: 270 270
     * 7: 480 480
     *
     * 56: 320 240
     * 60: 480 360
     * 62: 640 480
     *
     * 104: 320 180
     * 106: 480 270
     * 108: 640 360
     * 110: 960 540
     * 112: 1280 720（默认值）
     * 114: 1920 1080
     */
    fun convertResolution(targetResolution: Int): V2TXLiveDef.V2TXLiveVideoResolution {
        // An unlisted code such as 100 falls back to 1280x720, while convertResolutionWH returns 0
        // and 0 for the same code. The encoder and the first-frame size report then disagree.
        return when (targetResolution) {
            3 -> V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution160x160
            5 -> V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution270x270
            7 -> V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution480x480

            56 -> V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution320x240
            60 -> V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution480x360
            62 -> V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution640x480

            104 -> V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution320x180
            106 -> V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution480x270
            108 -> V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution640x360
            110 -> V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540
            112 -> V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1280x720
            114 -> V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1920x1080

            else -> V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1280x720
        }
    }

    /**
     * 视频编码分辨率对应的宽高，未知值为 0 0
     * 3: 160 160
     * 5: 270 270
     * 7: 480 480
     *
     * 56: 320 240
     * 60: 480 360
     * 62: 640 480
     *
     * 104: 320 180
     * 106: 480 270
     * 108: 640 360
     * 110: 960 540
     * 112: 1280 720
     * 114: 1920 1080
     */
    private fun convertResolutionWH(targetResolution: Int):Pair<Int,Int>{
        // Codes here are the same as in convertResolution; adding a resolution means updating both
        // maps so the reported size matches the encoder.
        return when (targetResolution) {
            3 -> Pair(160,160)
            5 -> Pair(270,270)
            7 -> Pair(480,480)

            56 -> Pair(320,240)
            60 -> Pair(480,360)
            62 -> Pair(640,480)

            104 -> Pair(320,180)
            106 -> Pair(480,270)
            108 -> Pair(640,360)
            110 -> Pair(960,540)
            112 -> Pair(1280,720)
            114 -> Pair(1920,1080)

            else -> Pair(0,0)
        }
    }

    /**
     * Does nothing before the first start or after release, because both room and URL are null
     * then. Otherwise it re-runs the whole start with the room's current config, so a config
     * registered since the last start takes effect.
     */
    fun reStartLivePusher(){
        if (mRoomId != null && mPushUrl != null) {
            startLivePusher(mContext, mUserId!!, mRoomId!!, mPushUrl!!)
        }
    }

    /**
     * Order matters: the dig SDK is told first, the state is stored, the config is applied, then
     * the observer is installed just before pushing starts, so events from the push reach the
     * observers.
     */
    fun startLivePusher(
        context: Context?,
        userId: String,
        roomId: String,
        pushUrl: String
    ) {
        // App key, business data JSON and debug flag come from the DigParams singleton, not from
        // the arguments.
        TxPusherDigSdkManagerV2.getInstance().startLivePusher(
            context,
            DigParams.getInstance().getAppKey(),
            roomId,
            userId,
            DigParams.getInstance().getBizDataJson(),
            DigParams.getInstance().isDebug()
        )
        mContext = context
        mUserId = userId
        mRoomId = roomId
        mPushUrl = pushUrl
        // Never null: a room that was never registered gets a fresh CloudConfig. The start then
        // goes ahead with whatever video, audio and SEI parts that default holds, and null parts
        // are skipped below.
        val config: CloudConfig = findCloudConfig(roomId)
        val videoConfig = config.videoConfig
        val audioConfig = config.audioConfig
        val seiConfig = config.seiConfig
        // Example: a SEI config with seiPayloadType 5 gives 5; no SEI config gives 242, even if an
        // earlier start set another value.
        payloadType = seiConfig?.seiPayloadType ?: 242
        if (videoConfig != null) {
            // Example: videoResolution 108 with videoResolutionMode 1 gives a 640x360 portrait
            // encoder; fps and bitrate are copied unchanged.
            val param = V2TXLiveDef.V2TXLiveVideoEncoderParam(convertResolution(videoConfig.videoResolution))
            param.videoResolutionMode = convertResolutionMode(videoConfig.videoResolutionMode)
            param.videoFps = videoConfig.videoFps
            param.videoBitrate = videoConfig.videoBitrate
            // 设置视频采集参数
            pusher.setVideoQuality(param)
            // Computed from the same resolution code as the encoder and kept for
            // onCaptureFirstVideoFrame; 108 stores 640 and 360.
            mResolutionPair = convertResolutionWH(videoConfig.videoResolution)
            // 设置预览时的画面旋转
            pusher.setRenderRotation(convertRotation(videoConfig.videoRotation))
            // 是否启用视频预览时的画面镜像功能
            pusher.setRenderMirror(
                if (if (isSwitchToBackCamera) false
                    else videoConfig.enableMirror
                ) V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeEnable
                else V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeDisable
            )
            // 是否启用视频编码时的画面镜像功能
            if (videoConfig.enableVideo) isFrontCamera = videoConfig.frontCamera
            // Encoder mirroring follows the stored camera side, on for front and off for back.
            // Preview mirroring above uses enableMirror unless switchCamera last selected the back
            // camera.
            pusher.setEncoderMirror(isFrontCamera)
            // Applied on every start, so a config with false turns off custom capture left on by
            // an earlier start or call.
            pusher.enableCustomVideoCapture(videoConfig.enableCustomVideoCapture)
            // 设置闪光灯
            pusher.getDeviceManager()?.let {
                // If the device manager is null, the torch setting is skipped without notice.
                it.enableCameraTorch(videoConfig.enableTorch)
            }
            // 是否启用视频采集
            if (videoConfig.enableVideo) {
                // isFrontCamera was set from videoConfig.frontCamera above. Encoder mirroring
                // above and switchCamera both work from that stored flag.
                pusher.startCamera(videoConfig.frontCamera)
            }
        }
        // With no audio config, the route, microphone, volume evaluation and audio quality all
        // keep their previous state.
        if (audioConfig != null) {
            // audioRoute 1 selects the earpiece; any other value, including 0, selects the
            // speakerphone.
            pusher.getDeviceManager()?.let {
                //设置音频路由，扬声器播放/听筒播放
                it.setAudioRoute(
                    if (audioConfig.audioRoute == 1) TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece
                    else TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone
                )
            }
            // 是否启用麦克风采集
            if (audioConfig.enableAudio) {
                // Both branches are explicit, so a restart with enableAudio false also stops a
                // microphone started earlier.
                startMicrophone()
            } else {
                stopMicrophone()
            }
            // 音量提示间隔
            pusher.enableVolumeEvaluation(audioConfig.audioVolumeEvaluationInternalMs)
            //系统音量类型
            pusher.setAudioQuality(convertAudioQuality(audioConfig.systemVolumeType))
        }
        // getBeautyManager() must be non-null when videoConfig is present. A config without video
        // settings skips the beauty settings.
        if (videoConfig != null) {
            val beautyManager = getBeautyManager()!!
            // Beauty level is set on every start with video settings. The filter below needs all
            // three conditions: with filterLevel 0 or no bitmap, no filter is set and a filter set
            // earlier is not cleared here.
            beautyManager.setBeautyLevel(videoConfig.beautyLevel)
            if (videoConfig.enableFilter && videoConfig.filterBitmap != null && videoConfig.filterLevel > 0) {
                beautyManager.setFilter(videoConfig.filterBitmap) // 设置指定的滤镜特效
                beautyManager.setFilterStrength(videoConfig.filterLevel) // 设置滤镜效果强度。默认值为 0，取值范围0 - 1。0 代表原图，1 代表绝对效果
            }
        }
        // 注册推流回调
        addPusherObserver()
        // Goes through startPusher, so the URL is stored again; the SDK's return code is dropped
        // and this method returns nothing.
        startPusher(pushUrl)
    }

    /**
     * Same encoder steps as in startLivePusher, but mResolutionPair is not updated, so the
     * first-frame size report stays at the last start's value. A config without video settings
     * does nothing.
     */
    fun setVideoQuality(cloudConfig: CloudConfig){
        cloudConfig.videoConfig?.let {
            val param = V2TXLiveDef.V2TXLiveVideoEncoderParam(convertResolution(it.videoResolution))
            param.videoResolutionMode = convertResolutionMode(it.videoResolutionMode)
            param.videoFps = it.videoFps
            param.videoBitrate = it.videoBitrate
            // 设置视频采集参数
            pusher.setVideoQuality(param)
        }
    }

    /**
     * Clears only room and URL, which turns reStartLivePusher into a no-op. Configs, observers,
     * user id, context, payload type and camera flags are kept.
     */
    fun release() {
        mRoomId = null
        mPushUrl = null
        pusher.release()
    }

    fun addPusherObserver() {
        // Each call passes a new anonymous observer to pusher.setObserver. Every callback logs and
        // then fans out to mPusherObservers; only some also report to TxPusherDigSdkManagerV2, and
        // in differing order.
        pusher.setObserver(object : V2TXLivePusherObserver() {
            override fun onError(code: Int, msg: String?, extraInfo: Bundle?) {
                Log.d(TAG, "onError: code = $code, msg = $msg, extraInfo = $extraInfo")
                // Error and warning reach the dig SDK before the registered observers.
                TxPusherDigSdkManagerV2.getInstance().onError(code, msg, extraInfo)
                mPusherObservers.forEach { observer ->
                    observer.onError(code, msg, extraInfo)
                }
            }

            override fun onWarning(code: Int, msg: String?, extraInfo: Bundle?) {
                Log.d(TAG, "onWarning: code = $code, msg = $msg, extraInfo = $extraInfo")
                TxPusherDigSdkManagerV2.getInstance().onWarning(code, msg, extraInfo)
                mPusherObservers.forEach { observer ->
                    observer.onWarning(code, msg, extraInfo)
                }
            }

            override fun onCaptureFirstAudioFrame() {
                Log.d(TAG, "onCaptureFirstAudioFrame")
                // Passes mUserId, which is still null if no startLivePusher has run.
                TxPusherDigSdkManagerV2.getInstance().onFirstAudioFrame(mUserId)
                mPusherObservers.forEach { observer ->
                    observer.onCaptureFirstAudioFrame()
                }
            }

            override fun onCaptureFirstVideoFrame() {
                Log.d(TAG, "onCaptureFirstVideoFrame")
                // Second argument is a fixed 0; width and height come from the last start's
                // resolution, for example 1280 and 720 for code 112, or 0 and 0 when unset.
                TxPusherDigSdkManagerV2.getInstance().onFirstVideoFrame(mUserId, 0, mResolutionPair?.first ?: 0, mResolutionPair?.second ?: 0)
                mPusherObservers.forEach { observer ->
                    observer.onCaptureFirstVideoFrame()
                }
            }

            override fun onMicrophoneVolumeUpdate(volume: Int) {
                Log.d(TAG, "onMicrophoneVolumeUpdate: volume = $volume")
                TxPusherDigSdkManagerV2.getInstance().onMicrophoneVolumeUpdate(volume)
                mPusherObservers.forEach { observer ->
                    observer.onMicrophoneVolumeUpdate(volume)
                }
            }

            override fun onPushStatusUpdate(
                status: V2TXLiveDef.V2TXLivePushStatus?,
                msg: String?,
                extraInfo: Bundle?
            ) {
                Log.d(
                    TAG, "onPushStatusUpdate: status = $status, msg = $msg, extraInfo = $extraInfo"
                )
                // Observers get the status even when it is null; the dig SDK below gets only the
                // ordinal of a non-null status.
                mPusherObservers.forEach { observer ->
                    observer.onPushStatusUpdate(status, msg, extraInfo)
                }
                status?.let {
                    TxPusherDigSdkManagerV2.getInstance()
                        .onPushStatusUpdate(status.ordinal, msg, extraInfo)
                }
            }

            /**
             * 推流器相关的统计数据回调，包括分辨率、帧率、码率等基础数据。
             * @param statistics 包括分辨率、帧率、码率等基础数据
             */
            override fun onStatisticsUpdate(statistics: V2TXLiveDef.V2TXLivePusherStatistics?) {
                Log.d(TAG, "onStatisticsUpdate: statistics = $statistics")
                // Observers are notified before the dig SDK here, the reverse of the error and
                // warning handlers.
                mPusherObservers.forEach { observer ->
                    observer.onStatisticsUpdate(statistics)
                }
                TxPusherDigSdkManagerV2.getInstance().onStatistics(statistics)
            }

            /**
             * 截图回调，其中 image 参数即当前推流镜头的截图画面
             * @param image 截屏获得的bitmap对象
             */
            override fun onSnapshotComplete(image: Bitmap?) {
                // Only relayed to observers; unlike most callbacks it is neither logged nor sent
                // to the dig SDK.
                mPusherObservers.forEach { observer ->
                    observer.onSnapshotComplete(image)
                }
            }

            /**
             * OpenGL 渲染线程创建回调。
             */
            override fun onGLContextCreated() {
                Log.d(TAG, "onGLContextCreated")
                mPusherObservers.forEach { observer ->
                    observer.onGLContextCreated()
                }
            }

            override fun onProcessAudioFrame(frame: V2TXLiveDef.V2TXLiveAudioFrame?) {
                // Logs on every audio frame and only relays to observers.
                Log.d(TAG, "onProcessAudioFrame: frame = $frame")
                mPusherObservers.forEach { observer ->
                    observer.onProcessAudioFrame(frame)
                }
            }

            override fun onProcessVideoFrame(
                srcFrame: V2TXLiveDef.V2TXLiveVideoFrame?,
                dstFrame: V2TXLiveDef.V2TXLiveVideoFrame?
            ): Int {
                // Every observer sees the same frames in turn, and their results are not
                // collected.
                Log.d(TAG, "onProcessVideoFrame: srcFrame = $srcFrame, dstFrame = $dstFrame")
                mPusherObservers.forEach { observer ->
                    observer.onProcessVideoFrame(srcFrame, dstFrame)
                }
                // Always returns 0, whatever the observers do with the frames.
                return 0
            }

            /**
             * OpenGL 渲染线程销毁回调。
             */
            override fun onGLContextDestroyed() {
                Log.d(TAG, "onGLContextDestroyed")
                mPusherObservers.forEach { observer ->
                    observer.onGLContextDestroyed()
                }
            }

            override fun onSetMixTranscodingConfig(code: Int, msg: String?) {
                Log.d(TAG, "onSetMixTranscodingConfig: code = $code, msg = $msg")
                // Transcoding results are only logged and relayed; the dig SDK is not told.
                mPusherObservers.forEach { observer ->
                    observer.onSetMixTranscodingConfig(code, msg)
                }
            }

            /**
             * 已启动屏幕采集服务
             */
            override fun onScreenCaptureStarted() {
                Log.d(TAG, "onScreenCaptureStarted")
                mPusherObservers.forEach { observer ->
                    observer.onScreenCaptureStarted()
                }
                // The dig SDK is told after the observers.
                TxPusherDigSdkManagerV2.getInstance().onScreenCaptureStarted()
            }

            /**
             * 已停止屏幕采集服务
             *
             * @param reason 停止屏幕采集的原因
             */
            override fun onScreenCaptureStopped(reason: Int) {
                Log.d(TAG, "onScreenCaptureStopped: reason = $reason")
                mPusherObservers.forEach { observer ->
                    observer.onScreenCaptureStopped(reason)
                }
                // The stop reason goes to observers only; the dig SDK call takes no argument.
                TxPusherDigSdkManagerV2.getInstance().onScreenCaptureStopped()
            }

            /**
             * mp4 录制开始
             *
             * @param errCode 录制开始的结果
             * @param storagePath 录制文件路径
             */
            override fun onLocalRecordBegin(errCode: Int, storagePath: String?) {
                // The three local recording callbacks are only logged and relayed to observers.
                Log.d(TAG, "onLocalRecordBegin: code = $errCode, storagePath = $storagePath")
                mPusherObservers.forEach { observer ->
                    observer.onLocalRecordBegin(errCode, storagePath)
                }
            }

            /**
             * mp4 录制中
             *
             * @param durationMs 当前录制时长（毫秒为单位）
             * @param storagePath 录制文件路径
             */
            override fun onLocalRecording(durationMs: Long, storagePath: String?) {
                Log.d(TAG, "onLocalRecording: durationMs = $durationMs, storagePath = $storagePath")
                mPusherObservers.forEach { observer ->
                    observer.onLocalRecording(durationMs, storagePath)
                }
            }

            /**
             * mp4 录制完成
             *
             * @param errCode 录制完成的结果
             * @param storagePath 录制文件路径
             */
            override fun onLocalRecordComplete(errCode: Int, storagePath: String?) {
                Log.d(TAG, "onLocalRecordComplete: code = $errCode, storagePath = $storagePath")
                mPusherObservers.forEach { observer ->
                    observer.onLocalRecordComplete(errCode, storagePath)
                }
            }
        })
    }

    fun registerPusherObserver(observer: TxPusherObserver) {
        // No duplicate check; see mPusherObservers.
        mPusherObservers.add(observer)
    }

    fun unRegisterPusherObserver(observer: TxPusherObserver) {
        // Removing an observer that was never added has no effect.
        mPusherObservers.remove(observer)
    }

    /******************************  business  */
    fun startPusher(url: String) {
        // Unlike startPush, this stores the URL, which makes it the target of reStartLivePusher,
        // and drops the SDK's return code.
        mPushUrl = url
        pusher.startPush(url)
    }

    fun setRenderView(view: TXCloudVideoView?): Int {
        return pusher.setRenderView(view)
    }

    fun setRenderView(view: TextureView): Int {
        return pusher.setRenderView(view)
    }

    fun setRenderView(view: SurfaceView): Int {
        return pusher.setRenderView(view)
    }

    /**
     * 启动本地流的发布。
     *
     * @param url 推流地址
     * @return
     * 0：启动发布成功。
     * <0：启动发布失败。
     */
    fun startPush(url: String): Int {
        // Pushes without storing the URL, so reStartLivePusher still uses the previous one.
        return pusher.startPush(url)
    }

    /**
     * 结束推流。关闭本地视频推流
     *
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun stopPush(): Int {
        return pusher.stopPush()
    }

    /**
     * 判断是否在推流
     *
     * @return 当前推流状态
     */
    fun isPushing(): Int {
        // Returns the pusher's int unchanged; this class does not interpret its values.
        return pusher.isPushing()
    }

    /**
     * 设置编码质量
     *
     * @param param 视频编码分辨率相关的参数。
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun setVideoQuality(param: V2TXLiveDef.V2TXLiveVideoEncoderParam): Int {
        // Does not update mResolutionPair, so the size reported on the first frame can differ from
        // this encoder setting.
        return pusher.setVideoQuality(param)
    }

    /**
     * 设置本地摄像头预览画面的旋转角度
     *
     * @param rotation 本地摄像头预览画面的旋转角度
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun setRenderRotation(rotation: V2TXLiveDef.V2TXLiveRotation): Int {
        return pusher.setRenderRotation(rotation)
    }

    /**
     * 设置本地摄像头预览画面的镜像模式
     *
     * @param mirrorType 摄像头镜像模式
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun setRenderMirror(mirrorType: V2TXLiveDef.V2TXLiveMirrorType): Int {
        // Does not touch isSwitchToBackCamera, so the next startLivePusher decides the preview
        // mirror again from the config and that flag.
        return pusher.setRenderMirror(mirrorType)
    }

    /**
     * 打开摄像头进行视频推流
     *
     * @param frontCamera 是否使用前置摄像头
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun startCamera(frontCamera: Boolean): Int {
        // Stored before the SDK call, even if the call fails, so switchCamera and the next encoder
        // mirroring work from this side.
        isFrontCamera = frontCamera
        return pusher.startCamera(frontCamera)
    }

    /**
     * 关闭摄像头视频采集
     *
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun stopCamera(): Int {
        // Leaves isFrontCamera as it was, so a later switchCamera still toggles from the last side
        // chosen.
        return pusher.stopCamera()
    }

    /**
     * 暂停推流音频
     *
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun pauseAudio(): Int {
        return pusher.pauseAudio()
    }

    /**
     * 恢复推流音频
     *
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun resumeAudio(): Int {
        return pusher.resumeAudio()
    }

    /**
     * 暂停推流视频
     *
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun pauseVideo(): Int {
        return pusher.pauseVideo()
    }

    /**
     * 恢复推流视频
     *
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun resumeVideo(): Int {
        return pusher.resumeVideo()
    }

    /**
     * 指定虚拟摄像头图像
     *
     * 指定图像作为虚拟摄像头；需要切换回真实的摄像头采集可调用 startCamera。
     * @param image 用于推流的图像
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun startVirtualCamera(image: Bitmap): Int {
        // Only passed through; isFrontCamera and the mirror settings are not changed.
        return pusher.startVirtualCamera(image)
    }

    /**
     * 关闭虚拟摄像头
     *
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun stopVirtualCamera(): Int {
        return pusher.stopVirtualCamera()
    }

    /**
     * 启动屏幕录制
     *
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun startScreenCapture(): Int {
        return pusher.startScreenCapture()
    }

    /**
     * 停止录屏
     *
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun stopScreenCapture(): Int {
        return pusher.stopScreenCapture()
    }

    /**
     * 本地视频画面截图，结果通过 onSnapshotComplete 回调
     *
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun snapshot(): Int {
        return pusher.snapshot()
    }

    /**
     * 设置图片水印
     *
     * @param image 水印图片的内容
     * @param x 水印位置的 x 坐标
     * @param y 水印位置的 y 坐标
     * @param scale 图片水印的缩放系数
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun setWatermark(image: Bitmap, x: Float, y: Float, scale: Float): Int {
        return pusher.setWatermark(image, x, y, scale)
    }

    /**
     * 是否启用视频编码时的画面镜像功能
     *
     * @param mirror 是否启用视频编码时的画面镜像功能
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun setEncoderMirror(mirror: Boolean): Int {
        return pusher.setEncoderMirror(mirror)
    }

    /**
     * 是否启用自定义视频采集
     *
     * 启用自定义视频采集后，需要通过 sendCustomVideoFrame 将数据传入SDK。
     * @param enable 是否启用自定义视频采集
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun enableCustomVideoCapture(enable: Boolean): Int {
        return pusher.enableCustomVideoCapture(enable)
    }

    /**
     * 向 SDK 投送自定义捕获的视频画面
     *
     * 如果 enableCustomVideoCapture 接口传入的 enable 为 true，则需要开发者自行处理视频数据，视频处理完后，通过此API将视频帧传入SDK。
     */
    fun sendCustomVideoFrame(videoFrame: V2TXLiveDef.V2TXLiveVideoFrame): Int {
        return pusher.sendCustomVideoFrame(videoFrame)
    }

    /**
     * 开启自定义视频处理功能
     *
     * 启用后即可通过 onProcessVideoFrame 回调将视频数据回调出来。
     * @param enable 是否开启自定义视频处理功能
     * @param pixelFormat 指定回调的视频像素格式
     * @param bufferType 指定回调的视频数据格式
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun enableCustomVideoProcess(
        enable: Boolean,
        pixelFormat: V2TXLiveDef.V2TXLivePixelFormat,
        bufferType: V2TXLiveDef.V2TXLiveBufferType
    ): Int {
        return pusher.enableCustomVideoProcess(enable, pixelFormat, bufferType)
    }

    /**
     * 发送 SEI 消息，使用当前配置的 payloadType
     *
     * 调用此方法后，SDK 会把传入的数据，通过视频帧的 SEI 帧加入传输通道。
     * @param data 待传输的数据内容
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun sendSeiMessage(data: ByteArray): Int {
        // Uses the payload type from the last startLivePusher, which is 242 before any start.
        return pusher.sendSeiMessage(payloadType, data)
    }

    /**
     * 发送 SEI 消息
     *
     * 调用此方法后，SDK 会把传入的数据，通过视频帧的 SEI 帧加入传输通道。
     * @param payloadType SEI 的 payloadType
     * @param data 待传输的数据内容
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun sendSeiMessage(payloadType: Int, data: ByteArray): Int {
        // The given payloadType is used for this call only; the stored value is unchanged.
        return pusher.sendSeiMessage(payloadType, data)
    }

    /**
     * 获取推流的美颜接口
     *
     * @return 美颜接口
     */
    fun getBeautyManager(): TXBeautyManager? {
        // May return null; startLivePusher asserts it is non-null whenever the config has video
        // settings.
        return pusher.getBeautyManager()
    }

    /******************************************** 麦克风相关接口 ******************************************** */
    /**
     * 开启麦克风采集并推流
     *
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun startMicrophone(): Int {
        return pusher.startMicrophone()
    }

    /**
     * 关闭麦克风
     *
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun stopMicrophone(): Int {
        return pusher.stopMicrophone()
    }

    /**
     * 设置音频质量
     *
     * @param quality 音频质量
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun setAudioQuality(quality: V2TXLiveDef.V2TXLiveAudioQuality): Int {
        return pusher.setAudioQuality(quality)
    }

    /**
     * 启用音量大小提示，结果通过 onMicrophoneVolumeUpdate 回调
     *
     * @param intervalMs 回调的触发间隔，单位为ms
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun enableVolumeEvaluation(intervalMs: Int): Int {
        // Results arrive through onMicrophoneVolumeUpdate, which also forwards the volume to the
        // dig SDK.
        return pusher.enableVolumeEvaluation(intervalMs)
    }

    /**
     * 获取音效管理接口
     *
     * 通过该接口可以实现背景音、音效等相关功能
     *
     * @return 音效管理接口
     */
    fun getAudioEffectManager(): TXAudioEffectManager? {
        return pusher.getAudioEffectManager()
    }

    /******************************************** device manager ******************************************** */
    /**
     * 获取音视频设备管理接口
     *
     * @return 设备管理接口
     */
    fun getDeviceManager(): TXDeviceManager? {
        return pusher.getDeviceManager()
    }

    /******************************************** 其他 API ******************************************** */
    /**
     * 设置属性
     *
     * @param key   属性对应的 key
     * @param value 属性对应的 value
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun setProperty(key: String, value: Any): Int {
        // Key and value go to the pusher unchecked.
        return pusher.setProperty(key, value)
    }

    /**
     * 设置视频混流
     *
     * @param config 混流配置
     * @return
     * 0：接口调用成功。
     * <0：接口调用失败。
     */
    fun setMixTranscodingConfig(config: V2TXLiveDef.V2TXLiveTranscodingConfig): Int {
        return pusher.setMixTranscodingConfig(config)
    }

    /**
     * 显示推流质量信息统计浮层
     *
     * @param isShow 是否显示
     */
    fun showDebugView(isShow: Boolean) {
        pusher.showDebugView(isShow)
    }

    fun switchCamera() {
        // Example: starting from front, isFrontCamera becomes false and isSwitchToBackCamera true;
        // a second call restores both. If the device manager is null, the flags and mirrors still
        // change but the camera is not switched.
        isFrontCamera = !isFrontCamera
        isSwitchToBackCamera = !isFrontCamera
        getDeviceManager()?.switchCamera(isFrontCamera)
        // Preview mirroring follows the camera side only, on for front and off for back, ignoring
        // the config's enableMirror.
        pusher.setRenderMirror(
            if (isFrontCamera) {
                V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeEnable
            } else {
                V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeDisable
            }
        )
        pusher.setEncoderMirror(isFrontCamera)
    }

    fun enableTorch(enableTorch: Boolean) {
        // If the device manager is null, the request is dropped without notice.
        getDeviceManager()?.enableCameraTorch(enableTorch)
    }

}
