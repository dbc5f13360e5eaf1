/*
 * Shows a list of videos as rows, each with a player, and keeps every row in step with shared
 * live-room state. At bind, a row subscribes to global UI config streams (controller style, hidden
 * control panel, pause, resume, mute) and drops them at unbind. While attached to a window, it
 * also listens to the tab's component state and the external pause flag. Operations the user does
 * on a player go out through the callback with the row's position. Incoming video states for this
 * component and row position are replayed onto the player.
 */
package com.ke.live.components.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.ke.live.architecture.adapter.ListDelegate
import com.ke.live.architecture.adapter.UnbindableVH
import com.ke.live.architecture.data.ObservableList
import com.ke.live.architecture.ktx.StoreCreateLazy
import com.ke.live.components.R
import com.ke.live.components.widget.videoview.BKVideoBoxController
import com.ke.live.components.widget.videoview.VideoPlayerView
import com.ke.live.presenter.bean.VideoInfoBean
import com.ke.live.presenter.bean.state.ComponentState
import com.ke.live.presenter.bean.state.VideoSetState
import com.ke.live.presenter.bean.state.VideoState
import com.ke.live.presenter.store.LiveStateStore
import com.ke.live.presenter.store.UIConfigGlobalStore

import kotlinx.android.extensions.LayoutContainer

