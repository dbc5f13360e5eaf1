/*
 * Builds a tab screen on top of the loading fragment, using the tab layout as its content. After
 * the base class has inflated that layout, the sub-tab view is found, pushed below the status bar,
 * and paired with a CommonFragmentHelper that manages child fragments in the sub-fragment
 * container. Subclasses fill in tabs in initTab, which receives both as non-null.
 */
package com.ke.live.ixmerix.fragment.fragment.base

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.ke.live.basemodule.utils.GuideImmersiveUtil
import com.ke.live.basic.utils.UIUtils
import com.ke.live.components.widget.tab.bean.TabInfo
import com.ke.live.components.widget.tab.second.GuideSubTabLayout
import com.ke.live.ixmerix.R
import com.ke.live.ixmerix.view.tab.CommonFragmentHelper

/**
 * 封装tab类的基类
 */
abstract class AGuideTabFragment : AGuideLoadingFragment(){
    var mFragmentHelper: CommonFragmentHelper? = null
    var mTabView: GuideSubTabLayout? = null
        protected set

    private fun initTabView(view: View) {
        mTabView = view.findViewById(R.id.guide_sub_tab)
        mFragmentHelper = CommonFragmentHelper(childFragmentManager, R.id.sub_fragment_container, this)
        val statusBarHeight = GuideImmersiveUtil.getStatusBarHeightIfNeeded()

        // The top margin is the status bar height plus 75 converted units when a status bar height
        // is reported, otherwise plus 100; the cast requires the tab view's parent to be a
        // RelativeLayout.
        val topMargin = if (statusBarHeight > 0) 75f else 100f
        (mTabView?.layoutParams as RelativeLayout.LayoutParams).topMargin = statusBarHeight +UIUtils.getPixel(topMargin)
        initTab(mTabView!!, mFragmentHelper!!)
    }

    abstract fun initTab(mTabView: GuideSubTabLayout, fragmentHelper: CommonFragmentHelper)

    override fun fragmentLayoutId(): Int {
        return R.layout.fragment_tab_layout
    }

    /**
     * Appends a TabInfo to the caller's list and registers the fragment with the helper under the
     * same key, but only when a fragment is given; if called before initTabView creates the
     * helper, the fragment is not registered.
     */
    fun generateTabInfo(key: String, name: String, fragment: Fragment?, tabList: MutableList<TabInfo>): TabInfo {
        //构建一个默认
        val tabInfo = TabInfo(name, key = key)
        tabList.add(tabInfo)
        fragment?.let {
            mFragmentHelper?.addTab(CommonFragmentHelper.TabFragmentInfo(key, it))
        }
        return tabInfo
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run first so that the tab layout is already inflated into the content container
        // before its views are looked up.
        super.onViewCreated(view, savedInstanceState)
        initTabView(view)
    }
}
