/*
 * Adapts the V2TXLivePlayer engine to the TXBaseLivePlayer interface, so callers written against
 * TXLivePlayer-style listeners can run on it. The constructor builds the engine and registers an
 * anonymous observer that turns each engine callback into calls on whichever listener objects the
 * nullable fields hold at that moment. The listener setters mostly just store into those fields,
 * so listeners can be set before or after play starts and take effect on the next callback.
 * Control calls are mapped onto V2 equivalents: pause and resume touch both audio and video, mute
 * pauses audio only, and render mode, rotation and config are converted into V2 enum values and
 * engine properties.
 */
package com.ke.live.framework.core.video.player.impl

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Surface
import com.ke.live.framework.core.video.player.TXBaseLivePlayer
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePlayer
import com.tencent.live2.V2TXLivePlayerObserver
import com.tencent.live2.impl.V2TXLivePlayerImpl
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.ugc.TXRecordCommon

class TxV2LivePlayerImpl(context: Context) : TXBaseLivePlayer {
    /**
     * The translating observer created in init; it reads the listener fields below each time the
     * engine fires a callback.
     */
    private var observer: V2TXLivePlayerObserver
    private var txLivePlayer: V2TXLivePlayer
    /**
     * Receives play events and net status translated by the observer; while null, those callbacks
     * are dropped silently.
     */
    private var mITXLivePlayerListener: ITXLivePlayListener? = null;
    /**
     * Set by snapshot and read in onSnapshotComplete; a single slot, so only the most recently
     * passed listener gets the image.
     */
    private var mITXSnapshotListener: TXLivePlayer.ITXSnapshotListener? = null;
    /**
     * Set by setAudioRawDataListener and fed PCM data from onPlayoutAudioFrame.
     */
    private var mITXAudioRawDataListener: TXLivePlayer.ITXAudioRawDataListener? = null;
    /**
     * Set by setAudioVolumeEvaluationListener and fed from onPlayoutVolumeUpdate.
     */
    private var mITXAudioVolumeEvaluationListener: TXLivePlayer.ITXAudioVolumeEvaluationListener? =
        null;

