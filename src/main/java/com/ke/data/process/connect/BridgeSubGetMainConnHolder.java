/*
 * getInstance creates the holder without binding. The first getMClient call, made directly or
 * through a send, binds the service and caches the connector. Nothing is cached until an app
 * context is known, so until then each send retries the bind and otherwise does nothing.
 * getMsgString and getMsgBoolean wrap a request-reply round trip for a bare message code.
 */
package com.ke.data.process.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cydetec.common.utils.ContextHolder;
import com.cydetec.common.vr.util.MessageUtils;
import com.ke.data.process.provider.host.HostDataProvider;
import com.prirevio.process.connect.Connector;
import com.prirevio.process.service.MainProcessService;
import com.prirevio.process.service.ServiceConnManager;

/**
 * A sub process's link to the main process: binds MainProcessService (which answers from the
 * providers HostProviderProxy registered) on first use and keeps the link up. Link changes are
 * passed on to HostDataProvider on the main thread.
 */
public class BridgeSubGetMainConnHolder {

    private static volatile BridgeSubGetMainConnHolder instance;

    /**
     * Null until the first getMClient call that finds an app context. Written only under that
     * method's lock.
     */
    private Connector.ClientConnector mClient;
    /**
     * Each state change is posted through this handler, so HostDataProvider receives the changes
     * in the order they were posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Kept here: the connector holds its listener only weakly. */
    private final Connector.ConnectListener linkListener = new Connector.ConnectListener() {
        @Override
        public void onConnected(final boolean reConnect) {
            mainHandler.post(() -> HostDataProvider.Companion.getInstance().onConnected(reConnect));
        }

        @Override
        public void onDisconnected(final boolean reConnect) {
            mainHandler.post(() -> HostDataProvider.Companion.getInstance().onDisconnected(reConnect));
        }

        @Override
        public void onConnectDied() {
            mainHandler.post(() -> HostDataProvider.Companion.getInstance().onConnectDied());
        }
    };

    /**
     * Double-checked with a volatile field, so concurrent first calls create one holder.
     */
    public static BridgeSubGetMainConnHolder getInstance() {
        if (instance == null) {
            synchronized (BridgeSubGetMainConnHolder.class) {
                if (instance == null) {
                    instance = new BridgeSubGetMainConnHolder();
                }
            }
        }
        return instance;
    }

    private BridgeSubGetMainConnHolder() {
    }

    /** The client connector, bound on the first call; null while no app context is known. */
    public synchronized Connector.ClientConnector getMClient() {
        if (mClient == null) {
            Context context = ContextHolder.appContext();
            if (context == null) {
                return null;
            }
            mClient = new ServiceConnManager(context)
                    .keepConnect(true)
                    .connect(MainProcessService.class, linkListener);
        }
        return mClient;
    }

    public void sendMsg(Message msg) {
        // A send may be the call that binds. A message sent before any app context is known is
        // dropped.
        Connector.ClientConnector client = getMClient();
        if (client != null && msg != null) {
            client.sendMessage(msg);
        }
    }

    /** The main process's answer; null while there is no link. */
    public Message sendMsgWithReturn(Message msg) {
        Connector.ClientConnector client = getMClient();
        if (client == null || msg == null) {
            return null;
        }
        return client.sendMessageWithReturn(msg);
    }

    /**
     * Builds a message for the code with MessageUtils.fillMsg, waits for the reply and reads its
     * string value. The reply is null when there is no link.
     */
    public String getMsgString(int what) {
        return MessageUtils.getMsgVal(sendMsgWithReturn(MessageUtils.fillMsg(what)));
    }

    /**
     * The boolean counterpart of getMsgString, reached the same way.
     */
    public boolean getMsgBoolean(int what) {
        return MessageUtils.getMsgValBoolean(sendMsgWithReturn(MessageUtils.fillMsg(what)));
    }
}
