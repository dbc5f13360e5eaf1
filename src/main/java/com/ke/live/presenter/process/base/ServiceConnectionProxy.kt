/*
 * Wraps one ServiceConnection to a MsgProcessDispatcher service. On connect it keeps the remote
 * interface, registers its own listener stub to receive broadcasts, and watches the binder for
 * death. Sends go out only while that binder is alive. When the link is lost through death or
 * disconnect, it clears the interface and, while isSupportKeep is true, calls the owner's
 * reconnect lambda. Messages arriving through the listener go to the msgDispatch lambda.
 */
package com.ke.live.presenter.process.base

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Message
import android.os.RemoteException

import com.ke.live.presenter.process.aidl.IMsgDispatchListener
import com.ke.live.presenter.process.aidl.MsgProcessDispatcher
import com.ke.live.presenter.process.inter.IProcessMessageListener

/**
 * 跨进程服务连接代理：负责绑定连接、断线重连及消息收发
 */
class ServiceConnectionProxy(private val reconnect:((conn:ServiceConnection)->Unit)?,
                             private val msgDispatch:((msg: Message) -> Unit)?) : IProcessMessageListener {
    private var mConnection: ServiceConnection? = null
    var isSupportKeep = true;
    private var msgProcessDispatcher: MsgProcessDispatcher? = null

    private val mDeathFacipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            // onServiceDisconnected may already have cleared the interface; in that case this
            // returns without calling reconnect again.
            if (msgProcessDispatcher == null) return
            msgProcessDispatcher?.asBinder()?.unlinkToDeath(this, 0)
            msgProcessDispatcher = null
            // This resolves to the member reconnect() below, not directly to the constructor
            // lambda, so isSupportKeep is checked first.
            reconnect()
        }
    }

    private fun initConnection() {
        mConnection = object : ServiceConnection {
            //启动server成功回调
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                msgProcessDispatcher = MsgProcessDispatcher.Stub.asInterface(service)
                try {
                    // Removing the listener before adding it leaves one registration even if this
                    // callback runs again for the same service.
                    msgProcessDispatcher?.unRegisterMsgDispatchListener(msgDispatchListener)
                    msgProcessDispatcher?.registerMsgDispatchListener(msgDispatchListener)
                    service?.linkToDeath(mDeathFacipient, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            //连接断开回调方法
            override fun onServiceDisconnected(name: ComponentName?) {
                msgProcessDispatcher = null
                reconnect()
            }
        }
    }

    private fun reconnect() {
        if(isSupportKeep) {
            // The lambda receives the same ServiceConnection, which is created on first use.
            reconnect?.invoke(getServiceConnection())
        }
    }

    fun getServiceConnection(): ServiceConnection {
        if(mConnection == null) {
            initConnection()
        }
        return mConnection!!
    }

    fun isConnectExists() = mConnection != null

    fun releaseConnection() {
        mConnection = null
        isSupportKeep = false
    }

    private val msgDispatchListener: IMsgDispatchListener.Stub = object : IMsgDispatchListener.Stub(){
        override fun dispatchMessage(msg: Message?) {
            msg?.let { receiveMsg(it) }
        }
    }

    override fun sendMsg(msg: Message) {
       // Without a live binder the message is dropped silently, and a RemoteException is only
       // logged.
       if(msgProcessDispatcher != null && msgProcessDispatcher!!.asBinder().isBinderAlive) {
           try {
               msgProcessDispatcher?.handleMsg(msg)
           } catch (e: RemoteException) {
               e.printStackTrace()
           }
       }
    }

    override fun sendMsgWithReturn(msg: Message): Message? {
        if(msgProcessDispatcher != null && msgProcessDispatcher!!.asBinder().isBinderAlive) {
            try {
                return msgProcessDispatcher?.handleMsgWithReturn(msg)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
        // null covers several cases: no connection, a dead binder, a remote failure or a null
        // reply. Callers cannot tell these apart.
        return null
    }

    override fun receiveMsg(msg: Message) {
        msgDispatch?.invoke(msg)
    }

    override fun receiveMsgWithReturn(msg: Message): Message? {
        return null
    }

}