class MultiVideoDelegate(
    list: ObservableList<VideoInfoBean>,
    val mNavTav: String,
    val mComponentId: String,
    val pausePlayLiveData: MutableLiveData<Boolean> = MutableLiveData(),
    val callback: (Int, VideoState) -> Unit
) : ListDelegate<VideoInfoBean>(list) {

    companion object {
        const val TAG = "MultiVideoDelegate"
    }

    /**
     * Created lazily once per delegate, so every row's view holder observes the same config
     * streams.
     */
    private val uiConfigStore by StoreCreateLazy(UIConfigGlobalStore::class.java)

    override fun getLayoutRes(viewType: Int) = R.layout.item_video_player

    override fun onCreateVH(parent: ViewGroup, viewType: Int): UnbindableVH<VideoInfoBean> = ViewHolder(parent, viewType)


    private inner class ViewHolder(parent: ViewGroup, viewType: Int) : UnbindableVH<VideoInfoBean>(parent, viewType),
        LayoutContainer {

        private val liveStateStore by StoreCreateLazy(LiveStateStore::class.java)
        // While the row is in a window, it listens for component state and the pause flag, and
        // removes both listeners on detach. Because these use observeForever with no lifecycle
        // owner, a missed removal would keep the holder reachable and still reacting after it
        // leaves the screen. Detaching also pauses playback, so a row scrolled away does not keep
        // playing.
        val attachStateChangeListener: View.OnAttachStateChangeListener =
            object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    liveStateStore.getComponentState(mNavTav)?.observeForever(videoStateObserver)
                    pausePlayLiveData.observeForever(pausePlayObserver)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    liveStateStore.getComponentState(mNavTav)?.removeObserver(videoStateObserver)
                    pausePlayLiveData.removeObserver(pausePlayObserver)

                    containerView.findViewById<VideoPlayerView>(R.id.video_player).pause()
                }
            }

        // Only an explicit true pauses the player; false or null leave it playing.
        private val pausePlayObserver = Observer<Boolean> {
            if (true == it) {
                containerView.findViewById<VideoPlayerView>(R.id.video_player)?.pause()
            }
        }

        // A state is applied only when four things hold: the component id matches, the state is
        // not self-controlled, its component is a VideoSetState, and its index equals this row's
        // current adapter position. For example, a state with index 2 is synced only by the holder
        // at position 2.
        private val videoStateObserver = Observer<ComponentState> {
            if (it?.getComponentId() == mComponentId) {
                if (!it.isSelfControl() && it.getComponent() is VideoSetState) {
                    val videoSetState = it.getComponent() as VideoSetState
                    if (videoSetState.getIndex() == adapterPosition) {
                        videoSetState.getVideoState()?.let { videoState -> syncVideoState(videoState) }
                    }
                }
            }

        }

        private val hiddenUIFrameObserver = Observer<Boolean> {
            it?.let {
                containerView.findViewById<VideoPlayerView>(R.id.video_player)
                    ?.isHiddenControlPanel(it)
            }
        }

        private val displayStyleObserver = Observer<String> {
            it?.let {
                containerView.findViewById<VideoPlayerView>(R.id.video_player)
                    ?.findViewById<BKVideoBoxController>(R.id.video_controller)
                    ?.setUiStyle(it)
            }
        }

        // Acts on any non-null value, then posts null to clear the one-shot command. When that
        // null arrives, the ?.let skips it, so clearing does not pause again.
        private val pauseVideoObserver = Observer<Boolean> {
            it?.let {
                containerView.findViewById<VideoPlayerView>(R.id.video_player)?.pause()
                val ivMute =
                    containerView.findViewById<VideoPlayerView>(R.id.video_player)
                        ?.findViewById<ImageView>(R.id.iv_mute)
                uiConfigStore.pauseVideoLV.postValue(null)
            }
        }
        // Same one-shot pattern as pause: resume on any non-null value, then clear the stream.
        private val resumeVideoObserver = Observer<Boolean> {
            it?.let {
                containerView.findViewById<VideoPlayerView>(R.id.video_player)
                    ?.resume()
                uiConfigStore.resumeVideoLV.postValue(null)
            }
        }
        // The received value is passed straight through, so true mutes and false unmutes, before
        // the stream is cleared.
        private val muteVideoObserver = Observer<Boolean> {
            it?.let {
                containerView.findViewById<VideoPlayerView>(R.id.video_player)
                    ?.setVideoMute(it)
                uiConfigStore.muteVideoLV.postValue(null)
            }
        }

        override val containerView: View
            get() = itemView


        // Reports the player's operation upward, tagged with this row's current position.
        private fun sendVideoState(videoState: VideoState) {
            callback.invoke(adapterPosition, videoState)
        }

        private fun syncVideoState(videoState: VideoState) {
            containerView.findViewById<VideoPlayerView>(R.id.video_player)
                .syncOperation(videoState)
        }


        // Releases the player and drops each of the five config observers registered in onBind.
        override fun onUnbind() {
            super.onUnbind()
            containerView.findViewById<VideoPlayerView>(R.id.video_player).destroy()
            uiConfigStore.liveDisplayStyleLV.removeObserver(displayStyleObserver)
            uiConfigStore.isHiddenUIFrameLV.removeObserver(hiddenUIFrameObserver)
            uiConfigStore.pauseVideoLV.removeObserver(pauseVideoObserver)
            uiConfigStore.resumeVideoLV.removeObserver(resumeVideoObserver)
            uiConfigStore.muteVideoLV.removeObserver(muteVideoObserver)
        }

        // Register the config observers before the current style is applied, set the data source,
        // and attach listeners. Then replay any video state already stored for this row.
        override fun onBind(data: VideoInfoBean) {
            /**
             * 代码顺序不要改动
             */
            uiConfigStore.liveDisplayStyleLV.observeForever(displayStyleObserver)
            uiConfigStore.isHiddenUIFrameLV.observeForever(hiddenUIFrameObserver)
            uiConfigStore.pauseVideoLV.observeForever(pauseVideoObserver)
            uiConfigStore.resumeVideoLV.observeForever(resumeVideoObserver)
            uiConfigStore.muteVideoLV.observeForever(muteVideoObserver)

            uiConfigStore.liveDisplayStyleLV.value?.let {
                containerView.findViewById<VideoPlayerView>(R.id.video_player)
                    ?.findViewById<BKVideoBoxController>(R.id.video_controller)
                    ?.setUiStyle(it)
            }

            containerView.findViewById<VideoPlayerView>(R.id.video_player)
                .setDataSource(data)
            containerView.findViewById<VideoPlayerView>(R.id.video_player)
                .setVideoOperationListener { operationState ->
                    sendVideoState(operationState)
                }
            containerView?.run {
                // Removing the listener before adding it keeps a rebound holder from registering
                // the same attach listener twice.
                removeOnAttachStateChangeListener(attachStateChangeListener)
                addOnAttachStateChangeListener(attachStateChangeListener)
            }
            // Applies a state that was stored before this row was bound, using the same id, type
            // and index checks as the observer. Unlike the observer, this path does not check
            // isSelfControl.
            liveStateStore.getComponentState(mNavTav)?.value?.let {
                if (it.getComponentId() == mComponentId) {
                    if (it.getComponent() is VideoSetState) {
                        val videoSetState = it.getComponent() as VideoSetState
                        if (videoSetState.getIndex() == adapterPosition) {
                            videoSetState.getVideoState()?.let {
                                syncVideoState(it)
                            }
                        }
                    }
                }
            }

        }
    }
}
