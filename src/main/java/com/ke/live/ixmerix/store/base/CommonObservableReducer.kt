/*
 * Hands out a new SimpleStateReducer, typed to the store's metadata M and result D, on each
 * generateReducer call.
 */
package com.ke.live.ixmerix.store.base

import com.ke.live.architecture.store.ObservableReducer
import com.ke.live.presenter.action.SimpleStateReducer
import com.ke.live.presenter.action.data.StateData

/** The reducer that the guide's stores use: an action becomes its StateData (token, metadata M, result D, state). */
class CommonObservableReducer<M, D> {
    fun generateReducer(): ObservableReducer<String, StateData<M, D>> = SimpleStateReducer()
}
