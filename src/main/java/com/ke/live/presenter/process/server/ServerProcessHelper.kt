/*
 * Gives the server side one shared helper that binds to ServerProcessService through the base
 * helper's connect, passing along a callback for incoming Messages.
 */
package com.ke.live.presenter.process.server

import android.content.Context
import android.os.Message
import com.ke.live.presenter.process.base.BaseProcessServiceHelper

class ServerProcessHelper : BaseProcessServiceHelper<ServerProcessService>() {
    companion object {
        private var instance : ServerProcessHelper? = null
        /**
         * Synchronized so concurrent first calls build only one shared instance; the constructor
         * itself is public.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): ServerProcessHelper {
            if (this.instance == null) {
                this.instance = ServerProcessHelper()
            }
            return this.instance!!
        }
    }

    fun initServerProcess(context: Context, callback: ((Message) -> Unit)?) {
        this.connect(context, ServerProcessService::class.java, callback)
    }


}
