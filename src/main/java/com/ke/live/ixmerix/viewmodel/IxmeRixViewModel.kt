/*
 * Wraps GlobalLiveActions calls with the room and user read from GlobalCoreParameter at call time.
 * Only startToLoadData hands its answer straight to the caller; the other methods return nothing.
 */
package com.ke.live.ixmerix.viewmodel

import androidx.lifecycle.ViewModel
import com.ke.live.architecture.action.Action
import com.ke.live.basemodule.utils.GlobalCoreParameter
import com.ke.live.controller.network.Result
import com.ke.live.presenter.action.GlobalLiveActions
import com.ke.live.presenter.bean.PrompterBizParams
import com.ke.live.presenter.bean.custom.CustomRequestBean
import com.ke.live.presenter.bean.state.CurrentStateBean

/** The guide room's requests of the guide's screen: its state and the brush. */
class IxmeRixViewModel : ViewModel() {

    /** Loads the room's state; the callback hears whether it came and the state. */
    fun startToLoadData(callback: (Boolean, CurrentStateBean?) -> Unit) {
        val roomId = GlobalCoreParameter.getRoomId()
        // A null, empty or "0" room id answers false at once, and no request is made.
        if (roomId.isNullOrEmpty() || roomId == "0") {
            callback(false, null)
            return
        }
        GlobalLiveActions.getCurrentState(roomId) { action ->
            when (action.async) {
                Action.Async.SUCCESS -> {
                    @Suppress("UNCHECKED_CAST")
                    val result = action.result as? Result<CurrentStateBean>
                    // Success also needs errno 0 and non-null data, so a SUCCESS carrying errno 1,
                    // or a result that is not a Result, is reported as false.
                    if (result != null && result.errno == 0 && result.data != null) {
                        callback(true, result.data)
                    } else {
                        callback(false, null)
                    }
                }
                Action.Async.FAIL -> callback(false, null)
                else -> Unit
            }
        }
    }

    /** Loads the room's state into the live store (LiveGlobalStore.currentStateLiveData). */
    fun loadCurrentState() {
        val roomId = GlobalCoreParameter.getRoomId()
        if (!roomId.isNullOrEmpty()) {
            GlobalLiveActions.getCurrentState(roomId)
        }
    }

    /**
     * Loads the prompter (the agent's notes) of a tab (collectionType) and house type (frameId, ""
     * for the house) into LiveGlobalStore.prompterLiveData; the callers' type (4) and third
     * argument ("") are not sent.
     */
    fun getPrompterInfo(type: Int, frameId: String, extra: String, collectionType: String) {
        GlobalLiveActions.getPrompterInfo(PrompterBizParams(collectionType, PrompterBizParams.BizParams(frameId)))
    }

    /** Asks the room to turn the brush on (1) or off (0) for this user. */
    fun requestPaintBrush(enabled: Int) {
        // The room and the user are read when the call is made.
        GlobalLiveActions.requestPaintBrush(CustomRequestBean(GlobalCoreParameter.getRoomId(), GlobalCoreParameter.getUserId(), enabled))
    }
}
