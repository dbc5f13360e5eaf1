/*
 * Holds one binder connection to a ServerInProcess service. connect stores the service class and
 * listener, then binds. onServiceConnected registers mMessageListener, so messages the service
 * pushes reach onReceiveMessageFromServer. binderDied and onServiceDisconnected both clear
 * mConnection and call reConnect, which binds again only while mKeep is true and marks later
 * connections as reconnects. The two send methods do nothing, or return null, while no live binder
 * is held. unConnect ends the link for good: it clears mKeep first and drops the Context.
 */
package com.cydetec.common.vr.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.cydetec.common.vr.IVrAidlInterface;
import com.cydetec.common.vr.IVrMessageListener;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.server.ServerInProcess;

import java.lang.ref.WeakReference;

/**
 * Client end of the binder link: binds to a ServerInProcess, hands the messages that the service
 * pushes to onReceiveMessageFromServer, and binds again after a disconnect when keepConnect is set.
 */
public abstract class ClientInProcess implements Connector.ClientConnector {

    /**
     * Weak, so a bound client never keeps an Activity alive; once the Context is cleared,
     * bindServer returns without binding.
     */
    private final WeakReference<Context> mContext;
    private IVrAidlInterface mConnection;
    private Class<? extends ServerInProcess> mServerClass;
    private Connector.ConnectListener mConnectListener;
    private boolean mKeep;
    /**
     * Set on the first rebind and never reset, so every later onConnected and onDisconnected
     * reports true.
     */
    private boolean mReConnect;
    /**
     * Result of the last bindService call; unConnect unbinds only when it is true, because
     * unbinding a connection that was never bound throws IllegalArgumentException.
     */
    private boolean mBound;

    public ClientInProcess(Context context) {
        mContext = new WeakReference<>(context);
    }

    /** A message that the service pushed to its clients. */
    public abstract void onReceiveMessageFromServer(Message msg);

    /**
     * The same Stub instance is used to register and unregister, so the service sees one identity
     * for this client across reconnects.
     */
    private final IVrMessageListener mMessageListener = new IVrMessageListener.Stub() {
        @Override
        public void dispatchMessage(Message message) {
            onReceiveMessageFromServer(message);
        }
    };

    private final IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // Unlinks from the dead binder before dropping it; the listener hears onConnectDied
            // before any rebind is tried.
            if (mConnection != null) {
                mConnection.asBinder().unlinkToDeath(this, 0);
            }
            mConnection = null;
            if (mConnectListener != null) {
                mConnectListener.onConnectDied();
            }
            reConnect();
        }
    };

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mConnection = IVrAidlInterface.Stub.asInterface(service);
            try {
                // Unregistering first means a repeated onServiceConnected does not leave the same
                // listener registered twice.
                mConnection.unRegisterMessageListener(mMessageListener);
                mConnection.registerMessageListener(mMessageListener);
                service.linkToDeath(mDeathRecipient, 0);
            } catch (RemoteException e) {
                VrLog.d(e, "onServiceConnected");
            }
            if (mConnectListener != null) {
                mConnectListener.onConnected(mReConnect);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mConnection = null;
            if (mConnectListener != null) {
                mConnectListener.onDisconnected(mReConnect);
            }
            reConnect();
        }
    };

    private void bindServer() {
        Context context = mContext.get();
        if (context == null || mServerClass == null) {
            return;
        }
        // BIND_AUTO_CREATE starts the service if it is not running. mBound only says the system
        // accepted the request; the connection itself arrives later in onServiceConnected.
        mBound = context.bindService(new Intent(context, mServerClass), mServiceConnection, Context.BIND_AUTO_CREATE);
        VrLog.log("bind " + mServerClass.getSimpleName() + ": " + mBound);
    }

    @Override
    public Connector.ClientConnector connect(Class<? extends ServerInProcess> serverClass, Connector.ConnectListener listener) {
        mServerClass = serverClass;
        mConnectListener = listener;
        bindServer();
        return this;
    }

    @Override
    public Connector.ClientConnector keepConnect(boolean keep) {
        mKeep = keep;
        return this;
    }

    @Override
    public void reConnect() {
        // Without keepConnect(true), a lost service stays unbound, and sends are dropped until
        // connect is called again.
        if (mKeep) {
            mReConnect = true;
            bindServer();
        }
    }

    @Override
    public void sendMessage(Message message) {
        // Messages sent while disconnected are dropped, not queued, and a RemoteException is only
        // logged.
        if (mConnection != null && mConnection.asBinder().isBinderAlive()) {
            try {
                mConnection.handlerMessage(message);
            } catch (RemoteException e) {
                VrLog.d(e, "sendMessage");
            }
        }
    }

    @Override
    public Message sendMessageWithReturn(Message message) {
        if (mConnection != null && mConnection.asBinder().isBinderAlive()) {
            try {
                // Waits for the service's answer. The result is null when disconnected or on a
                // remote failure, so callers must handle null.
                return mConnection.handleMessageWithReturn(message);
            } catch (RemoteException e) {
                VrLog.d(e, "sendMessageWithReturn");
            }
        }
        return null;
    }

    @Override
    public void unConnect(boolean isConnecting) {
        // Cleared first, so no disconnect or death callback that arrives later can start a rebind.
        mKeep = false;
        if (mConnection != null) {
            try {
                mConnection.unRegisterMessageListener(mMessageListener);
            } catch (RemoteException e) {
                VrLog.d(e, "unConnect");
            }
        }
        Context context = mContext.get();
        // isConnecting false skips unbindService even when a binding is held.
        if (isConnecting && mBound && context != null) {
            try {
                context.unbindService(mServiceConnection);
            } catch (IllegalArgumentException e) {
                VrLog.d(e, "unbindService");
            }
        }
        mBound = false;
        mConnection = null;
        mConnectListener = null;
        // After this the instance cannot bind again, since bindServer finds no Context;
        // reconnecting needs a new instance.
        mContext.clear();
    }
}
