/*
 * Shows a swipeable set of images in a ViewPager2 and keeps the selected page and its image state
 * in step with a shared LiveStateStore entry for one nav tab and component. Callers must call
 * setLifecycleOwner and setComponentInfo before initView, because initView throws without them and
 * attaching looks up the store entry by tab. Page changes and image-state reports from the page
 * delegate become messages on SendHandler; only the newest one stays queued, and it is applied
 * only if its page is still shown. Store updates come back through observers that are registered
 * on attach and removed on detach, and they move the pager to the stored index.
 */
package com.ke.live.components.widget.imagePreView

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ke.live.architecture.adapter.ReactiveAdapter
import com.ke.live.architecture.data.ObservableList
import com.ke.live.architecture.ktx.StoreCreateLazy
import com.ke.live.basemodule.tools.LLog
import com.ke.live.basemodule.utils.GlobalCoreParameter
import com.ke.live.components.R
import com.ke.live.components.adapter.MultiImageDelegate
import com.ke.live.components.widget.ComponentInterface
import com.ke.live.presenter.bean.ImageInfoBean
import com.ke.live.presenter.bean.state.BaseComponent
import com.ke.live.presenter.bean.state.ComponentState
import com.ke.live.presenter.bean.state.ImageSetState
import com.ke.live.presenter.bean.state.ImageState
import com.ke.live.presenter.store.LiveStateStore
import com.ke.live.presenter.store.UIConfigGlobalStore
import com.ke.live.presenter.widget.xtv.XTextView
import java.lang.ref.WeakReference

class MultiImagePreView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ComponentInterface {
    /**
     * No-op by default, so pages can change before setPageSelectedListener is called.
     */
    private var pageSelectCallback: ((position: Int) -> Unit) = {}
    private val liveStateStore: LiveStateStore by StoreCreateLazy(LiveStateStore::class.java)
    private val uiConfigStore: UIConfigGlobalStore by StoreCreateLazy(UIConfigGlobalStore::class.java)

    /**
     * Created with no looper argument, so messages run on the looper of the thread that builds the
     * view.
     */
    private val handler = SendHandler(this)

    private var mNavTab: String = ""
    private var mComponentId: String = ""
    /**
     * Index -1 means no page has been synced yet; syncCurrentIndex turns any negative index into
     * 0.
     */
    private var currState = ImageSetState(-1, ImageState.initImageState())
    /**
     * Local state changes are written to the store only while this is true.
     */
    private var isVisibleToUser: Boolean = false
    private var mLifecycleOwner: LifecycleOwner? = null

