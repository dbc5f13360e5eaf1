/*
 * A placeholder fragment that inflates a fixed layout and, on each visibility change, posts its
 * holder info paired with the new visibility to a LiveData in the shared global store, which
 * ThreeDHouseFragment observes. setComponentInfo should run before the fragment is first shown, or
 * a null holder is posted.
 */
package com.ke.live.ixmerix.fragment.fragment.housebook

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ke.live.architecture.ktx.StoreCreateLazy
import com.ke.live.ixmerix.R
import com.ke.live.ixmerix.fragment.fragment.base.GuideBaseFragment
import com.ke.live.presenter.bean.component.ComponentHolderInfo
import com.ke.live.presenter.store.CommonGlobalStore

class HolderDFragment: GuideBaseFragment() {

    private val commGlobalStore by StoreCreateLazy(CommonGlobalStore::class.java)

    /**
     * Stays null until setComponentInfo runs. The observer in ThreeDHouseFragment ignores a pair
     * whose holder navTab is null or empty.
     */
    private var holderInfo: ComponentHolderInfo ?= null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_three_holder,container,false)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // postValue lets this run off the main thread. Several posts made before the main thread
        // dispatches may reach observers only as the last value.
        commGlobalStore.holderFragmentVisiableLV.postValue(Pair(holderInfo,visible))
    }

    fun setComponentInfo(navTab: String,
                         componentType: Int?,
                         subHouseBizType: Int?) {
        holderInfo = ComponentHolderInfo(navTab,componentType,subHouseBizType)
    }

}
