/*
 * When created, registers a reducer for action 1021 and turns each of its states into a
 * LoadingState for vrComponentLoadingLv. Successful VR data is cached by frame id in
 * vrComponentMap. onRelease empties the cache and the LiveData.
 */
package com.ke.live.ixmerix.store

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.ke.live.controller.network.Result
import com.ke.live.ixmerix.store.base.CommonObservableReducer
import com.ke.live.presenter.action.data.LoadingState
import com.ke.live.presenter.bean.VrDataInfo
import com.ke.live.presenter.store.BaseGlobalStore

/** The guide's VR component: whether its tab is to be loaded again. */
class VrComponentGlobalStore : BaseGlobalStore() {
    val needReloadVrTab = MutableLiveData<Boolean>()

    /** The VR of each house type loaded so far, by frame id (0: the house's own). */
    val vrComponentMap: MutableMap<Long, VrDataInfo> = LinkedHashMap()

    /** The load of a VR (loadVrComponents, action 1021); its extra is the request's (frameId, state, needTips). */
    val vrComponentLoadingLv = MutableLiveData<LoadingState>()

    private val vrComponentReducer =
        CommonObservableReducer<Triple<Long, Int?, Boolean>, Result<List<Map<String, Any>>>>().generateReducer()

    @SuppressLint("CheckResult")
    override fun onCreate() {
        super.onCreate()
        subscribeAction(1021 to vrComponentReducer)
        // When the request metadata is missing, the result is filed under frame 0.
        vrComponentReducer.observable.subscribe { state ->
            val frameId = state.metadata?.first ?: 0L
            // The VR component of the answer (componentType 4) gives the frame's VR address and cover.
            val vr = state.data?.data?.firstOrNull { (it["componentType"] as? Number)?.toInt() == 4 }
            val component = vr?.get("component") as? Map<*, *>
            // Only a success that has a VR component is cached; a failure leaves any earlier entry
            // for the frame in place.
            if (state.isSuccess && component != null) {
                vrComponentMap[frameId] = VrDataInfo(component["vrUrl"] as? String, component["coverUrl"] as? String)
            }
            // A success without a VR component sends null data. Any other state sends the cached
            // entry: after a failure for frame 5, that is frame 5's earlier VR, if one was loaded.
            vrComponentLoadingLv.value = LoadingState.fromAsync(
                state.actionAsync,
                if (state.isSuccess && component == null) null else vrComponentMap[frameId],
                state.metadata
            )
        }
    }

    override fun onRelease() {
        super.onRelease()
        vrComponentMap.clear()
        cleanLiveData()
    }
}
