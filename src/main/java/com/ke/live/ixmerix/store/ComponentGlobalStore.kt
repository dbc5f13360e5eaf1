/*
 * Global store that listens for the component-list action, whose type is bizType plus 1001, and
 * publishes the result through LiveData. The list is updated only on success with non-null data,
 * while the loading state is recomputed on every emission, so observers see progress and failure
 * even when the list keeps its last value.
 */
package com.ke.live.ixmerix.store

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.ke.live.architecture.store.ObservableReducer
import com.ke.live.controller.network.Result
import com.ke.live.ixmerix.store.base.CommonObservableReducer
import com.ke.live.presenter.action.data.LoadingState
import com.ke.live.presenter.action.data.StateData
import com.ke.live.presenter.store.BaseGlobalStore

class ComponentGlobalStore(private val bizType: Int) : BaseGlobalStore() {

    // 组件列表
    var componentLv = MutableLiveData<List<Map<String, Any>>>()
        private set

    // 组件的loading状态
    var componentLoadingLiveData: MutableLiveData<LoadingState> = MutableLiveData()
        private set

    // 组件列表获取
    private val componentReducer: ObservableReducer<String, StateData<String, Result<List<Map<String, Any>>>>> =
        CommonObservableReducer<String, Result<List<Map<String, Any>>>>().generateReducer()


    @SuppressLint("CheckResult")
    override fun onCreate() {
        super.onCreate()

        // 初始化组件列表 reducer
        subscribeAction(bizType + 1001 to componentReducer)
        componentReducer.observable.subscribe {
            if (it.isSuccess) {
                it.data?.data?.let { data ->
                    componentLv.value = data
                }
            }

            componentLoadingLiveData.value = LoadingState.fromAsync(
                it.actionAsync,
                it.data?.data
            )
        }
    }

    override fun onRelease() {
        cleanLiveData()
    }

    /**
     * Runs onCreate from outside; each call adds another subscription to the reducer's observable.
     */
    fun outInit() {
        onCreate()
    }
}
