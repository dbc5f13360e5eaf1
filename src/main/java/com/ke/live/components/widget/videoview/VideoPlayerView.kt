/*
 * Wraps a VodPlayerController that renders into a TXCloudVideoView, with playback driven by a
 * BKVideoBoxController from the same layout. The controller is created first and bound to both
 * views once the layout is inflated. Apart from auto-play, every playback call is forwarded to the
 * box controller.
 */
package com.ke.live.components.widget.videoview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.ke.live.components.R
import com.ke.live.framework.core.video.player.VodPlayerController
import com.ke.live.presenter.bean.VideoInfoBean
import com.ke.live.presenter.bean.state.VideoState
import com.tencent.rtmp.ui.TXCloudVideoView

class VideoPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var mPlayerController: VodPlayerController

    /**
     * 视频播放回调
     */
    interface IVideoPlayTimeChangeListener {
        /**
         * 播放更新回调
         */
        fun onUpdate(currTime: Int, duration: Int)
    }


    /**
     * The player view and the box controller can only be bound after inflate, since both are
     * looked up in the inflated layout.
     */
    init {
        mPlayerController = VodPlayerController.build(context)
        View.inflate(context, R.layout.view_video_player, this)
        mPlayerController.setPlayerView(findViewById<TXCloudVideoView>(R.id.cloud_video_view))
        mPlayerController.setRenderMode(1)
        findViewById<BKVideoBoxController>(R.id.video_controller).bindVideoPlayer(mPlayerController)
    }

    /**
     * Stops playback through the box controller first, then destroys the render view.
     */
    fun destroy() {
        findViewById<BKVideoBoxController>(R.id.video_controller).stop(true)
        findViewById<TXCloudVideoView>(R.id.cloud_video_view).onDestroy()
    }

    fun isHiddenControlPanel(z: Boolean) {
        findViewById<BKVideoBoxController>(R.id.video_controller).isHiddenControlPanel(z)
    }

    fun isPlaying() {
        findViewById<BKVideoBoxController>(R.id.video_controller).isPlaying()
    }

    fun pause() {
        findViewById<BKVideoBoxController>(R.id.video_controller).pause()
    }

    fun resume() {
        findViewById<BKVideoBoxController>(R.id.video_controller).resume()
    }

    /**
     * Auto-play goes straight to the player controller rather than through the box controller.
     */
    fun setAutoPlay(z: Boolean) {
        mPlayerController.setAutoPlay(z)
    }

    fun setDataSource(videoInfo: VideoInfoBean) {
        findViewById<BKVideoBoxController>(R.id.video_controller).setDataSource(videoInfo)
    }

    fun setVideoMute(z: Boolean) {
        findViewById<BKVideoBoxController>(R.id.video_controller).setVolumeSilence(z)
    }

    fun setVideoOperationListener(listener: BKVideoBoxController.IBKVideoOperationListener) {
        findViewById<BKVideoBoxController>(R.id.video_controller).setVideoOperationListener(listener)
    }

    /**
     * Hands an externally supplied VideoState to the box controller to apply.
     */
    fun syncOperation(operation: VideoState) {
        findViewById<BKVideoBoxController>(R.id.video_controller).syncOperation(operation)
    }

    /**
     * Function identifiers for volume, play/pause and the seek bar.
     */
    companion object {
        const val VIDEO_FUNCTION_VOICE = 1001
        const val VIDEO_FUNCTION_PLAY_PAUSE = 1002
        const val VIDEO_FUNCTION_SEEK_BAR = 1003
    }
}
