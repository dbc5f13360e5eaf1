/*
 * Declares the contracts for both ends of the cross-process message link, and the listener through
 * which a client hears about connection changes. Clients send Messages one-way or as request and
 * reply; the server answers both and pushes Messages back with callBackClient.
 */
package com.cydetec.common.vr.client;

import android.os.Message;

import com.cydetec.common.vr.server.ServerInProcess;

/**
 * The two ends of the binder link between the app's process and the VR page's process.
 */
public interface Connector {

    /** The service end (ServerInProcess): answers the clients' messages and pushes messages to them. */
    interface ServerConnector {
        void callBackClient(Message message);

        void onReceiveMessage(Message msg);

        Message onReceiveMessageWithReturn(Message msg);
    }

    /** The client end (ClientInProcess): binds to a ServerInProcess and sends it messages. */
    interface ClientConnector {
        ClientConnector connect(Class<? extends ServerInProcess> serverClass, ConnectListener listener);

        ClientConnector keepConnect(boolean keep);

        void reConnect();

        void sendMessage(Message message);

        Message sendMessageWithReturn(Message message);

        /**
         * isConnecting tells whether a binding is still held and must be released.
         */
        void unConnect(boolean isConnecting);
    }

    interface ConnectListener {
        /**
         * reConnect is true for every connection made after the first rebind.
         */
        void onConnected(boolean reConnect);

        void onDisconnected(boolean reConnect);

        void onConnectDied();
    }
}
