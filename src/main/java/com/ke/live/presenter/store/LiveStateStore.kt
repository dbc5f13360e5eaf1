package com.ke.live.presenter.store

import androidx.lifecycle.MutableLiveData
import com.ke.live.presenter.bean.state.ComponentState

/**
 * The synced state of the guide's components: one LiveData a top tab (its collection type), which
 * the component views observe and the room's state fills.
 */
class LiveStateStore : BaseGlobalStore() {

    /** Whether the room's state was loaded once (the tabs are loaded after it). */
    var isLoadSyncState: Boolean = false

    val componentStateList: MutableMap<String, MutableLiveData<ComponentState>> = LinkedHashMap()

    fun init() {
        isLoadSyncState = false
        componentStateList.clear()
    }

    /** Makes the state LiveData of a tab (if it has none yet). */
    fun setComponentState(navType: String) {
        if (!componentStateList.containsKey(navType)) {
            componentStateList[navType] = MutableLiveData()
        }
    }

    fun getComponentState(navType: String?): MutableLiveData<ComponentState>? = componentStateList[navType ?: ""]

    override fun onRelease() {
        super.onRelease()
        componentStateList.clear()
        isLoadSyncState = false
    }
}
