/*
 * Base for bound services that expose one binder to other processes. Calls on remoteBinder go to
 * the subclass's abstract handlers. When the subclass allows it, a one-way message is also
 * broadcast to every listener the remote side registered. The listeners live in a
 * RemoteCallbackList, which drops entries whose processes die.
 */
package com.ke.live.presenter.process.base

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.Message
import android.os.RemoteCallbackList
import android.os.RemoteException

import com.ke.live.presenter.process.aidl.IMsgDispatchListener
import com.ke.live.presenter.process.aidl.MsgProcessDispatcher

abstract class BaseAidlService : Service() {
    private val mRemoteMsgDispatchListeners = RemoteCallbackList<IMsgDispatchListener>()

    override fun onBind(intent: Intent?): IBinder {
        return remoteBinder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // If the process is killed while the service is in the started state, the system restarts
        // it and redelivers the last intent; a service that is only bound ignores this value.
        return START_REDELIVER_INTENT
    }

    private val remoteBinder = object : MsgProcessDispatcher.Stub() {
        override fun handleMsg(msg: Message?) {
            operatehandlerMsg(msg)
            // The subclass handles the message first. Only afterwards, and only if
            // isSupporAsyncMsgDispatch returns true, is it sent on to the listeners.
            if(isSupporAsyncMsgDispatch(msg)) {
                dispatchMsg(msg!!)
            }
        }

        override fun handleMsgWithReturn(msg: Message?): Message? {
            return operatehandlerMsgWithReturn(msg)
        }

        override fun registerMsgDispatchListener(listener: IMsgDispatchListener?) {
            mRemoteMsgDispatchListeners.register(listener)
        }

        override fun unRegisterMsgDispatchListener(listener: IMsgDispatchListener?) {
            mRemoteMsgDispatchListeners.unregister(listener)
        }

    }

    override fun onCreate() {
        super.onCreate()
    }

    // Android 进程通信-AIDL, 跨进程Service之间的消息通信机制
    // 支持异步消息分发 - Service 通信
    abstract fun operatehandlerMsg(msg: Message?)
    abstract fun operatehandlerMsgWithReturn(msg: Message?): Message?
    abstract fun isSupporAsyncMsgDispatch(msg: Message?) : Boolean
    /**
     * Synchronized because a RemoteCallbackList allows only one beginBroadcast at a time until
     * finishBroadcast is called; overlapping broadcasts would throw IllegalStateException.
     */
    @Synchronized
    protected fun dispatchMsg(msg: Message) {
        val count = mRemoteMsgDispatchListeners.beginBroadcast()
        for (index in 0 until count) {
            try {
                val listener = mRemoteMsgDispatchListeners.getBroadcastItem(index)
                listener?.dispatchMessage(msg)
            } catch (e: RemoteException) {
                e.printStackTrace()
                // A failing listener is skipped, so later listeners still get this round.
                continue
            }

        }
        mRemoteMsgDispatchListeners.finishBroadcast()
    }
}