    init {
        // The engine must exist before the observer is registered on it at the end of init.
        txLivePlayer = V2TXLivePlayerImpl(context)
        // Translates V2 player callbacks into the V1 listener events
        observer = object : V2TXLivePlayerObserver() {
            override fun onAudioLoading(player: V2TXLivePlayer?, extraInfo: Bundle?) {
                super.onAudioLoading(player, extraInfo)
                // Audio and video loading both emit 2007, so the listener cannot tell from the
                // code alone which track is loading.
                mITXLivePlayerListener?.onPlayEvent(2007, extraInfo)
            }

            override fun onAudioPlaying(
                player: V2TXLivePlayer?,
                firstPlay: Boolean,
                extraInfo: Bundle?
            ) {
                super.onAudioPlaying(player, firstPlay, extraInfo)
                // Only the first audio play after start emits 2026; later audio-playing
                // notifications with firstPlay false emit nothing.
                if (firstPlay) {
                    mITXLivePlayerListener?.onPlayEvent(
                        2026,
                        extraInfo
                    )
                }
            }

            override fun onConnected(player: V2TXLivePlayer?, extraInfo: Bundle?) {
                super.onConnected(player, extraInfo)
                mITXLivePlayerListener?.onPlayEvent(2001, extraInfo)
            }

            override fun onError(
                player: V2TXLivePlayer?,
                code: Int,
                msg: String?,
                extraInfo: Bundle?
            ) {
                super.onError(player, code, msg, extraInfo)
                // Error -8 is reported twice: first as -2301, then as -8 itself on the next line.
                // Every other error code goes out once, unchanged, and msg is not forwarded.
                if (-8 == code) {
                    mITXLivePlayerListener?.onPlayEvent(-2301, extraInfo)
                }
                mITXLivePlayerListener?.onPlayEvent(code, extraInfo)
            }

            override fun onPlayoutAudioFrame(player: V2TXLivePlayer?, frame: V2TXLiveDef.V2TXLiveAudioFrame?) {
                super.onPlayoutAudioFrame(player, frame)
                // A null frame emits nothing. Every frame, not just a format change, also calls
                // onAudioInfoChanged with that frame's sample rate and channel count and -1 as the
                // third argument.
                frame?.let {
                    mITXAudioRawDataListener?.onPcmDataAvailable(it.data, it.timestamp)
                    mITXAudioRawDataListener?.onAudioInfoChanged(it.sampleRate, it.channel, -1)
                }
            }

            override fun onPlayoutVolumeUpdate(player: V2TXLivePlayer?, volume: Int) {
                super.onPlayoutVolumeUpdate(player, volume)
                mITXAudioVolumeEvaluationListener?.onAudioVolumeEvaluationNotify(volume);
            }

            override fun onReceiveSeiMessage(player: V2TXLivePlayer?, payloadType: Int, data: ByteArray?) {
                super.onReceiveSeiMessage(player, payloadType, data)
                // The SEI payload type goes in EVT_PARAM1 and the raw bytes, possibly null, in
                // EVT_PARAM2, reported as event 2012.
                val param: Bundle = Bundle().apply {
                    putInt("EVT_PARAM1", payloadType)
                    putByteArray("EVT_PARAM2", data)
                }
                mITXLivePlayerListener?.onPlayEvent(2012, param)
            }

            override fun onRenderVideoFrame(
                player: V2TXLivePlayer?,
                frame: V2TXLiveDef.V2TXLiveVideoFrame?
            ) {
                super.onRenderVideoFrame(player, frame)

            }

            override fun onSnapshotComplete(player: V2TXLivePlayer?, image: Bitmap?) {
                super.onSnapshotComplete(player, image)
                // The image is passed through even if null, and the listener field stays set after
                // delivery.
                mITXSnapshotListener?.onSnapshot(image)
            }

            override fun onStatisticsUpdate(
                player: V2TXLivePlayer?,
                statistics: V2TXLiveDef.V2TXLivePlayerStatistics?
            ) {
                super.onStatisticsUpdate(player, statistics)
                // If statistics is null the Bundle stays empty, yet onNetStatus is still called
                // with it. Values keep the engine's units; appCpu goes under CPU_USAGE and
                // systemCpu under SYSTEM_CPU.
                val statsParam: Bundle = Bundle().apply {
                    statistics?.let {
                        putInt("CPU_USAGE", it.appCpu)
                        putInt("AUDIO_BITRATE", it.audioBitrate)
                        putInt("AUDIO_BLOCK_RATE", it.audioBlockRate)
                        putInt("AUDIO_PACKET_LOSS", it.audioPacketLoss)
                        putInt(
                            "AUDIO_TOTAL_BLOCK_TIME",
                            it.audioTotalBlockTime
                        )
                        putInt("VIDEO_WIDTH", it.width)
                        putInt("VIDEO_HEIGHT", it.height)
                        putInt("JITTER_BUFFER_DELAY", it.jitterBufferDelay)
                        putInt("RTT", it.rtt)
                        putInt("SYSTEM_CPU", it.systemCpu)
                        putInt("VIDEO_BITRATE", it.videoBitrate)
                        putInt("VIDEO_BLICK_RATE", it.videoBlockRate)
                        putInt("VIDEO_PACKET_LOSS", it.videoPacketLoss)
                        putInt(
                            "VIDEO_TOTAL_BLOCK_TIME",
                            it.videoTotalBlockTime
                        )
                        putInt("VIDEO_FPS", it.fps)
                    }
                }
                mITXLivePlayerListener?.onNetStatus(statsParam)
            }

            override fun onStreamSwitched(player: V2TXLivePlayer?, url: String?, code: Int) {
                super.onStreamSwitched(player, url, code)
                val stParams: Bundle = Bundle().apply {
                    putString("EVT_PARAM1", url)
                }
                // Code 0 is success: event 2015 with the new url in EVT_PARAM1. Any other code
                // becomes -2307 with a reason text added in EVT_PARAM2; for example -1 gives the
                // timeout text, -2 the server-error text, and -5 falls to the client-error text.
                if (code == 0) {
                    mITXLivePlayerListener?.onPlayEvent(2015, stParams)
                } else {
                    val reason = when (code) {
                        -1 -> "切换超时"
                        -2 -> "切换失败，服务端错误"
                        else -> "切换失败，客户端错误。"
                    }
                    stParams.putString("EVT_PARAM2", reason)
                    mITXLivePlayerListener?.onPlayEvent(-2307, stParams)
                }
            }

            override fun onVideoLoading(player: V2TXLivePlayer?, extraInfo: Bundle?) {
                super.onVideoLoading(player, extraInfo)
                mITXLivePlayerListener?.onPlayEvent(2007, extraInfo)
            }

            override fun onVideoPlaying(player: V2TXLivePlayer?, firstPlay: Boolean, extraInfo: Bundle?) {
                super.onVideoPlaying(player, firstPlay, extraInfo)
                // On the first video frame two events go out in order, 2004 then 2003, both
                // carrying the same extraInfo; later playing notifications emit nothing.
                if (firstPlay) {
                    mITXLivePlayerListener?.onPlayEvent(
                        2004,
                        extraInfo
                    )
                    mITXLivePlayerListener?.onPlayEvent(
                        2003,
                        extraInfo
                    )
                }

            }

            override fun onVideoResolutionChanged(player: V2TXLivePlayer?, width: Int, height: Int) {
                super.onVideoResolutionChanged(player, width, height)
                // Width goes in EVT_PARAM1 and height in EVT_PARAM2, reported as event 2009.
                val param: Bundle = Bundle().apply {
                    putInt("EVT_PARAM1", width)
                    putInt("EVT_PARAM2", height)
                }
                mITXLivePlayerListener?.onPlayEvent(2009, param)
            }

            override fun onWarning(
                player: V2TXLivePlayer?,
                code: Int,
                msg: String?,
                extraInfo: Bundle?
            ) {
                super.onWarning(player, code, msg, extraInfo)
                // Warning codes are passed through unchanged as play events, and msg is not
                // forwarded.
                mITXLivePlayerListener?.onPlayEvent(code, extraInfo)
            }
        }
        // Registered once at construction; the listener setters below never re-register it, they
        // only swap the fields it reads.
        txLivePlayer.setObserver(observer)
    }

