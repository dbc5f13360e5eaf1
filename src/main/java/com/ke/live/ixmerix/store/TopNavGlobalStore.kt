/*
 * Publishes the home navigation tab list and its loading state. onCreate registers tabReducer
 * under action id 1000 and subscribes to it. A successful state posts the tab list, subject to an
 * optional project filter. Every emission posts a loading state.
 */
package com.ke.live.ixmerix.store

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.ke.live.basemodule.utils.GlobalCoreParameter
import com.ke.live.controller.network.Result
import com.ke.live.ixmerix.store.base.CommonObservableReducer
import com.ke.live.presenter.action.data.LoadingState
import com.ke.live.presenter.bean.state.ProjectInfoBean
import com.ke.live.presenter.bean.tab.NavTabList
import com.ke.live.presenter.store.BaseGlobalStore

/**
 * 首页导航tab数据
 */
class TopNavGlobalStore : BaseGlobalStore() {

    var topTabListLiveData = MutableLiveData<NavTabList>()
        private set
    var loadingTabStateLv = MutableLiveData<LoadingState>()
        private set

    private val tabReducer =
            CommonObservableReducer<ProjectInfoBean, Result<NavTabList>>().generateReducer()

    @SuppressLint("CheckResult")
    override fun onCreate() {
        super.onCreate()
        subscribeAction(1000 to tabReducer)
        tabReducer.observable.subscribe { rawTabState ->
            if (rawTabState.isSuccess() && (!GlobalCoreParameter.isFilterDiffNavTab() || ProjectInfoBean.equilProjectInfo(
                            rawTabState.metadata
                    ))
            ) {
                val tabList = rawTabState.data?.data
                if (tabList != null) {
                    topTabListLiveData.postValue(tabList)
                }
            }
            // The loading state is posted even when the filter rejected the tab list.
            loadingTabStateLv.postValue(
                    LoadingState.fromAsync(
                            rawTabState.actionAsync,
                            rawTabState.data?.data
                    )
            )
        }
    }

    override fun onRelease() {
        cleanLiveData()
    }
}
