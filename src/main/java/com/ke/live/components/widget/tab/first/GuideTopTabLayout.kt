/*
 * Shows a horizontally scrolling row of GuideTopTab views built from a TabInfo list, keeps track
 * of the selected tab and scrolls so that neighbouring tabs come into view. inflateInfo must run
 * first: it stores the list, rebuilds the tabs inside one horizontal LinearLayout and registers
 * each tab as a selection listener. A click or a default selection goes through onSelected, which
 * notifies all listeners, records the selection and then calls autoScroll. The scroll distance
 * comes from rangeScrollWidth and scrollWidth, which measure how much of each tab is clipped.
 */
package com.ke.live.components.widget.tab.first

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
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
import com.ke.live.components.widget.tab.common.ITabLayout.OnTabSelectedListener
import com.ke.live.presenter.store.UIConfigGlobalStore
import app.bus.LiveBus
import kotlin.math.abs
import kotlin.math.min

class GuideTopTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr),
    ITabLayout<GuideTopTab, TabInfo> {


    

    /**
     *  被选中的tab改变监听
     */
    private val tabSelectedChangeListeners: MutableList<OnTabSelectedListener<TabInfo>> =
        mutableListOf()
    

    private var infoList: List<TabInfo>? = null

    private val uiConfigStore: UIConfigGlobalStore by StoreCreateLazy(UIConfigGlobalStore::class.java)

    /**
     * Upper limit on how many tabs share the screen width in inflateInfo; with more tabs than
     * this, the row overflows and scrolls.
     */
    private var MAC_COUNT = 5

    init {
        isVerticalScrollBarEnabled = false
    }


    override fun defaultSelectd(defaultInfo: TabInfo, isChange: Boolean) {
        onSelected(defaultInfo, isChange)
    }

    /**
     * Width of the first tab measured in autoScroll, cached and then reused as the width of every
     * tab in the scroll math.
     */
    private var tabWith = 0
    private var selectedInfo: TabInfo? = null

    /**
     *  排结束 - 自己滚动到可以选择的位置
     */
    private fun autoScroll(selectedInfo: TabInfo) {
        //1. 找到当前view
        findTab(selectedInfo)?.apply {
            // Runs only when the tab is found, so the tab's own info is in infoList and index is
            // not -1.
            val index = infoList!!.indexOf(selectedInfo);
            val arr = IntArray(2);
            getLocationInWindow(arr)
            if(tabWith==0){
                tabWith = width
            }
            // A tab whose centre lies right of the display's middle scrolls forward by the next
            // tab plus itself; otherwise it scrolls back by the previous tab plus itself.
            if ((arr[0] + tabWith / 2) > GuideDisplayUtil.getDisplayWidthInPx(context) / 2) {
                //下一个
                this@GuideTopTabLayout.scrollTo(this@GuideTopTabLayout.scrollX + rangeScrollWidth(index, 1), 0)
            } else {
                //上一个
                this@GuideTopTabLayout.scrollTo(this@GuideTopTabLayout.scrollX + rangeScrollWidth(index, -1), 0)
            }
        }
    }


    /**
     * @param baseIndex 基础
     * @param offset -1 向左 、1：向右
     */
    private fun rangeScrollWidth(baseIndex: Int, offset: Int): Int {
        var scrollWidth = 0
        if (abs(offset) >= 0) {
            // Loops over two indices. With baseIndex 2 and offset 1 it visits 3, then 2; with
            // offset -1 it visits 1, then 2, and the negative sum scrolls left.
            for (i in 0..abs(offset)) {
                val index = baseIndex + if (offset < 0) offset + i else offset - i
                //可见即可
                if (index >= 0 && index < infoList!!.size) {
                    if (offset < 0) {
                        scrollWidth -= scrollWidth(index, false);
                    } else {
                        scrollWidth += scrollWidth(index, true);
                    }

                }
            }
        }
        return scrollWidth
    }

    /**
     *  计算滑动距离
     *  没有view或者全部可见，滑动距离0
     *  rigth： 右边，left
     */
    private fun scrollWidth(index: Int, isRight: Boolean): Int {
        findTab(infoList!![index])?.run {
            val rect = Rect()
            // The rect is in the tab's own coordinates, so it shows which part of the tab the
            // scroll view clips.
            getLocalVisibleRect(rect)
            if (isRight) {
                //全部可见右边不用管
                return if (rect.right > tabWith) {
                    tabWith
                } else {
                    // Example: tabWith 200 and rect.right 150 give 50, the hidden right part.
                    tabWith - rect.right
                }
            } else {
                val left = rect.left;
                return when {
                    left <= -tabWith -> tabWith
                    // A left edge at 30 means 30px are hidden on the left, so the result is 30.
                    left > 0 -> left
                    else -> 0
                }
            }
        }
        return 0
    }


    /**
     * Does nothing until inflateInfo has set the list.
     */
    fun defaultSelectdByIndex(selectIndex: Int, isChange: Boolean = true) {
        infoList?.also { infoL ->
            if (infoL.isEmpty()) {
                // An empty list selects nothing.
            } else if (selectIndex < 0 || selectIndex >= infoL.size) {
                // An out-of-range index falls back to the first tab.
                defaultSelectd(infoL[0], isChange)
            } else {
                defaultSelectd(infoL[selectIndex], isChange)
            }
        }
    }

    private fun getRootLayout(clearAllView: Boolean): LinearLayout {
        // HorizontalScrollView holds one child, so all tabs live in this single LinearLayout,
        // created on first use.
        var rootView = getChildAt(0);
        if (rootView == null) {
            rootView = LinearLayout(context);
            rootView.orientation = LinearLayout.HORIZONTAL;
            addView(rootView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        }
        if (clearAllView) {
            (rootView as LinearLayout).removeAllViews()
        }
        return rootView as LinearLayout
    }

    override fun findTab(data: TabInfo): GuideTopTab? {
        val rootView = getRootLayout(false)
        for (i in 0..rootView.childCount) {
            val childAt = rootView.getChildAt(i);
            if (childAt is GuideTopTab) {
                if (childAt.tabInfo === data) {
                    return childAt;
                }
            }
        }
        return null;
    }

    fun onSelected(selectedInfo: TabInfo, isChange: Boolean) {
        tabSelectedChangeListeners.forEach {
            // Listeners run before selectedInfo is updated, so they receive the old and the new
            // selection.
            it.onTabSelectedChange(infoList!!.indexOf(selectedInfo), this.selectedInfo, selectedInfo, isChange)
        }
        this.selectedInfo = selectedInfo;
        autoScroll(selectedInfo)
    }

    override fun addTabSelectedChangeListener(listener: OnTabSelectedListener<TabInfo>) {
        tabSelectedChangeListeners.add(listener)
    }

    fun getGuideTopTab(index: Int): GuideTopTab? {
        LLog.d("GuideTopTabLayout","[dev] getGuideTopTab,index:$index");
        // A null or empty list returns null before indexing.
        if (infoList.isNullOrEmpty()){
            return null;
        }
        return findTab(infoList!![index]);
    }

    val tabList: List<TabInfo>?
        get() = infoList

    override fun inflateInfo(infoList: MutableList<TabInfo>) {
        this.infoList = infoList;
        val rootView = getRootLayout(true);
        selectedInfo = null
        // Drops only the tabs registered by the last inflate; listeners added from outside stay.
        tabSelectedChangeListeners.removeAll { it is GuideTopTab }
        infoList.forEachIndexed { index, tabItemInfo ->

            val with = UIUtils.getScreenWidth() / min(MAC_COUNT, infoList.size)

            val guideTopTab = GuideTopTab(context)
            guideTopTab.apply {
                // Only the first tab gets false here, and only the last tab gets false on the next
                // line.
                firstHideDivide = index != 0
                endHideDivide = index != infoList.size - 1
                tabSelectedChangeListeners.add(this)
                tabInfo = tabItemInfo

                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                minimumWidth = with
                rootView.addView(this)
            }

            guideTopTab.setOnClickListener {

                // A locked tab only posts its lock click and is never selected.
                if (it is GuideTopTab && it.isTabLocked()){
                    //锁状态
                    it.tabInfo?.let { taInfo ->
                        LiveBus.get(GlobalConstants.LiveBusKey.VIEW_CLICK_STATE)
                                .postValue(Triple("lockedTabClick", taInfo.tabId, taInfo.tabName))
                    }
                    return@setOnClickListener
                }

                GlobalCoreParameter.setManualClick(true);
                // The topTabClick event is posted only when the tab is not already selected, but
                // onSelected still runs for every unlocked click.
                if (!it.isSelected) {
                    if(it is GuideTopTab){
                        it.tabInfo?.also { taInfo ->
                                LiveBus.get(GlobalConstants.LiveBusKey.VIEW_CLICK_STATE)
                                    .postValue(Triple("topTabClick", taInfo.tabId, taInfo.tabName))
                        }
                    }
                }
                onSelected(tabItemInfo, false)
            }
        }
    }


    /**
     *  锁顶部tab
     */
    fun lockTopTab(lockList: List<String>) {
        getRootLayout(false)?.also { rootView ->
            for (i in 0..rootView.childCount) {
                val topTab = rootView.getChildAt(i)
                if (topTab is GuideTopTab) {
                    // Each tab is locked exactly when its tabId is in lockList, so tabs missing
                    // from the list are unlocked.
                    topTab.setTabLockState(lockList.contains(topTab.tabInfo?.tabId));
                }
            }
        }
    }

    override fun setVisibility(visibility: Int) {
        // UI框架隐藏时不显示
        if(visibility == VISIBLE && uiConfigStore.isHiddenUIFrameLV.value == true){
            return
        }
        super.setVisibility(visibility)
    }
}
