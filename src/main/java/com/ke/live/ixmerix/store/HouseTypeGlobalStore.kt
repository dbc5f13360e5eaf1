/*
 * Keeps the house-type list and the per-frame room details for observers. onCreate registers two
 * reducers under action ids 1100 and 65566, then subscribes to each reducer's observable. Each
 * emitted state becomes LiveData updates: content fields change only on success with a non-null
 * payload. A loading state, built from the state's async status, is posted for every emission.
 */
package com.ke.live.ixmerix.store

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.ke.live.controller.network.Result
import com.ke.live.ixmerix.store.base.CommonObservableReducer
import com.ke.live.presenter.action.data.LoadingState
import com.ke.live.presenter.bean.resp.HouseTypeListWrapper
import com.ke.live.presenter.store.BaseGlobalStore

/**
 * 户型全局数据
 */
class HouseTypeGlobalStore : BaseGlobalStore() {

    var houseTypeLiveData = MutableLiveData<HouseTypeListWrapper>()
        private set
    var houseTypeLoading = MutableLiveData<LoadingState>()
        private set

    private val houseTypeReducer =
            CommonObservableReducer<Int, Result<HouseTypeListWrapper>>().generateReducer()

    var houseTypeDetailLoading = MutableLiveData<LoadingState>()
        private set
    /**
     * Pairs the Long key of the newest successful detail emission with a map that keeps every
     * key's room list seen so far. The map grows across emissions rather than being replaced.
     */
    var houseTypeDetailLiveData =
            MutableLiveData<Pair<Long, MutableMap<Long, List<Map<String, Any>>>>>()

    private val houseTypeDetailReducer =
            CommonObservableReducer<String, Result<List<Map<String, Any>>>>().generateReducer()

    @SuppressLint("CheckResult")
    override fun onCreate() {
        super.onCreate()
        subscribeAction(1100 to houseTypeReducer)
        subscribeAction(65566 to houseTypeDetailReducer)
        // The list's loading state also carries frameList and the state's metadata, and is posted
        // even when the list itself was not updated.
        houseTypeReducer.observable.subscribe { houseTypeState ->
            if (houseTypeState.isSuccess() && houseTypeState.data?.data != null) {
                houseTypeLiveData.value = houseTypeState.data?.data
            }
            val houseTypeList = houseTypeState.data?.data?.frameList
            houseTypeLoading.postValue(
                    LoadingState.fromAsync(
                            houseTypeState.actionAsync,
                            houseTypeList,
                            houseTypeState.metadata
                    )
            )
        }
        houseTypeDetailReducer.observable.subscribe { designFrameState ->
            if (designFrameState.isSuccess() && designFrameState.data?.data != null) {
                val designFrameList = designFrameState.data?.data
                // An existing map is changed in place and posted again with the new key. For
                // example, key 7 and then key 9 gives (9, {7: rooms, 9: rooms}). The else branch
                // starts the map when nothing has been stored yet.
                if (houseTypeDetailLiveData.value != null) {
                    houseTypeDetailLiveData.value?.let {
                        // The metadata must be a Long here, because the cast throws otherwise.
                        it.second[designFrameState.metadata as Long] = designFrameList!!
                        houseTypeDetailLiveData.postValue(
                                Pair(
                                        designFrameState.metadata as Long,
                                        it.second
                                )
                        )
                    }
                } else {
                    val frameToRoomsMap = HashMap<Long, List<Map<String, Any>>>()
                    frameToRoomsMap[designFrameState.metadata as Long] = designFrameList!!
                    houseTypeDetailLiveData.postValue(
                            Pair(
                                    designFrameState.metadata as Long,
                                    frameToRoomsMap
                            )
                    )
                }
            }
            // Posted for loading, failed and successful states alike.
            houseTypeDetailLoading.postValue(
                    LoadingState.fromAsync(
                            designFrameState.actionAsync,
                            designFrameState.data?.data
                    )
            )
        }
    }

    override fun onRelease() {
        cleanLiveData()
    }
}
