/*
 * Adapts the TXLivePlayer engine to the TXBaseLivePlayer interface by forwarding its calls to one
 * player built from the Context given to the constructor. Arguments and return codes pass through
 * unchanged, so values such as play type, render mode, audio route and record type follow the
 * TXLivePlayer conventions directly. Callbacks go to whatever listeners the caller registers on
 * the engine, and the class keeps no state of its own beyond the wrapped player.
 */
package com.ke.live.framework.core.video.player.impl

import android.content.Context
import android.view.Surface
import com.ke.live.framework.core.video.player.TXBaseLivePlayer
import com.tencent.live2.V2TXLivePlayerObserver
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.ugc.TXRecordCommon

class TxV1LivePlayerImpl(context:Context):TXBaseLivePlayer {
    /**
     * A val assigned once at construction, so every method of this wrapper acts on the same engine
     * instance for the wrapper's whole lifetime.
     */
    private val txLivePlayer:TXLivePlayer = TXLivePlayer(context)
    override fun callExperimentalAPI(api: String?) {
        txLivePlayer.callExperimentalAPI(api)
    }

    override fun enableAudioVolumeEvaluation(interval: Int) {
        this.txLivePlayer.enableAudioVolumeEvaluation(interval)
    }

    override fun enableHardwareDecode(enable: Boolean): Boolean {
        return this.txLivePlayer.enableHardwareDecode(enable)
    }

    override fun isPlaying(): Boolean {
        // Reads the engine's isPlaying property at each call; nothing is cached here, so the
        // answer is the engine's own current view of play state.
        return txLivePlayer.isPlaying
    }

    override fun pause() {
        this.txLivePlayer.pause()
    }

    override fun resume() {
        this.txLivePlayer.resume()
    }

    override fun setAudioRawDataListener(listener: TXLivePlayer.ITXAudioRawDataListener?) {
        this.txLivePlayer.setAudioRawDataListener(listener)
    }

    override fun setAudioRoute(route: Int) {
        this.txLivePlayer.setAudioRoute(route)
    }

    override fun setAudioVolumeEvaluationListener(listener: TXLivePlayer.ITXAudioVolumeEvaluationListener?) {
        this.txLivePlayer.setAudioVolumeEvaluationListener(listener)
    }
    /**
     * v1 无实现
     * */
    override fun setObserver(observer: V2TXLivePlayerObserver?) {

    }

    override fun setConfig(config: TXLivePlayConfig?) {
        this.txLivePlayer.setConfig(config)
    }

    override fun setMute(isMute: Boolean) {
        this.txLivePlayer.setMute(isMute)
    }

    override fun setPlayListener(listener: ITXLivePlayListener?) {
        // The listener is registered directly on the engine, so play events and net-status Bundles
        // arrive with the engine's own codes and keys, untranslated.
        this.txLivePlayer.setPlayListener(listener)
    }

    override fun setPlayerView(videoView: TXCloudVideoView?) {
        this.txLivePlayer.setPlayerView(videoView)
    }

    override fun setRenderMode(renderMode: Int) {
        this.txLivePlayer.setRenderMode(renderMode)
    }

    override fun setRenderRotation(rotation: Int) {
        this.txLivePlayer.setRenderRotation(rotation)
    }

    override fun setSurface(surface: Surface?) {
        this.txLivePlayer.setSurface(surface)
    }

    override fun setSurfaceSize(width: Int, height: Int) {
        this.txLivePlayer.setSurfaceSize(width, height)
    }

    override fun setVideoRawDataListener(listener: TXLivePlayer.ITXVideoRawDataListener?) {
        this.txLivePlayer.setVideoRawDataListener(listener)
    }

    override fun setVideoRecordListener(listener: TXRecordCommon.ITXVideoRecordListener?) {
        this.txLivePlayer.setVideoRecordListener(listener)
    }

    override fun setVolume(volume: Int) {
        this.txLivePlayer.setVolume(volume)
    }

    override fun snapshot(listener: TXLivePlayer.ITXSnapshotListener?) {
        this.txLivePlayer.snapshot(listener)
    }

    override fun startLivePlay(url: String?, type: Int): Int {
        // Both url and type go straight to the engine, and its result code comes back unchanged.
        return this.txLivePlayer.startLivePlay(url,type)
    }

    override fun startRecord(recordType: Int): Int {
        return this.txLivePlayer.startRecord(recordType)
    }

    override fun stopPlay(isNeedClearLastImg: Boolean): Int {
        // The flag is passed through, so whether the last frame stays on screen is decided by the
        // engine.
        return this.txLivePlayer.stopPlay(isNeedClearLastImg)
    }

    override fun stopRecord(): Int {
        return this.txLivePlayer.stopRecord()
    }

    override fun switchStream(url: String?): Int {
        // The engine's result code is returned as is; no listener event is raised here.
        return this.txLivePlayer.switchStream(url)
    }

}
