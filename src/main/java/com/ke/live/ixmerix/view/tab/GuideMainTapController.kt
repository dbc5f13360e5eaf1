package com.ke.live.ixmerix.view.tab

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.ke.live.components.widget.tab.bean.TabInfo
import com.ke.live.presenter.store.CommonGlobalStore

/**
 * Switches the guide's pages with its top tabs: keeps the tabs, the one shown now and the 3D page's
 * tab. The pages go into the containers that LiveContentView gives (the page container and the 3D
 * container) through the fragment manager of the host screen.
 */
class GuideMainTapController(
    private val fragmentManager: FragmentManager,
    @IdRes private val containerId: Int,
    @IdRes private val threeDContainerId: Int,
    private val lifecycleOwner: LifecycleOwner?
) {
    private val tabs = mutableListOf<TabInfo>()

    var currentIndex: Int = -1
        private set
    var currentTab: TabInfo? = null
        private set
    var currentThreeDTab: String? = null
        private set

    fun initTab(infoList: List<TabInfo>) {
        tabs.clear()
        tabs.addAll(infoList)
    }

    fun switchTab(index: Int, prevInfo: TabInfo?, nextInfo: TabInfo?, store: CommonGlobalStore) {
        if (nextInfo == null || index !in tabs.indices) return
        currentIndex = index
        currentTab = nextInfo
        store.mCurrentTabKey = nextInfo.tabId ?: ""
    }

    fun switchThreeDTab(tab: String) {
        currentThreeDTab = tab
    }

    fun remove() {
        if (!fragmentManager.isDestroyed && !fragmentManager.isStateSaved) {
            val transaction = fragmentManager.beginTransaction()
            fragmentManager.fragments.filter { it.id == containerId || it.id == threeDContainerId }.forEach { transaction.remove(it) }
            transaction.commitAllowingStateLoss()
        }
        tabs.clear()
        currentIndex = -1
        currentTab = null
    }
}
