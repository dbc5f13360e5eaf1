/*
 * Puts play, mute and seek controls over a VodPlayerController. It keeps its own playing and mute
 * flags, and these set the selected state of the two icons. Each user action first changes the
 * player and the flags; report then builds a VideoState from the flags and the player's current
 * time and hands it to the listener. syncOperation applies a room state through the same pause,
 * resume and mute methods but never calls report, so an applied state is not sent back.
 * bindVideoPlayer and setDataSource must come before playback can start.
 */
package com.ke.live.components.widget.videoview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import com.ke.live.components.R
import com.ke.live.framework.core.video.player.VodPlayerController
import com.ke.live.presenter.bean.VideoInfoBean
import com.ke.live.presenter.bean.state.VideoState

/**
 * The control panel over a video component's player: play/pause, mute and the seek bar. What the
 * user does is told to the operation listener as the video's state (VideoState: status 1 playing,
 * mute, position in seconds); a state from the room is applied with syncOperation.
 */
class BKVideoBoxController @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /** Hears the user's operations on the video. */
    fun interface IBKVideoOperationListener {
        fun onOperation(state: VideoState)
    }

    private var player: VodPlayerController? = null
    private var dataSource: VideoInfoBean? = null
    private var listener: IBKVideoOperationListener? = null
    private var mute = false
    private var playing = false
    private var uiStyle: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_bk_video_box_controller, this)
        findViewById<ImageView>(R.id.iv_play).setOnClickListener {
            // The toggle follows the local flag, not the player's own state.
            if (playing) pause() else resume()
            report()
        }
        findViewById<ImageView>(R.id.iv_mute).setOnClickListener {
            setVolumeSilence(!mute)
            report()
        }
        findViewById<SeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The seek happens only when the drag ends; progress changes during the drag are
                // ignored.
                player?.seek(seekBar.progress)
                report()
            }
        })
    }

    fun bindVideoPlayer(controller: VodPlayerController) {
        player = controller
    }

    fun setDataSource(videoInfo: VideoInfoBean) {
        dataSource = videoInfo
        // A new source resets the flag and the icon but neither stops nor restarts the player.
        playing = false
        updatePanel()
    }

    fun setVideoOperationListener(listener: IBKVideoOperationListener?) {
        this.listener = listener
    }

    fun isPlaying(): Boolean = playing

    fun pause() {
        player?.pause()
        playing = false
        updatePanel()
    }

    /** Plays the video (started from its address the first time). */
    fun resume() {
        // With no player, or with no URL before the first start, the method returns before the
        // flag changes, so the panel still shows paused.
        val controller = player ?: return
        if (controller.isStarted) {
            controller.resume()
        } else {
            val url = dataSource?.videoUrl ?: return
            controller.startPlay(url)
        }
        playing = true
        updatePanel()
    }

    fun stop(clear: Boolean) {
        player?.stopPlay(clear)
        playing = false
        updatePanel()
    }

    fun setVolumeSilence(silence: Boolean) {
        mute = silence
        player?.setMute(silence)
        updatePanel()
    }

    fun isHiddenControlPanel(hidden: Boolean) {
        findViewById<View>(R.id.video_control_panel).visibility = if (hidden) View.GONE else View.VISIBLE
    }

    fun setUiStyle(style: String) {
        uiStyle = style
    }

    /** Applies the room's state of the video: playing or not, mute, position. */
    fun syncOperation(operation: VideoState) {
        setVolumeSilence(operation.mute)
        // A position of 0 or less skips the seek, so the player keeps its current position.
        if (operation.timePosition > 0f) {
            player?.seek(operation.timePosition)
        }
        // Any status other than 1 pauses.
        if (operation.status == 1) resume() else pause()
    }

    private fun report() {
        val state = VideoState()
        state.status = if (playing) 1 else 0
        state.mute = mute
        // Without a player, the reported position is 0.
        state.timePosition = player?.currentPlaybackTime ?: 0f
        listener?.onOperation(state)
    }

    private fun updatePanel() {
        findViewById<ImageView>(R.id.iv_play).isSelected = playing
        findViewById<ImageView>(R.id.iv_mute).isSelected = mute
    }
}
