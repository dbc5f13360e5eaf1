/*
 * Shows a swipeable pager of videos with a "current/total" page label, and keeps the selected page
 * and its playback state in step with a shared live state store keyed by navigation tab. Callers
 * must set the component info and lifecycle owner before initView, which builds the adapter,
 * restores any cached or stored state and aligns the pager. A page swipe schedules a delayed
 * default state through SendHandler. That state is written to the store only if the page is still
 * current and the view is visible. States arriving from other components move the pager instead,
 * and each applied state republishes on a global bus whether the current video is playing.
 */
package com.ke.live.components.widget.videoview

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2

import app.bus.LiveBus

import com.ke.live.architecture.adapter.ReactiveAdapter
import com.ke.live.architecture.data.ObservableList
import com.ke.live.architecture.ktx.StoreCreateLazy
import com.ke.live.basemodule.tools.LLog
import com.ke.live.basemodule.utils.GlobalCoreParameter
import com.ke.live.components.R
import com.ke.live.components.adapter.MultiVideoDelegate
import com.ke.live.components.widget.ComponentInterface
import com.ke.live.presenter.bean.VideoInfoBean
import com.ke.live.presenter.bean.state.BaseComponent
import com.ke.live.presenter.bean.state.ComponentState
import com.ke.live.presenter.bean.state.VideoSetState
import com.ke.live.presenter.bean.state.VideoState
import com.ke.live.presenter.store.LiveStateStore
import com.ke.live.presenter.store.UIConfigGlobalStore
import com.ke.live.presenter.utils.IntervalControl
import com.ke.live.presenter.widget.xtv.XTextView

import java.lang.ref.WeakReference

class MultiVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), ComponentInterface, LifecycleObserver {
    /**
     * Required by initView, which throws while it is null; it is set through setLifecycleOwner.
     */
    private var mLifecycleOwner: LifecycleOwner? = null
    private var handler: SendHandler
    private val liveStateStore by StoreCreateLazy(LiveStateStore::class.java)
    private val uiConfigStore by StoreCreateLazy(UIConfigGlobalStore::class.java)

    private var hiddenUIFrameObserver: Observer<Boolean>
    private var mNavTab: String = "" // 导航tab名称
    private var mComponentId: String = "" // 多专辑组件id
    private var isVisibleToUser = false // 是否对用户可见
    private var control = IntervalControl()
    private var pauseLiveData: MutableLiveData<Boolean>? = null

    /**
     * Holds the selected page index plus that page's video state. Index -1 means no page has been
     * aligned yet, and syncCurrentIndex turns it into 0.
     */
    private var currState = VideoSetState(-1, null)

    private var currPosition = 0

    /**
     * Applies only states for this component that it did not produce itself, so its own reports to
     * the store do not loop back into the pager.
     */
    private val videoStateObserver = Observer<ComponentState> {
        if (it == null) {
            return@Observer
        }
        if (it.componentId == mComponentId) {
            // 来自其它组件的同步状态
            if (!it.isSelfControl && it.component is VideoSetState) {
                val setState = it.component as VideoSetState
                setCurrState(setState)
                LLog.d(TAG, "syncState syncVideoState")
                syncCurrentIndex()
            }
        }
    }

