/*
 * Gives a SimpleStateReducer fixed to metadata of any type and a Result of CurrentStateBean, so
 * the state request's outcome reaches its reader already typed.
 */
package com.ke.live.ixmerix.store.base

import com.ke.live.architecture.store.ObservableReducer
import com.ke.live.controller.network.Result
import com.ke.live.presenter.action.SimpleStateReducer
import com.ke.live.presenter.action.data.StateData
import com.ke.live.presenter.bean.state.CurrentStateBean

/** The reducer of one state request that IxmeRixControl reads on its own (not through a store). */
class CommonObservableResult {
    fun generateReducer(): ObservableReducer<String, StateData<Any, Result<CurrentStateBean>>> = SimpleStateReducer()
}
