/*
 * Gives the client side one shared helper that binds to ClientProcessService through the base
 * helper's connect, passing along a callback for incoming Messages.
 */
package com.ke.live.presenter.process.client

import android.content.Context
import android.os.Message
import com.ke.live.presenter.process.base.BaseProcessServiceHelper

class ClientProcessHelper private constructor() :
    BaseProcessServiceHelper<ClientProcessService>() {

    companion object {
        private var instance: ClientProcessHelper? = null

        /**
         * Synchronized so concurrent first calls build only one instance; with the private
         * constructor this is the only way to obtain one.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): ClientProcessHelper {
            if (this.instance == null) {
                this.instance = ClientProcessHelper()
            }
            return this.instance!!
        }
    }

    fun initClientProcess(context: Context, callback: ((Message) -> Unit)?) {
        this.connect(context, ClientProcessService::class.java, callback)
    }

}