    /**
     * Puts the page label lower (bias 0.38) for the portrait vertical style and higher (0.2)
     * otherwise. In that style the pager height is also set to its width, inside post so the width
     * has already been measured.
     */
    private val liveDisplayStyleObserver = Observer<String> {
        if (it != null) {
            val ratio = if (it == "style_portrait_vertical") {
                0.38f
            } else {
                0.2f
            }
            setPageLabelLocation(ratio)
            var pager = findViewById<ViewPager2>(R.id.view_pager)
            pager.post(Runnable {
                if (it == "style_portrait_vertical") {
                    pager = findViewById(R.id.view_pager)
                    pager.let { ViewPager ->
                        val layoutParams = ViewPager.layoutParams
                        layoutParams.height = findViewById<ViewPager2>(R.id.view_pager).width
                    }
                }
            })
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_multi_video, this)
        handler = SendHandler(this)
        // Hides the page label while the UI frame is hidden and shows it again otherwise.
        hiddenUIFrameObserver = Observer<Boolean> {
            if (it != null) {
                val tvLabel = findViewById<XTextView>(R.id.tv_label)
                tvLabel.visibility = if (it) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Holds the view weakly so a pending delayed message does not keep a detached view alive. A
     * message is dropped if the pager has moved off its index before it fires.
     */
    class SendHandler(view: MultiVideoView) : Handler() {
        private var weakReference: WeakReference<MultiVideoView>

        init {
            weakReference = WeakReference(view)
        }

        override fun handleMessage(msg: Message) {
            if (msg.what == STATE_SEND) {
                val view = weakReference.get()
                view?.apply {
                    if (findViewById<ViewPager2>(R.id.view_pager).currentItem != msg.arg1) {
                        return@apply
                    }
                    updateVideoState(msg.arg1, msg.obj as VideoState)
                }
            }
        }
    }

    private fun initDefaultVideoSetState() {
        val setComponentInfo = liveStateStore.getComponentState(mNavTab)
        setComponentInfo?.apply {
            val data = value
            if (data != null && data.componentId == mComponentId && data.component is VideoSetState) {
                setCurrState(data.component as VideoSetState)
            }
        }
    }

    /**
     * Signals the pages through the shared pause LiveData and marks the current state as not
     * playing; the playing flag on the bus is not republished here.
     */
    private fun pauseCurrentVideo() {
        pauseLiveData?.value = true
        currState.videoState?.status = 0
    }


    /**
     * 延迟发送切换页面后的视频状态
     */
    private fun pullUpdateStateTask(index: Int) {
        // Each newly selected page starts from a paused, unmuted state at time 0.
        val videoState = VideoState()
        videoState.status = 0
        videoState.mute = false
        videoState.timePosition = 0f

        val msg: Message = handler.obtainMessage()
        msg.what = STATE_SEND
        msg.arg1 = index
        msg.obj = videoState
        // Only the latest selection survives: swiping across three pages within 200 ms reports
        // only the last one.
        handler.removeMessages(STATE_SEND)
        handler.sendMessageDelayed(msg, 200)
    }

    private fun setCurrState(currState: VideoSetState) {
        this.currState = currState
        updateVideoPlayingState(this.currState.videoState?.status)
    }

    internal fun setPageLabelLocation(value: Float) {
        val root = findViewById<ConstraintLayout>(R.id.root_constraint_layout)
        val cst = ConstraintSet()
        cst.clone(root)
        cst.setVerticalBias(R.id.tv_label, value)
        cst.applyTo(root)
    }

    /**
     * Moves the pager to the stored index when the two differ. An unset index (-1) is first
     * normalised to 0, and a default state for page 0 is scheduled.
     */
    private fun syncCurrentIndex() {
        if (this.currState.index != findViewById<ViewPager2>(R.id.view_pager).currentItem) {
            if (this.currState.index < 0) {
                this.currState.index = 0
                pullUpdateStateTask(0)
            }
            findViewById<ViewPager2>(R.id.view_pager).currentItem = this.currState.index
        }
    }

    /**
     * Playing means status equals 1. The bus value is posted only when it differs, so a null bus
     * value with a non-playing state still posts false once.
     */
    private fun updateVideoPlayingState(integer: Int?) {
        val stateLiveData = LiveBus.get("localVideoPlayingState")
        val b = (stateLiveData.value as Boolean?)
        val playing = integer != null && integer == 1
        if (b != playing) {
            stateLiveData.post(playing)
        }
    }

    /**
     * Ignored while hidden, so pages scrolled or reported off screen never overwrite the store.
     */
    private fun updateVideoState(index: Int, videoState: VideoState) {
        if (isVisibleToUser) {
            setCurrState(VideoSetState(index, videoState))
            liveStateStore.updateComponentInfo(mNavTab, currState)
            updateVideoPlayingState(this.currState.videoState?.status)
        }
    }

    override fun getComponentState(): BaseComponent {
        return currState
    }

    /**
     * Throws IllegalStateException if the lifecycle owner or the component id is missing. State
     * from the id-keyed cache is applied first. It is then replaced by the tab's current store
     * state when that state belongs to this component.
     */
    fun initView(dataSet: ObservableList<VideoInfoBean>) {
        if (mLifecycleOwner == null) {
            throw IllegalStateException("lifecycleOwner 不能为空！")
        }
        if (TextUtils.isEmpty(mComponentId)) {
            throw IllegalStateException("ComponentId 不能为空！")
        }

        val oldState = liveStateStore.getComponentStateByCache(mComponentId)
        if (oldState is VideoSetState) {
            setCurrState(oldState)
        }

        // A new pause channel is created on each initView and shared by all pages the delegate
        // builds.
        pauseLiveData = MutableLiveData()
        findViewById<ViewPager2>(R.id.view_pager).adapter = ReactiveAdapter(
            MultiVideoDelegate(dataSet, mNavTab, mComponentId, pauseLiveData!!) { index, videoState ->
                updateVideoState(index, videoState)
            },
            mLifecycleOwner!!
        )
        findViewById<XTextView>(R.id.tv_label).text = "0/0"
        findViewById<XTextView>(R.id.tv_label).visibility = View.GONE
        findViewById<ViewPager2>(R.id.view_pager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                // The label is 1-based: position 2 of 5 items shows "3/5".
                val curPosition = position + 1
                LLog.d(TAG, "[dev]... onPageSelect:" + curPosition + "/" + dataSet.size)
                findViewById<XTextView>(R.id.tv_label).text = curPosition.toString() + "/" + dataSet.size
                // Shown only with more than one item and the UI frame not hidden; INVISIBLE rather
                // than GONE keeps its space in the layout.
                findViewById<XTextView>(R.id.tv_label).visibility =
                    if (dataSet.size > 1 && uiConfigStore.isHiddenUIFrameLV.value != true) View.VISIBLE else View.INVISIBLE
                // Records the new index at once, so that later selections and syncCurrentIndex
                // compare against the page the user is on.
                if (currState.index != position) {
                    pullUpdateStateTask(position)
                    currState.index = position
                }
            }
        })
        // 初始化状态
        initDefaultVideoSetState()
        // 对齐currentItem
        syncCurrentIndex()
    }

    /**
     * The store LiveData is looked up by tab, so setComponentInfo must run before attach. Each
     * forever observer is paired with a removal in onDetachedFromWindow.
     */
    override fun onAttachedToWindow() {
        liveStateStore.getComponentState(mNavTab)?.observeForever(videoStateObserver)
        uiConfigStore.liveDisplayStyleLV.observeForever(liveDisplayStyleObserver)
        uiConfigStore.isHiddenUIFrameLV.observeForever(hiddenUIFrameObserver)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        liveStateStore.getComponentState(mNavTab)?.removeObserver(videoStateObserver)
        uiConfigStore.liveDisplayStyleLV.removeObserver(liveDisplayStyleObserver)
        uiConfigStore.isHiddenUIFrameLV.removeObserver(hiddenUIFrameObserver)
        super.onDetachedFromWindow()
    }

    override fun setComponentInfo(navTab: String, componentId: String) {
        this.mNavTab = navTab
        this.mComponentId = componentId
    }

    /**
     * Acts only on a change. Becoming visible re-reports the current state only when
     * GlobalCoreParameter.isManualClick() is true, and becoming hidden pauses playback.
     */
    override fun setComponentVisiable(visiable: Boolean) {
        if (visiable != isVisibleToUser) {
            LLog.d(TAG, "[dev]... setComponentVisiable visiable: $visiable")
            if (visiable && GlobalCoreParameter.isManualClick()) {
                // 组件可见时重新上报当前状态
                val videoState = currState
                liveStateStore.updateComponentInfo(mNavTab, videoState)
            } else if (!visiable) {
                pauseCurrentVideo()
            }
            isVisibleToUser = visiable
        }
    }

    /**
     * Registers this view with the owner's lifecycle. A null owner is stored without registering,
     * and initView will then throw.
     */
    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        mLifecycleOwner = lifecycleOwner
        if (lifecycleOwner != null) {
            lifecycleOwner.lifecycle.addObserver(this)
        }
    }

    companion object {
        const val TAG = "MultiVideoView"
        const val STATE_SEND = 1
    }
}
