/*
 * Answers Messages arriving at the client-side service by handing each to the client providers
 * registered in VRProcessConfigHelper, with the service itself as context.
 */
package com.ke.live.presenter.process.client

import android.os.Message
import com.ke.live.presenter.process.base.BaseAidlService
import com.ke.live.presenter.process.pconfig.VRProcessConfigHelper

class ClientProcessService : BaseAidlService() {
    override fun operatehandlerMsg(msg: Message?) {
        // The provider's reply is dropped here; only the with-return path passes it back.
        VRProcessConfigHelper.notifyClientDataProvider(msg, this)
    }

    override fun operatehandlerMsgWithReturn(msg: Message?): Message? {
        return VRProcessConfigHelper.notifyClientDataProvider(msg, this)
    }

    override fun isSupporAsyncMsgDispatch(msg: Message?): Boolean {
        return false
    }
}
