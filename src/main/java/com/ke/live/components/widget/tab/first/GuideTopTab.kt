/*
 * A top-bar tab view that redraws itself from its TabInfo. Setting tabInfo draws the tab
 * unselected. Selection changes sent through onTabSelectedChange redraw it selected or unselected
 * when they concern this tab. The divider flags and the lock only switch view visibility; a locked
 * tab changes nothing about selection here.
 */
package com.ke.live.components.widget.tab.first

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.ke.live.components.R
import com.ke.live.components.widget.tab.bean.TabInfo
import com.ke.live.components.widget.tab.common.ITabLayout

/**
 * One tab of the guide's top tab bar: its icon and name, a divider at either end (hidden as
 * firstHideDivide / endHideDivide say) and a lock mark while the tab is locked.
 */
class GuideTopTab @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ITabLayout.OnTabSelectedListener<TabInfo> {

    private val nameTv: TextView
    private val iconIv: ImageView
    private val lockIv: ImageView
    private val startDivide: View
    private val endDivide: View
    private var locked = false

    var firstHideDivide: Boolean = false
        set(value) {
            field = value
            startDivide.visibility = if (value) View.GONE else View.VISIBLE
        }

    var endHideDivide: Boolean = false
        set(value) {
            field = value
            endDivide.visibility = if (value) View.GONE else View.VISIBLE
        }

    var tabInfo: TabInfo? = null
        set(value) {
            field = value
            // New data is always drawn unselected, so a selected tab has to be selected again
            // after its data is replaced.
            inflateInfo(false)
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_guide_top_tab, this)
        nameTv = findViewById(R.id.guide_top_tab_name)
        iconIv = findViewById(R.id.guide_top_tab_icon)
        lockIv = findViewById(R.id.guide_top_tab_lock)
        startDivide = findViewById(R.id.guide_top_tab_start_divide)
        endDivide = findViewById(R.id.guide_top_tab_end_divide)
    }

    private fun inflateInfo(isSelected: Boolean) {
        tabInfo?.let {
            nameTv.text = it.tabName
            // Selected text is opaque white; unselected text is translucent white.
            nameTv.setTextColor(Color.parseColor(if (isSelected) "#FFFFFFFF" else "#99FFFFFF"))
            val icon = if (isSelected) it.iconSelected else it.iconNormal
            // A null or empty icon string hides the icon instead of loading.
            if (TextUtils.isEmpty(icon)) {
                iconIv.visibility = View.GONE
            } else {
                iconIv.visibility = View.VISIBLE
                Glide.with(context).load(icon).into(iconIv)
            }
        }
        // This runs even when tabInfo is null, so the view's selected state still follows the
        // argument.
        setSelected(isSelected)
    }

    override fun onTabSelectedChange(index: Int, prevInfo: TabInfo?, nextInfo: TabInfo?, auto: Boolean) {
        // The data are compared by identity. A change that has this tab's own object as neither
        // previous nor next is ignored, even if an equal copy appears.
        if (prevInfo !== tabInfo && nextInfo !== tabInfo) return
        // Selecting the tab that is already selected leaves the look as it is.
        if (prevInfo === nextInfo) return
        // The tab is drawn selected when it is the next one. Otherwise it was the previous one and
        // is drawn unselected.
        inflateInfo(nextInfo === tabInfo)
    }

    fun isTabLocked(): Boolean = locked

    fun setTabLockState(lock: Boolean) {
        locked = lock
        lockIv.visibility = if (lock) View.VISIBLE else View.GONE
    }
}
