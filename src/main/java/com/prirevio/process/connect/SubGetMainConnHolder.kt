/*
 * Keeps one process-wide client link to MainProcessService, which init builds once under a lock.
 * Later init calls are ignored, and getInstance returns null until init has run. The link asks for
 * keepConnect(true) before connecting, and its listener only logs events. Both send methods go
 * through the same client and do nothing, or return null, while it is missing.
 */
package com.prirevio.process.connect

import android.content.Context
import android.os.Message
import android.util.Log

import com.prirevio.process.connect.Connector.ClientConnector
import com.prirevio.process.connect.Connector.ConnectListener
import com.prirevio.process.service.MainProcessService
import com.prirevio.process.service.ServiceConnManager

/**
 * A sub process's one connection to the main process (MainProcessService), made by init and kept
 * up after disconnects.
 */
class SubGetMainConnHolder private constructor(context: Context) {

    var mClient: ClientConnector? = null
        private set

    init {
        mClient = ServiceConnManager(context)
            .keepConnect(true)
            .connect(MainProcessService::class.java, object : ConnectListener {
                override fun onConnected(reConnect: Boolean) {
                    Log.d(TAG, "connected to main process, reConnect=$reConnect")
                }

                override fun onDisconnected(reConnect: Boolean) {
                    Log.d(TAG, "disconnected from main process, reConnect=$reConnect")
                }

                override fun onConnectDied() {
                    Log.d(TAG, "main process connection died")
                }
            })
    }

    fun sendMsg(msg: Message) {
        mClient?.sendMessage(msg)
    }

    fun sendMsgWithReturn(msg: Message): Message? {
        return mClient?.sendMessageWithReturn(msg)
    }

    companion object {
        private const val TAG = "SubGetMainConnHolder"

        /**
         * Volatile so that the check outside the lock sees an instance written by another thread.
         */
        @Volatile
        private var sInstance: SubGetMainConnHolder? = null

        fun init(context: Context) {
            if (sInstance == null) {
                synchronized(SubGetMainConnHolder::class.java) {
                    if (sInstance == null) {
                        // The application context lives as long as the process, so this holder
                        // keeps no Activity alive. The fallback covers a context whose
                        // applicationContext is null.
                        sInstance = SubGetMainConnHolder(context.applicationContext ?: context)
                    }
                }
            }
        }

        fun getInstance(): SubGetMainConnHolder? = sInstance
    }
}
