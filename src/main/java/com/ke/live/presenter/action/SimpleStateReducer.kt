package com.ke.live.presenter.action

import com.ke.live.architecture.store.ObservableReducer
import com.ke.live.presenter.action.data.StateData

/** A reducer that makes of each action its StateData: token, metadata (M), result (D) and state. */
@Suppress("UNCHECKED_CAST")
class SimpleStateReducer<M, D> : ObservableReducer<String, StateData<M, D>>({ action ->
    StateData(action.token, action.metadata as M?, action.result as D?, action.async)
})
