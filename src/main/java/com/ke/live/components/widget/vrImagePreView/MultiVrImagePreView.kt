/*
 * A FrameLayout that pages through VR images in a ViewPager2, shows an "n/total" label, and keeps
 * the selected page in sync with a shared state store in both directions. Call setComponentInfo
 * and setLifecycleOwner before initView, which restores any cached state, wires the adapter and
 * page callback, then moves the pager to the stored index. Page changes and delegate callbacks are
 * debounced through SendHandler: each post cancels any pending STATE_SEND and schedules a new one
 * 200 ms later. Store observers are added on attach and removed on detach.
 */
package com.ke.live.components.widget.vrImagePreView

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.ke.live.architecture.adapter.ReactiveAdapter
import com.ke.live.architecture.data.ObservableList
import com.ke.live.architecture.ktx.StoreCreateLazy
import com.ke.live.basemodule.tools.LLog
import com.ke.live.components.R
import com.ke.live.components.adapter.MultiVrImageDelegate
import com.ke.live.components.widget.ComponentInterface
import com.ke.live.presenter.bean.VrImageInfoBean
import com.ke.live.presenter.bean.state.BaseComponent
import com.ke.live.presenter.bean.state.ComponentState
import com.ke.live.presenter.bean.state.VrImageSetState
import com.ke.live.presenter.bean.state.VrImageState
import com.ke.live.presenter.store.LiveStateStore
import com.ke.live.presenter.store.UIConfigGlobalStore
import com.ke.live.presenter.widget.xtv.XTextView
import java.lang.ref.WeakReference

class MultiVrImagePreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ComponentInterface {
    private val liveStateStore: LiveStateStore by StoreCreateLazy(LiveStateStore::class.java)

    private var mComponentId: String = ""
    private var mNavTab: String = ""
    /**
     * Index -1 means no page has been synced yet. syncCurrentIndex turns any negative index into
     * 0. initView or the store observer may replace this object entirely.
     */
    private var currState: VrImageSetState = VrImageSetState(-1, null)
    /**
     * This is the page last reported by onPageSelected. SendHandler compares against it to drop
     * messages for pages the user has already left.
     */
    private var currPosition = 0
    private lateinit var handler: SendHandler

    companion object {
        const val TAG = "MultiImagePreView"
        const val STATE_SEND: Int = 1
    }

    /**
     * Delivers a delayed state update only if the view still exists and its position matches.
     */
    class SendHandler(view: MultiVrImagePreView) : Handler() {
        /**
         * The view is held weakly so a queued delayed message does not keep it reachable.
         */
        private var weakReference: WeakReference<MultiVrImagePreView> =
            WeakReference(view)