    override fun setObserver(newObserver: V2TXLivePlayerObserver?) {
        // Hands the given observer straight to the engine through the same call init used for the
        // translating observer.
        txLivePlayer.setObserver(newObserver)
    }

    override fun setPlayListener(listener: ITXLivePlayListener?) {
        // Only stores the listener; the observer registered in init picks it up on its next
        // callback, and passing null stops delivery of events and net status.
        mITXLivePlayerListener = listener
    }

    override fun startLivePlay(url: String?, type: Int): Int {
        // The engine's return code is passed back unchanged.
        return txLivePlayer.startLivePlay(url)
    }

    override fun stopPlay(isNeedClearLastImg: Boolean): Int {
        return txLivePlayer.stopPlay()
    }

    override fun enableHardwareDecode(enable: Boolean): Boolean {
        return true
    }

    override fun enableAudioVolumeEvaluation(interval: Int) {
        // Results of the evaluation arrive via onPlayoutVolumeUpdate and reach the listener set
        // separately through setAudioVolumeEvaluationListener.
        txLivePlayer.enableVolumeEvaluation(interval)
    }

    override fun pause() {
        // Video is paused before audio, and resume below restarts them in the same order.
        txLivePlayer.pauseVideo()
        txLivePlayer.pauseAudio()
    }

