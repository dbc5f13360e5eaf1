package com.ke.live.ixmerix.viewmodel

import androidx.lifecycle.ViewModel
import com.ke.live.basemodule.utils.GlobalCoreParameter
import com.ke.live.ixmerix.store.ComponentGlobalStore
import com.ke.live.presenter.action.GlobalLiveActions
import com.ke.live.presenter.bean.state.ProjectInfoBean

/** The guide's content requests: the top tabs of the house shown, and the stores of its component pages. */
class IxmeRixComponentViewModel : ViewModel() {

    /** The stores of the component pages, by page key (released with the guide's view). */
    val componentGlobalStores: MutableMap<String, ComponentGlobalStore> = LinkedHashMap()

    /** Loads the top tabs of the house shown now (TopNavGlobalStore.topTabListLiveData). */
    fun loadTopTab() {
        GlobalLiveActions.loadNavTab(
            ProjectInfoBean(GlobalCoreParameter.getProjectId(), GlobalCoreParameter.getPId(), GlobalCoreParameter.getHousedelCode()),
            GlobalCoreParameter.getRoomId(),
            GlobalCoreParameter.getHouseBizType(),
            GlobalCoreParameter.getScene()
        )
    }
}
