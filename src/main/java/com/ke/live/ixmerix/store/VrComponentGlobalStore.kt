package com.ke.live.ixmerix.store

import androidx.lifecycle.MutableLiveData
import com.ke.live.presenter.store.BaseGlobalStore

/** The guide's VR component: whether its tab is to be loaded again. */
class VrComponentGlobalStore : BaseGlobalStore() {
    val needReloadVrTab = MutableLiveData<Boolean>()

    override fun onRelease() {
        super.onRelease()
        cleanLiveData()
    }
}
