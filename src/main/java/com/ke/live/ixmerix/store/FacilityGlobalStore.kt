/*
 * Global store that subscribes two reducers to action types 65738 and 65739 and copies their
 * successful results into LiveData. Surrounding-room results replace a single value.
 * Point-of-interest results replace the latest single value and also collect in a map keyed by the
 * action token, so several queries can be watched at once. Failures and null data leave every
 * LiveData unchanged.
 */
package com.ke.live.ixmerix.store

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.ke.live.controller.network.Result
import com.ke.live.presenter.action.SimpleStateReducer
import com.ke.live.presenter.action.data.StateData
import com.ke.live.presenter.bean.resp.CommunityAroundInfo
import com.ke.live.presenter.bean.resp.SurroundRoomData
import com.ke.live.presenter.store.BaseGlobalStore

class FacilityGlobalStore : BaseGlobalStore() {

    //周边房间状态
    val surroundRoomLiveData = MutableLiveData<SurroundRoomData>()

    //单个查询周边状态
    val surroundPoiLiveData = MutableLiveData<CommunityAroundInfo>()

    //多个查询周边状态map
    val surroundPoiMapLV = MutableLiveData<MutableMap<String, Pair<Boolean, CommunityAroundInfo>>>()

    //周边房间
    private val surroundRoomReducer =
        SimpleStateReducer<String, Result<SurroundRoomData>>()

    //周边配置
    private val surroundPoiReducer =
        SimpleStateReducer<String, Result<CommunityAroundInfo>>()

    @SuppressLint("CheckResult")
    override fun onCreate() {
        super.onCreate()

        subscribeAction(65738 to surroundRoomReducer)
        subscribeAction(65739 to surroundPoiReducer)


        surroundRoomReducer.observable.subscribe {
            if (it.isSuccess()) {
                it.data?.let { result ->
                    result.data?.let { p ->
                        surroundRoomLiveData.value = p
                    }
                }
            }

        }


        surroundPoiReducer.observable.subscribe {
            if (it.isSuccess()) {
                it.data?.let { result ->
                    result.data?.let { p ->
                        surroundPoiLiveData.value = p
                        //多个状态管理
                        val map = surroundPoiMapLV.value ?: mutableMapOf()
                        // A result with token "A" and metadata true becomes map["A"] = (true,
                        // info), and a later "A" overwrites it. A null token falls back to the
                        // empty-string key, and metadata that is not a Boolean makes the cast
                        // throw.
                        map[it.token ?: ""] = Pair(it.metadata as Boolean, p)
                        surroundPoiMapLV.value = map
                    }
                }
            }
        }

    }


    override fun onRelease() {
        super.onRelease()
        cleanLiveData()
    }
}
