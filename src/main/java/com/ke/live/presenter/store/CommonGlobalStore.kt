/*
 * Keeps what the guide's pages share about the top tabs and passes tab changes to observers
 * through LiveData. initThridIndexMap must run on each new tab list before the 3D lookups give
 * answers, because one walk over the tabs fills both the key-to-position map and the (type, house
 * type)-to-key map. autoChangeTab and notifySubTabChange only post values, and the observers of
 * tabAutoChangeLv and threeDActionTabLV act on them. mCurrentTabKey decides which sub-tab changes
 * reach the 3D page. onRelease empties every map, the current key and the LiveData.
 */
package com.ke.live.presenter.store

import androidx.lifecycle.MutableLiveData
import com.ke.live.presenter.bean.component.ComponentHolderInfo
import com.ke.live.presenter.bean.tab.JumpMap
import com.ke.live.presenter.bean.tab.NavTabBean
import com.ke.live.presenter.bean.tab.NavTabList
import com.ke.live.presenter.bean.tools.ComponentBean

/**
 * What the guide's pages share about the top tabs: each tab's bean (by collection type), where
 * jumps lead, the tab shown now, and the requests to change tab (from a sync or a 3D page).
 */
class CommonGlobalStore : BaseGlobalStore() {

    /** A request to select a top tab (by index) and, in it, a second tab (by index, -1 for none). */
    class TabAutoChange(var firstTabIndex: Int = -1, var secondTabIndex: Int = -1)

    /**
     * Keyed by collection type. LinkedHashMap keeps the tabs in insertion order when the map is
     * iterated.
     */
    val tabModels: MutableMap<String, NavTabBean> = LinkedHashMap()

    /**
     * The property tabModels already makes a JVM getter named getTabModels, so this function needs
     * another JVM name to avoid a signature clash.
     */
    @JvmName("tabModelsMap")
    fun getTabModels(): MutableMap<String, NavTabBean> = tabModels
    val tabJumpModel: MutableMap<String, JumpMap> = LinkedHashMap()
    /** Where each 3D house component stands, by its key: (top tab index, second tab index). */
    val thridIndexMap: MutableMap<String, Pair<Int, Int>> = LinkedHashMap()
    /** The 3D house components (type to house type) and their keys. */
    private val threeDComponents: MutableMap<Pair<Int, Int>, String> = LinkedHashMap()
    var mCurrentTabKey: String = ""
    /** The second tab chosen under each top tab: (its id, its component). */
    val firstSenondMap: MutableMap<String, Pair<String?, ComponentBean?>> = LinkedHashMap()

    /** The 3D house page to show (the key of its component), "" for none. */
    val threeDActionTabLV = MutableLiveData<String>()
    /** A placeholder page (HolderDFragment) shown or hidden, with what it stands for. */
    val holderFragmentVisiableLV = MutableLiveData<Pair<ComponentHolderInfo?, Boolean>>()
    val tabAutoChangeLv = MutableLiveData<TabAutoChange>()

    /**
     * Both maps are cleared first, so positions from an earlier tab list never remain.
     */
    fun initThridIndexMap(tabList: NavTabList) {
        thridIndexMap.clear()
        threeDComponents.clear()
        tabList.navList?.forEachIndexed { index, tab ->
            tab.componentList?.forEachIndexed { subIndex, component ->
                val key = component.key
                // Components without a key go into neither map. If two components share a (type,
                // house type), the later one's key wins. If a key repeats, the later position
                // wins.
                if (!key.isNullOrEmpty()) {
                    thridIndexMap[key] = Pair(index, subIndex)
                    threeDComponents[Pair(component.componentType, component.subHouseBizType)] = key
                }
            }
        }
    }

    fun getThridDIndexMap(): Map<String, Pair<Int, Int>> = thridIndexMap

    /** Whether the component (type, house type) is a 3D house, shown in the 3D page. */
    fun has3DHouseComponent(componentType: Int?, subHouseBizType: Int?): Boolean =
        threeDComponents.containsKey(Pair(componentType ?: -1, subHouseBizType ?: -1))

    /** The 3D key of a component, null for one that is no 3D house. */
    fun threeDKeyOf(component: ComponentBean?): String? =
        threeDComponents[Pair(component?.componentType ?: -1, component?.subHouseBizType ?: -1)]

    /** Selects the top tab firstIndex and in it the second tab secondIndex. */
    fun autoChangeTab(firstIndex: Int, secondIndex: Int) {
        tabAutoChangeLv.value = TabAutoChange(firstIndex, secondIndex)
    }

    /**
     * The second tab tabId (showing dataSource) was chosen under the top tab navTab: under the top
     * tab shown now, the 3D page shows for a 3D house component and goes for any other.
     */
    fun notifySubTabChange(navTab: String, tabId: String?, dataSource: ComponentBean?) {
        // Changes under a top tab that is not the current one are dropped. For the current tab, ""
        // is posted when the component is not a 3D house, which tells observers to hide the 3D
        // page.
        if (navTab == mCurrentTabKey) {
            threeDActionTabLV.value = threeDKeyOf(dataSource) ?: ""
        }
    }

    override fun onRelease() {
        super.onRelease()
        cleanLiveData()
        tabModels.clear()
        tabJumpModel.clear()
        thridIndexMap.clear()
        threeDComponents.clear()
        firstSenondMap.clear()
        mCurrentTabKey = ""
    }
}