        override fun handleMessage(msg: Message) {
            if (msg.what == STATE_SEND) {
                val multiImagePreView = weakReference.get()
                // For example, if the user lands on page 4 but has swiped to 5 before the 200 ms
                // pass, the message carries arg1 = 4 while currPosition = 5, so it is ignored.
                if (multiImagePreView != null && multiImagePreView.currPosition == msg.arg1) {
                    multiImagePreView.updateVrImageState(
                        msg.arg1,
                        msg.obj as VrImageState
                    )
                }
            }
        }

    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_multi_vr_image_preview, this)
        handler = SendHandler(this)
    }

    /**
     * This reports a page change with a false flag. Removing pending messages first means only the
     * latest request within 200 ms is delivered.
     */
    private fun pullUpdateStateTask(toPosition: Int) {
        val msg: Message = handler.obtainMessage()
        msg.what = STATE_SEND
        msg.arg1 = toPosition
        msg.obj = VrImageState(toPosition, false)
        handler.removeMessages(STATE_SEND)
        handler.sendMessageDelayed(msg, 200)
    }

    /**
     * Nothing happens when the pager already shows currState.index. Otherwise the index is clamped
     * to 0 if negative and reported, and the pager is moved. A real move fires onPageSelected.
     */
    private fun syncCurrentIndex() {
        val prePosition = currState.index
        if (prePosition != findViewById<ViewPager2>(R.id.view_pager).currentItem) {
            if (currState.index < 0) {
                currState.index = 0
                pullUpdateStateTask(currState.index)
            }
            findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(currState.index)
        }
    }

    private fun updateVrImageState(
        index: Int,
        vrImageState: VrImageState
    ) {
        // currState is mutated in place. It reaches the store only while visible; otherwise it
        // waits for setComponentVisiable(true).
        currState.index = index
        currState.state = vrImageState
        if (isVisibleToUser) {
            liveStateStore.updateComponentInfo(mNavTab, currState)
        }
    }

    override fun getComponentState(): BaseComponent {
        return currState
    }

    private var isVisibleToUser = false

    override fun setComponentVisiable(visible: Boolean) {
        // Repeated calls with the same value are ignored. Becoming visible publishes whatever
        // state built up while hidden.
        if (visible == isVisibleToUser) return
        isVisibleToUser = visible
        if (isVisibleToUser) {
            liveStateStore.updateComponentInfo(mNavTab, currState)
        }
    }

    private var mLifecycleOwner: LifecycleOwner? = null

    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        mLifecycleOwner = lifecycleOwner
    }

    fun initView(dataSet: ObservableList<VrImageInfoBean>) {
        // Both checks require setLifecycleOwner and setComponentInfo to have been called first.
        if (mLifecycleOwner == null) throw java.lang.IllegalStateException("lifecycleOwner 不能为空！")
        if (TextUtils.isEmpty(mComponentId)) throw java.lang.IllegalStateException("ComponentId 不能为空！")

        val cacheComponent = liveStateStore.getComponentStateByCache(mComponentId)
        // A cached entry replaces the default only when it is a VrImageSetState.
        if (cacheComponent is VrImageSetState) {
            currState = cacheComponent
        }

        // The delegate's callback uses the same debounce but carries the delegate's own state
        // flag. It shares the single STATE_SEND slot, so a swipe cancels a pending delegate update
        // and the reverse.
        val imageEditingDelegate = MultiVrImageDelegate(dataSet, mComponentId) { position, state ->
            val msg: Message = handler.obtainMessage()
            msg.what = STATE_SEND
            msg.arg1 = position
            msg.obj = VrImageState(position, state)
            handler.removeMessages(STATE_SEND)
            handler.sendMessageDelayed(msg, 200)
        }
        findViewById<ViewPager2>(R.id.view_pager).adapter = ReactiveAdapter(
            imageEditingDelegate, mLifecycleOwner!!
        )
        // This placeholder stays until the first onPageSelected sets the real count.
        findViewById<XTextView>(R.id.tv_label).text = "0/0"
        findViewById<ViewPager2>(R.id.view_pager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                LLog.d(TAG, "[yjh]... onPageSelect:${position + 1}/${dataSet.size}")
                findViewById<XTextView>(R.id.tv_label).text =
                    "${position + 1}/${dataSet.size}"
                currPosition = position

                // The index is updated at once so repeat callbacks for the same page do not post
                // again. The full state follows after the delay.
                if (currState.index != position) {
                    pullUpdateStateTask(position)
                    currState.index = position
                }
            }
        })
        // This runs after the callback is registered, so moving the pager here updates the label
        // and currPosition.
        syncCurrentIndex()
    }

    override fun onAttachedToWindow() {
        // mNavTab must already be set. If the store has no LiveData for it, nothing is observed.
        liveStateStore.getComponentState(mNavTab)?.observeForever(stateObserver)
        uiConfigStore.isHiddenUIFrameLV.observeForever(hiddenUIFrameObserver)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        liveStateStore.getComponentState(mNavTab)?.removeObserver(stateObserver)
        uiConfigStore.isHiddenUIFrameLV.removeObserver(hiddenUIFrameObserver)
        super.onDetachedFromWindow()
    }

    private lateinit var stateObserver: Observer<ComponentState>
    private lateinit var hiddenUIFrameObserver: Observer<Boolean>
    private val uiConfigStore: UIConfigGlobalStore by StoreCreateLazy(UIConfigGlobalStore::class.java)

    /**
     * Init blocks run in declaration order, so both observers are assigned during construction,
     * before any attach.
     */
    init {
        hiddenUIFrameObserver = Observer {
            it?.let {
                findViewById<XTextView>(R.id.tv_label).visibility = if (it) GONE else VISIBLE
            }
        }
        stateObserver = Observer {
            // This ignores updates for other components and those marked isSelfControl. It then
            // adopts the store's object as currState and moves the pager to match.
            if (it != null && it.componentId == mComponentId && !it.isSelfControl) {
                if (it.component is VrImageSetState) {
                    currState = it.component as VrImageSetState
                    syncCurrentIndex()
                }
            }
        }
    }

    /**
     * This must be called before initView and before the view is attached, because both use these
     * ids.
     */
    override fun setComponentInfo(
        navTab: String,
        componentId: String
    ) {
        mNavTab = navTab
        mComponentId = componentId
    }

}
