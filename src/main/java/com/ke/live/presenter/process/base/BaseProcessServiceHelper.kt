/*
 * Keeps one side's binding to a service of type T alive. connect stores the service class, the
 * callback and a weak context, then binds through a single ServiceConnectionProxy. When the proxy
 * reports a lost connection it calls reConnect, which binds again while isSupportKeep is true.
 * Incoming messages flow from the proxy to receiveMsg and then to the connect callback, and sends
 * go out through the same proxy. release unbinds and turns reconnection off.
 */
package com.ke.live.presenter.process.base

import android.content.Context
import android.content.Intent
import android.os.Message

import com.ke.live.presenter.process.inter.IProcessConnectListener
import com.ke.live.presenter.process.inter.IProcessMessageListener

import java.lang.ref.WeakReference

open class BaseProcessServiceHelper<T: BaseAidlService> :IProcessConnectListener<T>, IProcessMessageListener {

    private var mServiceClass: Class<T>? = null
    private var mServiceConnectProxy:ServiceConnectionProxy? = null
    /**
     * Held weakly so the helper does not keep the context alive; if the context has been
     * collected, bindServer and unBindServer quietly do nothing.
     */
    private var mContextWeak:WeakReference<Context>? = null
    private var dispatch: ((msg: Message) -> Unit)? = null
    private var isSupportKeep = true

    override fun connect(context: Context, service: Class<T>, dispatch: ((msg: Message) -> Unit)?) {
        mServiceClass = service
        this.dispatch = dispatch
        this.mContextWeak = WeakReference<Context>(context)
        bindServer()
    }

    private fun bindServer() {
        if(mServiceConnectProxy == null) {
            // The proxy is created once and reused, so every rebind hands bindService the same
            // ServiceConnection object.
            mServiceConnectProxy = ServiceConnectionProxy({reConnect()}, {receiveMsg(it)})
        }
        mServiceConnectProxy?.isSupportKeep = isSupportKeep
        val tContext:Context? = mContextWeak?.get()
        tContext ?: return
        mServiceClass ?: return
        val intent = Intent(tContext, mServiceClass)
        tContext?.bindService(intent, mServiceConnectProxy!!.getServiceConnection(), Context.BIND_AUTO_CREATE)
    }

    private fun unBindServer() {
        val tContext:Context? = mContextWeak?.get()
        tContext ?: return
        // mConnection is non-null only after getServiceConnection has run and before
        // releaseConnection, so a second unbind is skipped rather than passing an unregistered
        // connection to unbindService, which would throw.
        if(mServiceConnectProxy?.isConnectExists()?:false) {
            tContext?.unbindService(mServiceConnectProxy!!.getServiceConnection())
        }
        mServiceConnectProxy?.releaseConnection()
    }

    override fun reConnect() {
        if(isSupportKeep) {
            bindServer()
        }
    }

    fun release() {
        // Runs before the fields are cleared because unBindServer needs both the context and the
        // proxy.
        unConnect(true)
        mContextWeak?.clear()
        mContextWeak = null
        isSupportKeep = false
        mServiceConnectProxy?.isSupportKeep = isSupportKeep
        mServiceConnectProxy = null
    }

    override fun unConnect(isUnBind: Boolean) {
        if(isUnBind) {
            unBindServer()
        }
    }

    override fun keepConnect(keep: Boolean) {
        this.isSupportKeep = keep
        mServiceConnectProxy?.isSupportKeep = isSupportKeep
    }

    override fun sendMsg(msg: Message) {
        mServiceConnectProxy?.sendMsg(msg)
    }

    override fun sendMsgWithReturn(msg: Message): Message? {
        return mServiceConnectProxy?.sendMsgWithReturn(msg)
    }

    override fun receiveMsg(msg: Message) {
        dispatch?.invoke(msg)
    }

    override fun receiveMsgWithReturn(msg: Message): Message? {
        return null
    }
}