    companion object {
        const val STATE_SEND = 1
        const val TAG = "MultiImagePreView"
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_multi_image_preview, this)

    }

    /**
     * Holds the view weakly so a queued message does not keep a detached view reachable; if the
     * view is gone, the message is dropped.
     */
    class SendHandler(view: MultiImagePreView) : Handler() {
        private val weakReference: WeakReference<MultiImagePreView> = WeakReference(view)
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                STATE_SEND -> {
                    weakReference.get()?.run {
                        val currentItem = findViewById<ViewPager2>(R.id.view_pager)
                            .currentItem
                        val itemIndexCurr = msg.arg1
                        // Only apply the state if the page is still the one shown
                        if (currentItem == itemIndexCurr) {
                            val imageState = msg.obj as ImageState
                            updateImageState(itemIndexCurr, imageState)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads ViewPager2's inner RecyclerView by reflection and returns null if any step throws.
     */
    private fun getRecycleView(): RecyclerView? {
        return try {
            val viewPager2 = findViewById<ViewPager2>(R.id.view_pager)
            // ViewPager2 keeps its inner RecyclerView in a private field
            val declaredField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            declaredField.isAccessible = true

            return declaredField.get(viewPager2) as RecyclerView
         } catch (e: Exception) {
             Log.e(TAG, "getRecycleView exception: ${e.message}")
            null
        }
    }

    /**
     * Takes the store's current state for the tab only when it belongs to this component and is an
     * ImageSetState; otherwise currState is left unchanged.
     */
    private fun initDefaultImageSetState() {
        liveStateStore.getComponentState(mNavTab)?.value?.run {
            if (componentId == mComponentId && component is ImageSetState) {
                currState = component as ImageSetState
            }
        }
    }

    /**
     * Queues a reset state (scale 1, focus at the centre, 0.5/0.5) for the given page.
     */
    private fun pullUpdateStateTask(itemIndexCurr: Int) {
        val focusPoint = PointF(0.5f, 0.5f)
        val imageState = ImageState(1f, focusPoint.x, focusPoint.y)
        handler.apply {
            obtainMessage().apply {
                what = STATE_SEND
                arg1 = itemIndexCurr
                obj = imageState
                // Resolves to the handler and clears any pending STATE_SEND, so only this latest
                // message stays queued; the new message is not yet queued, so it is not removed.
                removeMessages(STATE_SEND)
                sendMessage(this)
            }
        }
    }

    private fun resetTouchSlop() {
        try {
            // Enlarge the RecyclerView's touch slop through reflection
            RecyclerView::class.java.getDeclaredField("mTouchSlop")?.apply {
                isAccessible = true
                // 8 * 16 = 128 px, so a drag must go past 128 px before the pager takes it; a null
                // RecyclerView makes this throw, and the catch logs it.
                setInt(getRecycleView(), 8 * 16)
            }
        } catch (e: Exception) {
            Log.e(TAG, "resetTouchSlop exception: ${e.message}")
        }
    }


    /**
     * Copies the root layout's constraints, changes only the label's vertical bias, and writes
     * them back.
     */
    private fun setPageLabelLocation(location: Float) {
        val constraintSet = ConstraintSet()
        constraintSet.apply {
            clone(findViewById<ConstraintLayout>(R.id.root_constraint_layout))
            setVerticalBias(R.id.tv_label, location)
            applyTo(findViewById<ConstraintLayout>(R.id.root_constraint_layout))
        }
    }

    /**
     * Moves the pager to currState.index when the two differ and reports the new page to the
     * listener.
     */
    private fun syncCurrentIndex() {

        val findViewById = findViewById<ViewPager2>(R.id.view_pager)
        if (currState.index != findViewById.currentItem) {
            // Example: index -1 with the pager on 0 becomes 0; a reset for page 0 is queued only
            // if the tab's current store value is not the store's lastComponentState.
            if (currState.index < 0) {
                currState.index = 0
                if (liveStateStore.getComponentState(mNavTab)
                        ?.value != liveStateStore.lastComponentState
                ) {
                    pullUpdateStateTask(0)
                }
            }
            findViewById.currentItem = currState.index
            pageSelectCallback.invoke(currState.index)
            LLog.d(TAG, "hashcode:$this  currState: ${currState.index}")
        }
        // Runs even when the index already matches, so visible pages rebind to the current state.
        findViewById.adapter?.notifyDataSetChanged()
    }

    /**
     * Always replaces currState, but pushes to the store only while visible.
     */
    private fun updateImageState(index: Int, imageState: ImageState) {
        val imageSetState = ImageSetState(index, imageState)
        if (isVisibleToUser) {
            liveStateStore.updateComponentInfo(mNavTab, imageSetState)
        }
        currState = imageSetState
    }

    override fun getComponentState(): BaseComponent = currState

    /**
     * Throws IllegalStateException if no lifecycle owner or component id has been set.
     */
    fun initView(dataSet: ObservableList<ImageInfoBean>) {
        if (mLifecycleOwner == null) {
            throw IllegalStateException("lifecycleOwner 不能为空！")
        }
        if (TextUtils.isEmpty(mComponentId)) {
            throw IllegalStateException("ComponentId 不能为空！")
        }
        // A cached state for this component is applied first; initDefaultImageSetState runs later,
        // so a matching live store state overrides it.
        val componentStateByCache = liveStateStore.getComponentStateByCache(mComponentId)
        componentStateByCache?.run {
            if (this is ImageSetState) {
                currState = this
            }
        }
        resetTouchSlop()
        // The delegate reports per-page image states through the same coalescing handler path as
        // page changes.
        val adapter = ReactiveAdapter(MultiImageDelegate(dataSet, mNavTab, mComponentId) { index, imageState ->
            handler.apply {
                obtainMessage().apply {
                    what = STATE_SEND
                    arg1 = index
                    obj = imageState
                    removeMessages(STATE_SEND)
                    sendMessage(this)
                }
            }
        }, mLifecycleOwner!!)
        findViewById<ViewPager2>(R.id.view_pager).apply {
            this.adapter = adapter
        }
        // Starts hidden at 0/0 until the first onPageSelected sets the real count.
        findViewById<XTextView>(R.id.tv_label).apply {
            text = "0/0"
            visibility = View.GONE
        }
        findViewById<ViewPager2>(R.id.view_pager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                pageSelectCallback.invoke(position)
                LLog.d(TAG, "[jdoe]... onPageSelect:${position + 1}/${dataSet.size}")
                findViewById<XTextView>(R.id.tv_label).apply {
                    text = "${position + 1}/${dataSet.size}"
                    // Example: page 3 of 5 shows "3/5"; the label is invisible for one image or
                    // fewer, or while the UI frame is hidden.
                    visibility = if (dataSet.size <= 1 || uiConfigStore.isHiddenUIFrameLV.value == true) View.INVISIBLE else View.VISIBLE
                }
                // Records the new index at once, but the queued reset is applied only if this page
                // is still current when the message runs.
                if (currState.index != position) {
                    pullUpdateStateTask(position)
                    currState.index = position
                }
            }
        })
        initDefaultImageSetState()
        syncCurrentIndex()
    }

    /**
     * Applies store changes for this component unless the state has isSelfControl set, then moves
     * the pager to match.
     */
    private val imageStateObserver = Observer { it: ComponentState? ->
        it?.run {
            if ((this.componentId == mComponentId) && !isSelfControl && component is ImageSetState) {
                currState = component as ImageSetState
                Log.d(TAG, "syncState syncImageState")
                syncCurrentIndex()
            }
        }
    }
    private val hiddenUIFrameObserver = Observer<Boolean> {
        it?.run {
            // Shows the label again whenever the frame is shown, whatever the image count.
            findViewById<XTextView>(R.id.tv_label).visibility = if (it) View.GONE else View.VISIBLE
        }
    }
    /**
     * Nudges the inner RecyclerView by 1 px only once a page has been synced, then puts the label
     * at bias 0.38 for "style_portrait_vertical" and 0.2 for any other style.
     */
    private val displayStyleObserver = Observer<String> { it ->
        it?.run {
            if (currState.index >= 0) {
                getRecycleView()?.smoothScrollBy(1, 0)
            }
            setPageLabelLocation(if (it == "style_portrait_vertical") 0.38f else 0.2f)
        }
    }

    /**
     * observeForever ignores lifecycle, so these observers stay active until onDetachedFromWindow
     * removes them; the tab must already be set or no component observer is added.
     */
    override fun onAttachedToWindow() {
        // 监听共享数据
        liveStateStore.getComponentState(mNavTab)?.observeForever(imageStateObserver)
        uiConfigStore.isHiddenUIFrameLV.observeForever(hiddenUIFrameObserver)
        uiConfigStore.liveDisplayStyleLV.observeForever(displayStyleObserver)
        super.onAttachedToWindow()
    }


    override fun onDetachedFromWindow() {
        liveStateStore.getComponentState(mNavTab)?.removeObserver(imageStateObserver)
        uiConfigStore.isHiddenUIFrameLV.removeObserver(hiddenUIFrameObserver)
        uiConfigStore.liveDisplayStyleLV.removeObserver(displayStyleObserver)
        super.onDetachedFromWindow()
    }

    /**
     * Must be called before the view is attached and before initView.
     */
    override fun setComponentInfo(navTab: String, componentId: String) {
        mNavTab = navTab
        mComponentId = componentId
    }

    /**
     * Repeated calls with the same value do nothing; becoming visible after a manual click pushes
     * currState to the store.
     */
    override fun setComponentVisiable(visiable: Boolean) {
        if (visiable == isVisibleToUser) return
        LLog.d(TAG, "[jdoe]... setComponentVisiable visiable: $visiable")
        if (visiable && GlobalCoreParameter.isManualClick) {
            liveStateStore.updateComponentInfo(mNavTab, currState)
        }
        isVisibleToUser = visiable
    }

    /**
     * Required by initView, which passes it to the adapter.
     */
    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        mLifecycleOwner = lifecycleOwner
    }

    /**
     * Also called by syncCurrentIndex when the stored index moves the pager.
     */
    fun setPageSelectedListener(callback: (position: Int) -> Unit) {
        pageSelectCallback = callback
    }

}
