/*
 * Declares the connection lifecycle a helper offers for a BaseAidlService subclass: connect with a
 * Message callback, disconnect, reconnect, keep alive.
 */
package com.ke.live.presenter.process.inter

import android.content.Context
import android.os.Message
import com.ke.live.presenter.process.base.BaseAidlService

interface IProcessConnectListener<T : BaseAidlService> {
    fun connect(context: Context, clazz: Class<T>, callback: ((Message) -> Unit)?)
    fun unConnect(whenDestroy: Boolean)
    fun reConnect()
    fun keepConnect(whenAppForce: Boolean)
}
