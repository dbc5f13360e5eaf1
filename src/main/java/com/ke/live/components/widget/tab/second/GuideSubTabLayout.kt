/*
 * Shows a horizontally scrolling row of GuideSubTopTab views built from a TabInfo list, and drives
 * which one is selected. inflateInfo rebuilds the row and registers each new tab as a selection
 * listener. A click, or a delayed defaultSelectd call, reaches onSelected. onSelected tells every
 * listener the index and the old and new TabInfo, stores the new one, then scrolls so the chosen
 * tab and one neighbour are in view. Tabs are matched by TabInfo identity, so callers must pass
 * the same instances they gave to inflateInfo.
 */
package com.ke.live.components.widget.tab.second

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import com.ke.live.architecture.ktx.StoreCreateLazy
import com.ke.live.basemodule.tools.LLog
import com.ke.live.basemodule.utils.GlobalConstants
import com.ke.live.basemodule.utils.GlobalCoreParameter
import com.ke.live.basic.utils.UIUtils
import com.ke.live.components.util.GuideDisplayUtil
import com.ke.live.components.widget.tab.bean.TabInfo
import com.ke.live.components.widget.tab.common.ITabLayout
import com.ke.live.presenter.store.UIConfigGlobalStore

import app.bus.LiveBus

import kotlin.math.abs

class GuideSubTabLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) :
        HorizontalScrollView(context, attrs, defStyle),
        ITabLayout<GuideSubTopTab, TabInfo> {

    /**
     * Holds both outside listeners and the current GuideSubTopTab views; inflateInfo replaces only
     * the latter.
     */
    private val tabSelectedChangeListeners: MutableList<ITabLayout.OnTabSelectedListener<TabInfo>> = ArrayList()
    var selectedInfo: TabInfo? = null
        private set
    private var infoList: List<TabInfo>? = null
    val tabList: List<TabInfo>?
        get() = infoList
    private var mHandler: Handler? = null
    /**
     * Width of the first tab that autoScroll measures; it is cached once and then used as the
     * width of every tab in the scroll math.
     */
    private var tabWith: Int = 0
    private val uiConfigStore by StoreCreateLazy(UIConfigGlobalStore::class.java)

    init {
        isVerticalScrollBarEnabled = false;
    }

    private fun autoScroll(info: TabInfo) {
        val guideTab = findTab(info) ?: return

        val pos = infoList!!.indexOf(info)

        val l = IntArray(2)
        guideTab.getLocationInWindow(l)

        if (tabWith == 0) {
            tabWith = guideTab.width
        }
        // Compares the tab's centre in window coordinates with half the display width. A tab right
        // of the middle brings itself and its right neighbour into view; otherwise it brings
        // itself and its left neighbour.
        val middleScrollWidth = if (l[0] + tabWith / 2 >
                GuideDisplayUtil.getDisplayWidthInPx(context) / 2
        ) {
            rangeScrollWidth(pos, 1)
        } else {
            rangeScrollWidth(pos, -1)
        }
        // HorizontalScrollView.scrollTo clamps the target, so an offset past either end stops at
        // the content edge.
        scrollTo(scrollX + middleScrollWidth, 0)
    }

    /**
     * 标签外层所有布局
     */
    private fun getRootLayout(rmAll: Boolean): LinearLayout {
        // The row LinearLayout is created on first use as the only child, so later calls reuse
        // child 0.
        var rootView = getChildAt(0)
        if (rootView == null) {
            rootView = LinearLayout(context)
            rootView.orientation = LinearLayout.HORIZONTAL
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(rootView, params)
        }
        if (rmAll) {
            (rootView as LinearLayout).removeAllViews()
        }
        return rootView as LinearLayout
    }

    internal fun onSelected(selectedInfo: TabInfo, auto: Boolean) {
        try {

            if (this.infoList == null) {
                return
            }
            // Listeners run before selectedInfo is updated so they receive the previous selection
            // as oldInfo; indexOf yields -1 if the TabInfo is not in the list.
            for (listener in tabSelectedChangeListeners) {
                listener.onTabSelectedChange(
                        infoList!!.indexOf(selectedInfo),
                        this.selectedInfo, selectedInfo, auto
                )
            }
            this.selectedInfo = selectedInfo
            autoScroll(selectedInfo)

        } catch (ex: Exception) {
            ex.printStackTrace()
            LLog.e(javaClass.simpleName, "onSelected ex:$ex")
        }
    }

    /**
     * For direction 1 and pos 3 the loop visits index 4, then 3, and adds how much of each is cut
     * off on the right. For -1 it visits 2, then 3, and subtracts the cut-off on the left.
     * Out-of-range indices are skipped, so at either end only the tab itself counts. Example: with
     * tabWith 100, tab 4 visible up to right 40 gives 60 and a fully shown tab 3 gives 0, so the
     * view scrolls 60 px right.
     */
    private fun rangeScrollWidth(pos: Int, direction: Int): Int {
        var offset = 0
        for (i in 0..abs(direction)) {
            val index =
                    if (direction < 0) pos + direction + i else pos + direction - i
            if (index < 0 || index >= infoList!!.size) {
                continue
            }
            if (direction < 0) {
                offset -= scrollWidth(index, false)
            } else {
                offset += scrollWidth(index, true)
            }
        }

        return offset
    }

    /**
     * Reads the tab's visible rect in its own coordinates. On the right, tabWith minus rect.right
     * is the hidden part, and a rect.right above tabWith returns tabWith. On the left, a positive
     * rect.left is the hidden part, and a rect.left at or below minus tabWith returns tabWith. A
     * missing tab or any other case returns 0.
     */
    private fun scrollWidth(pos: Int, isRight: Boolean): Int {
        val guideTab = findTab(infoList!![pos])
        if (guideTab != null) {
            val rece = Rect()
            guideTab.getLocalVisibleRect(rece)
            if (isRight) {
                if (rece.right > tabWith) {
                    return tabWith
                }
                return tabWith - rece.right
            } else {
                if (rece.left <= -tabWith) {
                    return tabWith
                } else if (rece.left > 0) {
                    return rece.left
                }
            }
        }
        return 0
    }

    override fun addTabSelectedChangeListener(listener: ITabLayout.OnTabSelectedListener<TabInfo>) {
        tabSelectedChangeListeners.add(listener)
    }

    override fun setVisibility(visibility: Int) {
        // A VISIBLE request is dropped while the UI config store's isHiddenUIFrameLV is true;
        // other visibilities always pass through.
        if (visibility == View.VISIBLE && uiConfigStore.isHiddenUIFrameLV.value == true) {
            return
        }
        super.setVisibility(visibility)
    }

    fun defaultSelectdByIndex(position: Int, auto: Boolean) {
        infoList?.let {
            if (position in it.indices) {
                defaultSelectd(it[position], auto)
            } else if (it.isNotEmpty()) {
                // An out-of-range position falls back to the first tab; an empty list selects nothing.
                defaultSelectd(it[0], auto)
            }
        }
    }

    override fun inflateInfo(infoList: List<TabInfo>) {
        this.infoList = infoList

        val rootView = getRootLayout(true)
        selectedInfo = null

        // Removes only the tab views registered by an earlier inflateInfo, so outside listeners
        // survive a rebuild.
        val each = tabSelectedChangeListeners.iterator()
        while (each.hasNext()) {
            if (each.next() is GuideSubTopTab) {
                each.remove()
            }
        }
        for (info in infoList) {
            val guideTab = GuideSubTopTab(context)
            tabSelectedChangeListeners.add(guideTab)
            guideTab.setTabInfo(info)
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val padding = UIUtils.getPixel(8f)
            guideTab.setPadding(padding, 0, padding, 0)
            rootView.setPadding(padding, 0, padding, 0)
            rootView.addView(guideTab, layoutParams)

            // The manual-click flag is set on every click, and the bus event is posted only for an
            // unselected tab. onSelected runs either way, so clicking the selected tab re-notifies
            // listeners with the same old and new info and scrolls again.
            guideTab.setOnClickListener {
                GlobalCoreParameter.setManualClick(true)
                if (!it.isSelected) {
                    if (it is GuideSubTopTab) {
                        it.tabInfo?.let { tab ->
                            LiveBus.get(GlobalConstants.LiveBusKey.VIEW_CLICK_STATE).postValue(
                                    Triple("secondTabClick", tab.extInfo, tab.tabName))
                        }
                    }
                }
                onSelected(info, false)
            }
        }
    }

    /**
     * Cancels any pending default selection and posts a new one 100 ms later, so rapid calls leave
     * only the last. The Handler is bound to the looper of the thread that first calls this.
     */
    override fun defaultSelectd(defaultInfo: TabInfo, auto: Boolean) {
        var handler = mHandler
        if (handler == null) {
            handler = Handler()
        }
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            onSelected(defaultInfo, auto)
        }, 100)
        mHandler = handler
    }

    override fun findTab(data: TabInfo): GuideSubTopTab? {
        val rootView = getRootLayout(false)
        for (i in 0 until rootView.childCount) {
            val childView = rootView.getChildAt(i)
            // Identity match, so an equal but distinct TabInfo instance finds no tab.
            if (childView is GuideSubTopTab && childView.tabInfo === data) {
                return childView
            }
        }
        return null
    }

}
