/*
 * Client side of the link to a BaseAidlService. connect binds the given service class, and once
 * onServiceConnected delivers the binder, it registers a listener that passes pushed Messages to
 * the lambda set with setServerMsg. Outgoing calls go through the stored IMessageInterface only
 * while its binder is alive. Off the main thread, bindServer waits on a CountDownLatch until the
 * connection callback releases it. A binder death or a disconnect calls reConnect, which binds
 * again only if keepConnect(true) was set, and unConnect clears all of this state.
 */
package com.prirevio.process.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.util.Log

import com.prirevio.process.aidl.IDataChangeListener
import com.prirevio.process.aidl.IMessageInterface
import com.prirevio.process.connect.Connector.ClientConnector
import com.prirevio.process.connect.Connector.ConnectListener

import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch

class ServiceConnManager(context: Context) :ClientConnector {
    internal val TAG = ServiceConnManager::class.java.simpleName
    internal var mConnection: IMessageInterface? = null
    /**
     * Held weakly so the manager does not keep an Activity or other Context alive; once the
     * Context is collected, binding does nothing.
     */
    private val mContextWeakReference: WeakReference<Context?>?

    private var mKeep = false
    internal var mServerClass: Class<out BaseAidlService>? = null
    internal var mConnectListener: WeakReference<ConnectListener>? = null

    /**
     * Passed to the listener callbacks so they can tell a reconnection from the first connect;
     * reConnect sets it before binding again.
     */
    internal var reConnect = false

    internal var countDownLatch: CountDownLatch? = null

    private var mServerMsg: ((Message) -> Unit)? = null

    init {
        mContextWeakReference = WeakReference<Context?>(context)
    }

    /**
     * A single instance is needed because unbindService must receive the same ServiceConnection
     * that was passed to bindService.
     */
    private val mServiceConnection: ServiceConnection by lazy {
        object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Log.d(TAG, "onServiceConnected service name=" + (mServerClass?.name))
            mConnection = IMessageInterface.Stub.asInterface(service)
            Log.d(TAG, "onServiceConnected mConnection=$mConnection")
            try {
                mConnection?.apply {
                    // Removing the listener first keeps it from being registered twice when the
                    // service connects again.
                    unregisterListener(mMessageListener)
                    registerListener(mMessageListener)
                }
                service.linkToDeath(mDeathRecipient, 0)
                mConnectListener?.get()?.onConnected(reConnect)
            } catch(e: RemoteException) {
                e.printStackTrace()
            } finally {
                Log.d(TAG, "release  countDownLatch")
                // Released in finally so a thread waiting in bindServer is freed even when
                // registering or linking fails.
                countDownLatch?.countDown()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Log.d(TAG, "onServiceDisconnected")
            mConnection = null
            mConnectListener?.get()?.onDisconnected(reConnect)
            countDownLatch?.let { it.countDown() }
            reConnect()
        }
    }
    }

    internal val mDeathRecipient: IBinder.DeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            // Unlinks the recipient from the dead binder, then clears mConnection so sends are
            // skipped until a new connection arrives.
            mConnection?.asBinder()?.unlinkToDeath(this, 0)
            mConnection = null
            mConnectListener?.get()?.onConnectDied()
            reConnect()
        }
    }


    internal val mMessageListener: IDataChangeListener = object : IDataChangeListener.Stub() {
        override fun dispatchMessage(message: Message) {
            mServerMsg?.invoke(message)
        }
    }

    private fun bindServer(): Boolean {
        var isSuccess = false
        var context = if (mContextWeakReference != null) mContextWeakReference.get() else null
        if (context != null && mServerClass != null) {
            val intent = Intent(context, mServerClass)

            // On the main thread no latch is made, because the connection callback is delivered on
            // that thread and waiting here would block it.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                countDownLatch = CountDownLatch(1)
            }
            isSuccess = context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
            Log.d(TAG, "$mServerClass bindService result=$isSuccess")
            // Blocks until the connection callback counts down; if bindService returned false no
            // callback comes, so the latch is released instead of waited on.
            if (isSuccess) countDownLatch?.await() else countDownLatch?.countDown()
        }
        return isSuccess
    }

    private fun unbindServer(isConnecting: Boolean) {
        try {
            // Unbinds only when the caller says a binding exists.
            if (isConnecting && mContextWeakReference != null) {
                val context = mContextWeakReference.get()
                context?.unbindService(mServiceConnection)
            }
        } catch(e: RemoteException) {
            e.printStackTrace()
        }

    }

    override fun connect(serverClass: Class<out BaseAidlService>, connectListener: ConnectListener): ClientConnector {
        Log.d(TAG, "serverClass=$serverClass")
        // Only the first listener is kept; later connect calls reuse it.
        if (mConnectListener == null) mConnectListener = WeakReference(connectListener)
        mServerClass = serverClass
        bindServer()
        return this
    }

    override fun keepConnect(mKeep: Boolean):ClientConnector {
        this.mKeep = mKeep
        return this
    }

    override fun reConnect() {
        if (mKeep) {
            reConnect = true
            bindServer()
        }
    }

    override fun sendMessage(message: Message) {
        if (mConnection?.asBinder()?.isBinderAlive == true) {
            try {
                mConnection?.handlerMessage(message)
            } catch(e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    override fun sendMessageWithReturn(msg: Message): Message {
        Log.d(TAG, "isBinderAlive = " + mConnection?.asBinder()?.isBinderAlive)
        if (mConnection?.asBinder()?.isBinderAlive == true) {
            try {
                Log.d(TAG, "handleMessageWithReturn")
                return mConnection!!.handleMessageWithReturn(msg)
            } catch (e:RemoteException){
                e.printStackTrace()
            }
        }
        // Returns an empty Message rather than null when there is no live binder or the remote
        // call throws.
        return Message.obtain()
    }

    override fun setServerMsg(mServerMsg: (Message)->Unit):ClientConnector {
        this.mServerMsg = mServerMsg
        return this
    }

    override fun unConnect(isConnecting: Boolean) {
        unbindServer(isConnecting)
        mContextWeakReference?.clear()
        mConnectListener?.clear()
        mConnectListener = null
        // Clearing the flag makes any later reConnect call a no-op.
        mKeep = false
        mServerClass = null
    }
}
