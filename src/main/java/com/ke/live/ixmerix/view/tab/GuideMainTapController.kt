/*
 * switchTab records the index and tab, writes the tab id into the store's mCurrentTabKey, shows
 * that tab's page, then asks switchThreeDTab to show or hide the 3D page. switchThreeDTab reads
 * currentTab and the remembered store for its URL, so it gets one only after a switchTab has run.
 * initTab must fill the tab list first, because switchTab ignores indexes outside it. remove takes
 * out every fragment in either container and resets the index to -1 and the rest to null.
 */
package com.ke.live.ixmerix.view.tab

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.ke.live.components.widget.tab.bean.TabInfo
import com.ke.live.ixmerix.fragment.fragment.component.CommonTabFragment
import com.ke.live.ixmerix.fragment.fragment.housebook.ThreeDHouseFragment
import com.ke.live.ixmerix.fragment.fragment.houseType.HouseTypeTabFragment
import com.ke.live.presenter.bean.wraper.WebViewWraper
import com.ke.live.presenter.store.CommonGlobalStore

/**
 * Switches the guide's pages with its top tabs: keeps the tabs, the one shown now and the 3D page's
 * tab. The pages go into the containers that LiveContentView gives (the page container and the 3D
 * container) through the fragment manager of the host screen: the house type tab ("frame") shows
 * HouseTypeTabFragment, every other tab its components (CommonTabFragment), each page made once and
 * told its tab by the argument "collectionType"; the 3D house page (ThreeDHouseFragment) lies under
 * the pages and shows while a 3D house component is chosen.
 */
class GuideMainTapController(
    private val fragmentManager: FragmentManager,
    @IdRes private val containerId: Int,
    @IdRes private val threeDContainerId: Int,
    private val lifecycleOwner: LifecycleOwner?
) {
    private val tabs = mutableListOf<TabInfo>()
    /** The pages made so far, by tab id. */
    private val pages = LinkedHashMap<String, Fragment>()
    private var store: CommonGlobalStore? = null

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
        // A null next tab, or an index outside the list given to initTab, leaves all state
        // untouched; before any initTab call the list is empty and every switch is ignored.
        if (nextInfo == null || index !in tabs.indices) return
        this.store = store
        currentIndex = index
        currentTab = nextInfo
        // A tab without an id is handled under the empty key, which then also names its page,
        // giving the tag "guide_page_".
        val tabId = nextInfo.tabId ?: ""
        store.mCurrentTabKey = tabId
        showPage(tabId)
        // The 3D page goes with its top tab: shown again when the tab's chosen component is a 3D house.
        switchThreeDTab(store.threeDKeyOf(store.firstSenondMap[tabId]?.second) ?: "")
    }

    private fun showPage(tabId: String) {
        if (fragmentManager.isStateSaved || fragmentManager.isDestroyed) return
        val transaction = fragmentManager.beginTransaction()
        // Hiding every visible page first leaves only the chosen page showing after the commit.
        pages.values.filter { it.isAdded && !it.isHidden }.forEach { transaction.hide(it) }
        val page = pages[tabId]
        // A cached page that is no longer added is replaced by a new one rather than added again;
        // the tag is PAGE_TAG plus the id, for example "guide_page_frame".
        if (page != null && page.isAdded) {
            transaction.show(page)
        } else {
            val newPage = newPage(tabId)
            pages[tabId] = newPage
            transaction.add(containerId, newPage, PAGE_TAG + tabId)
        }
        transaction.commitAllowingStateLoss()
    }

    private fun newPage(tabType: String): Fragment {
        // Only the exact id "frame" gets the house type page; every other id, the empty one
        // included, gets the component page, and both read their tab from the same argument key.
        val page = if (tabType == HOUSE_TYPE_TAB) HouseTypeTabFragment() else CommonTabFragment()
        page.arguments = Bundle().apply { putString(CommonTabFragment.TAB_TYPE, tabType) }
        return page
    }

    /**
     * Shows the 3D house page for the 3D component key tab ("pt_3d_house": the 3D house,
     * "xm_3d_house": the house type in 3D) of the top tab shown now, or hides it ("").
     */
    fun switchThreeDTab(tab: String) {
        // Recorded before the manager check, so the requested 3D tab is kept even when no
        // transaction can be committed.
        currentThreeDTab = tab
        if (fragmentManager.isStateSaved || fragmentManager.isDestroyed) return
        // Looked up by tag in the manager instead of being cached, so a 3D page already there is
        // reused; a fragment of another type under that tag counts as absent.
        val page = fragmentManager.findFragmentByTag(THREE_D_TAG) as? ThreeDHouseFragment
        if (tab.isEmpty()) {
            if (page != null && page.isAdded && !page.isHidden) {
                fragmentManager.beginTransaction().hide(page).commitAllowingStateLoss()
            }
            return
        }
        val tabKey = currentTab?.tabId ?: ""
        // The URL comes from the current tab's entry in the remembered store only when its second
        // value is a WebViewWraper; otherwise url is null.
        val url = (store?.firstSenondMap?.get(tabKey)?.second as? WebViewWraper)?.house3DUrl
        // Example: "xm_3d_house" picks HOUSE_TYPE_SP, while "pt_3d_house" or any other non-empty
        // key picks HOUSE_TYPE_3D.
        val houseType = if (tab == XM_3D_HOUSE) ThreeDHouseFragment.HOUSE_TYPE_SP else ThreeDHouseFragment.HOUSE_TYPE_3D
        val transaction = fragmentManager.beginTransaction()
        if (page == null) {
            val newPage = ThreeDHouseFragment()
            newPage.arguments = Bundle().apply {
                putString(ThreeDHouseFragment.URL_KEY, url)
                putInt(ThreeDHouseFragment.HOUST_TYPE_KEY, houseType)
            }
            newPage.setComponentInfo(tabKey, tab)
            transaction.add(threeDContainerId, newPage, THREE_D_TAG)
        } else {
            transaction.show(page)
            page.changeHouseMode(tabKey, houseType, url)
        }
        transaction.commitAllowingStateLoss()
    }

    fun remove() {
        if (!fragmentManager.isDestroyed && !fragmentManager.isStateSaved) {
            val transaction = fragmentManager.beginTransaction()
            // Removal goes by container id, so it also takes out fragments in those containers
            // that were not made here.
            fragmentManager.fragments.filter { it.id == containerId || it.id == threeDContainerId }.forEach { transaction.remove(it) }
            transaction.commitAllowingStateLoss()
        }
        tabs.clear()
        pages.clear()
        store = null
        currentIndex = -1
        currentTab = null
        currentThreeDTab = null
    }

    companion object {
        /** The house type tab's collection type. */
        const val HOUSE_TYPE_TAB = "frame"
        const val XM_3D_HOUSE = "xm_3d_house"
        private const val PAGE_TAG = "guide_page_"
        private const val THREE_D_TAG = "guide_three_d_page"
    }
}
