/*
 * Base bound service that hands one IMessageInterface binder to client processes. Clients register
 * IDataChangeListener callbacks, and callBackClient pushes Messages to them. Messages that clients
 * send are passed to onReceiveMessage or onReceiveMessageWithReturn, for a subclass to answer.
 */
package com.prirevio.process.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.Message
import android.os.Parcel
import android.os.RemoteCallbackList
import android.os.RemoteException
import android.util.Log

import com.prirevio.process.aidl.IDataChangeListener
import com.prirevio.process.aidl.IMessageInterface
import com.prirevio.process.connect.Connector.ServerConnector

abstract class BaseAidlService : Service(),ServerConnector {

    val TAG = BaseAidlService::class.java.canonicalName


    /**
     * RemoteCallbackList tracks listeners by binder and drops those whose process dies, so dead
     * clients do not stay registered.
     */
    private val mMessageListener = RemoteCallbackList<IDataChangeListener>()

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return START_REDELIVER_INTENT
    }

    /**
     * A RemoteCallbackList allows only one broadcast at a time, so concurrent pushes are
     * serialized on this object; a null message sends nothing.
     */
    @Synchronized
    override fun callBackClient(message: Message?) {
        message?.let {
            val count = mMessageListener.beginBroadcast()
            for (i in 0 until count) {
                try {
                    val listener = mMessageListener.getBroadcastItem(i)
                    //调用RemoteCallbackList中listener的dispatchMessage方法，将消息传递给APP，出错时跳过该listener
                    listener?.dispatchMessage(message)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                    // A RemoteException skips only that listener, so the remaining listeners
                    // still get this message.
                    continue
                }
            }
            // Must run even when a listener fails, or the next beginBroadcast fails.
            mMessageListener.finishBroadcast()
        }
    }



    private val mBinder = object : IMessageInterface.Stub() {

        override fun registerListener(listener: IDataChangeListener) {
            Log.d(TAG,"registerMessageListener: $listener")
            mMessageListener.register(listener)
        }

        override fun unregisterListener(listener: IDataChangeListener) {
            Log.d(TAG,"unRegisterMessageListener: $listener")
            mMessageListener.unregister(listener)
        }

        override fun handlerMessage(message: Message) {
            Log.d(TAG,"handlerMessage: $message")
            onReceiveMessage(message)
        }

        override fun handleMessageWithReturn(message: Message): Message? {
            return onReceiveMessageWithReturn(message)
        }


        // A RuntimeException thrown while a call is handled is printed, and the call returns false
        // instead of letting the exception leave the binder.
        @Throws(RemoteException::class)
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            return try {
                super.onTransact(code, data, reply, flags)
            } catch (e: RuntimeException) {
                e.printStackTrace()
                false
            }
        }
    }

    override fun onBind(intent: Intent): IBinder {
        return mBinder
    }




}