    override fun resume() {
        txLivePlayer.resumeVideo()
        txLivePlayer.resumeAudio()
    }

    override fun switchStream(url: String?): Int {
        return txLivePlayer.switchStream(url)
    }

    override fun setMute(isMute: Boolean) {
        // Muting reuses pauseAudio and resumeAudio, so setMute(false) also restarts audio that
        // pause() stopped, while video stays paused.
        if (isMute) txLivePlayer.pauseAudio() else txLivePlayer.resumeAudio()
    }

    override fun setAudioRoute(route: Int) {

    }

    override fun setVolume(volume: Int) {
        txLivePlayer.setPlayoutVolume(volume)
    }

    override fun setPlayerView(videoView: TXCloudVideoView?) {
        // The TXCloudVideoView is handed to the engine as its render view.
        txLivePlayer.setRenderView(videoView)
    }

    override fun setSurface(surface: Surface?) {

    }

    override fun setSurfaceSize(width: Int, height: Int) {

    }

    override fun setRenderMode(renderMode: Int) {
        // Mode 0 picks Fill; any other renderMode value picks Fit.
        if (renderMode == 0) {
            txLivePlayer.setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill)
        } else {
            txLivePlayer.setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit)
        }
    }

    override fun setRenderRotation(rotation: Int) {
        // Only exactly 90, 180 and 270 map to those rotations; any other value, such as -90 or
        // 360, falls back to no rotation.
        val rot = when (rotation) {
            90 -> V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation90
            180 -> V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation180
            270 -> V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation270
            else -> V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0
        }
        txLivePlayer.setRenderRotation(rot)
    }

    override fun setConfig(config: TXLivePlayConfig?) {
        // A null config leaves the engine untouched. Otherwise the min and max cache times become
        // cache params, the retry count, retry interval and headers are set as engine properties
        // by key, and SEI reception follows isEnableMessage, with the fixed value 5 passed
        // alongside it.
        txLivePlayer.apply {
            config?.let {
                setCacheParams(it.minAutoAdjustCacheTime, it.maxAutoAdjustCacheTime)
                setProperty("kV2MaxNumberOfReconnection", it.connectRetryCount)
                setProperty("kV2SecondsBetweenReconnection", it.connectRetryInterval)
                setProperty("kV2SetHeaders", it.headers)
                enableReceiveSeiMessage(it.isEnableMessage, 5)
            }
        }
    }

    override fun snapshot(listener: TXLivePlayer.ITXSnapshotListener?) {
        // The listener is stored before the engine is asked, so it is in place when
        // onSnapshotComplete fires; a second call before completion replaces it, and the latest
        // listener receives the image.
        mITXSnapshotListener = listener
        txLivePlayer.snapshot()
    }

    override fun setAudioRawDataListener(listener: TXLivePlayer.ITXAudioRawDataListener?) {
        mITXAudioRawDataListener = listener
        // Audio frame observation is turned on only while a listener is set, so passing null both
        // clears the field and turns observation off.
        txLivePlayer.enableObserveAudioFrame(listener != null)
    }

    override fun setVideoRawDataListener(listener: TXLivePlayer.ITXVideoRawDataListener?) {

    }

    override fun setVideoRecordListener(listener: TXRecordCommon.ITXVideoRecordListener?) {

    }

    override fun startRecord(recordType: Int): Int {
        return -1
    }

    override fun stopRecord(): Int {
        return -1
    }

    override fun callExperimentalAPI(api: String?) {

    }

    override fun setAudioVolumeEvaluationListener(listener: TXLivePlayer.ITXAudioVolumeEvaluationListener?) {
        // Only stores the listener; values come through onPlayoutVolumeUpdate in the observer.
        mITXAudioVolumeEvaluationListener = listener
    }

    override fun isPlaying(): Boolean {
        // The engine reports play state as an Int; exactly 1 counts as playing, and any other
        // value counts as not playing.
        return txLivePlayer.isPlaying() == 1
    }

}
