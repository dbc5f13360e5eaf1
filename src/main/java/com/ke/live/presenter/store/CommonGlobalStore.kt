package com.ke.live.presenter.store

import androidx.lifecycle.MutableLiveData
import com.ke.live.presenter.bean.component.ComponentHolderInfo
import com.ke.live.presenter.bean.tab.JumpMap
import com.ke.live.presenter.bean.tab.NavTabBean
import com.ke.live.presenter.bean.tab.NavTabList

/**
 * What the guide's pages share about the top tabs: each tab's bean (by collection type), where
 * jumps lead, the tab shown now, and the requests to change tab (from a sync or a 3D page).
 */
class CommonGlobalStore : BaseGlobalStore() {

    /** A request to select a top tab (by index). */
    class TabAutoChange(var firstTabIndex: Int = -1)

    val tabModels: MutableMap<String, NavTabBean> = LinkedHashMap()
    val tabJumpModel: MutableMap<String, JumpMap> = LinkedHashMap()
    /** The index of each tab by its collection type. */
    val thridIndexMap: MutableMap<String, Int> = LinkedHashMap()
    var mCurrentTabKey: String = ""

    val threeDActionTabLV = MutableLiveData<String>()
    /** A placeholder page (HolderDFragment) shown or hidden, with what it stands for. */
    val holderFragmentVisiableLV = MutableLiveData<Pair<ComponentHolderInfo?, Boolean>>()
    val tabAutoChangeLv = MutableLiveData<TabAutoChange>()

    fun initThridIndexMap(tabList: NavTabList) {
        thridIndexMap.clear()
        tabList.navList?.forEachIndexed { index, tab -> thridIndexMap[tab.collectionType ?: ""] = index }
    }

    override fun onRelease() {
        super.onRelease()
        cleanLiveData()
        tabModels.clear()
        tabJumpModel.clear()
        thridIndexMap.clear()
        mCurrentTabKey = ""
    }
}
