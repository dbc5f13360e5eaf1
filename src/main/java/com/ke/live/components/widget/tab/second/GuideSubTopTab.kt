/*
 * Renders one sub-tab: a name label and an indicator line, styled as selected or unselected. It
 * reacts only to the layout's selection broadcasts that name its own TabInfo instance, and
 * setTabInfo always starts it unselected.
 */
package com.ke.live.components.widget.tab.second

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.ke.live.components.R
import com.ke.live.components.widget.tab.bean.TabInfo
import com.ke.live.components.widget.tab.common.ITab

/**
 * 首页顶部二楼tab
 */
class GuideSubTopTab @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ITab<TabInfo> {

    private val tabNameTv: TextView
    private val mBottonLineView: View?
    private var mTabInfo: TabInfo? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_tab_sub_layout, this)
        tabNameTv = findViewById(R.id.tab_sub_tab_name)
        mBottonLineView = findViewById(R.id.tab_top_indicator)
    }

    private fun inflateInfo(isSelected: Boolean) {
        mTabInfo?.let {
            tabNameTv.text = it.tabName
            // Selected text is opaque white and unselected text is half-transparent white; the
            // indicator shows only when the tab is selected.
            tabNameTv.setTextColor(Color.parseColor(if (isSelected) "#FFffffff" else "#7FFFFFFF"))
            mBottonLineView?.visibility = if (isSelected) View.VISIBLE else View.GONE
        }
        // Keeps View.isSelected in step, which GuideSubTabLayout's click handler reads.
        setSelected(isSelected)
    }

    /**
     * old和new有一个选择上，则为正确选择
     */
    override fun onTabSelectedChange(position: Int, oldInfo: TabInfo?, newInfo: TabInfo?, auto: Boolean) {
        if (oldInfo !== mTabInfo && newInfo !== mTabInfo) {
            return
        }
        if (oldInfo === newInfo) {
            return
        }

        // When old and new differ, being the old one clears the selection and being the new one
        // sets it.
        if (oldInfo === mTabInfo) {//前一个选择
            inflateInfo(false)
        } else {//新的选择
            inflateInfo(true)
        }
    }

    override fun setTabInfo(data: TabInfo) {
        mTabInfo = data
        inflateInfo(false)
    }

    val tabInfo: TabInfo?
        get() = mTabInfo
}
