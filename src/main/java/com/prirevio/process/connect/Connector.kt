/*
 * On the client, keepConnect, setServerMsg and connect each return the connector, so setup calls
 * can chain. sendMessage sends one way and sendMessageWithReturn returns a reply. The server side
 * meets these in onReceiveMessage and in onReceiveMessageWithReturn, whose reply may be null, and
 * it pushes its own messages with callBackClient. ConnectListener's reConnect flag tells a
 * reconnect apart from a first link.
 */
package com.prirevio.process.connect

import android.os.Message

import com.prirevio.process.service.BaseAidlService

/**
 * The two ends of the binder link between processes.
 */
interface Connector {

    /** The service end: answers the clients' messages and pushes messages to them. */
    interface ServerConnector {
        fun callBackClient(message: Message?)

        fun onReceiveMessage(msg: Message)

        fun onReceiveMessageWithReturn(msg: Message): Message?
    }

    /** The client end: binds to a BaseAidlService and sends it messages. */
    interface ClientConnector {
        fun connect(serverClass: Class<out BaseAidlService>, connectListener: ConnectListener): ClientConnector

        fun keepConnect(mKeep: Boolean): ClientConnector

        fun reConnect()

        fun sendMessage(message: Message)

        fun sendMessageWithReturn(msg: Message): Message

        fun setServerMsg(mServerMsg: (Message) -> Unit): ClientConnector

        fun unConnect(isConnecting: Boolean)
    }

    interface ConnectListener {
        fun onConnected(reConnect: Boolean)

        fun onDisconnected(reConnect: Boolean)

        fun onConnectDied()
    }
}
