/*
 * init builds the single holder, whose constructor binds the given service through
 * ServiceConnManager and keeps the returned connector for all sends. The link listener keeps
 * connected in step with the connector's callbacks. release unbinds and clears the holder, so a
 * later init can bind again. Callers must null-check getInstance, since it returns null before
 * init and after release.
 */
package com.ke.data.process.connect;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.prirevio.process.connect.Connector;
import com.prirevio.process.service.BaseAidlService;
import com.prirevio.process.service.ServiceConnManager;

/**
 * The main process's link to a sub process: binds that process's service (which answers from the
 * providers SubProviderProxy registered there). Null from getInstance until
 * BridgeProcessInitializer.initMainConnSubService made it.
 */
public class BridgeMainGetSubConnHolder {
    private static final String TAG = "BridgeMainGetSubConn";

    private static volatile BridgeMainGetSubConnHolder instance;

    private final Connector.ClientConnector mClient;
    /**
     * Written by the listener callbacks and read from other threads, hence volatile. False until
     * the first onConnected.
     */
    private volatile boolean connected;
    /** Kept here: the connector holds its listener only weakly. */
    private final Connector.ConnectListener linkListener = new Connector.ConnectListener() {
        @Override
        public void onConnected(boolean reConnect) {
            connected = true;
            Log.d(TAG, "connected, reConnect=" + reConnect);
        }

        @Override
        public void onDisconnected(boolean reConnect) {
            connected = false;
        }

        @Override
        public void onConnectDied() {
            connected = false;
        }
    };

    public static BridgeMainGetSubConnHolder getInstance() {
        return instance;
    }

    /** Binds the service once; later calls return the existing link. */
    public static synchronized BridgeMainGetSubConnHolder init(Context context, Class<? extends BaseAidlService> serviceClass) {
        // A null context or service class creates nothing and returns the current holder, which
        // may be null.
        if (instance == null && context != null && serviceClass != null) {
            instance = new BridgeMainGetSubConnHolder(context, serviceClass);
        }
        return instance;
    }

    /** Drops the link (the sub process ended). */
    public static synchronized void release() {
        if (instance != null) {
            // unConnect receives whether the link is up at this moment.
            instance.mClient.unConnect(instance.connected);
            instance = null;
        }
    }

    private BridgeMainGetSubConnHolder(Context context, Class<? extends BaseAidlService> serviceClass) {
        // Binds through the application context, which outlives the passed context. The passed
        // context is used only when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mClient = new ServiceConnManager(app)
                .keepConnect(true)
                .connect(serviceClass, linkListener);
    }

    public boolean isConnected() {
        return connected;
    }

    public Connector.ClientConnector getMClient() {
        return mClient;
    }

    /**
     * A null message is dropped without error.
     */
    public void sendMsg(Message msg) {
        if (msg != null) {
            mClient.sendMessage(msg);
        }
    }

    public Message sendMsgWithReturn(Message msg) {
        // Returns the sub process's answer, or null for a null message.
        return msg == null ? null : mClient.sendMessageWithReturn(msg);
    }
}
