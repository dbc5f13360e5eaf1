/*
 * Abstract bound service that exposes an AIDL binder and relays Messages both ways. Clients
 * register IVrMessageListener callbacks through the binder, and callBackClient pushes a Message to
 * each registered callback. Messages that clients send through the binder are passed to
 * onReceiveMessage or onReceiveMessageWithReturn. In-process code reaches the service by local
 * broadcast on the action from messageAction, registered in onCreate and removed in onDestroy, and
 * each broadcast goes to this service's own MsgListener.onReceive.
 */
package com.cydetec.common.vr.server;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cydetec.common.vr.IVrAidlInterface;
import com.cydetec.common.vr.IVrMessageListener;
import com.cydetec.common.vr.base.MsgListener;
import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.client.Connector;
import com.cydetec.common.vr.log.VrLog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class ServerInProcess extends Service implements Connector.ServerConnector, MsgListener {

    public static final String TAG = ServerInProcess.class.getCanonicalName();
    /**
     * RemoteCallbackList tracks client callbacks by binder and drops those whose process dies.
     */
    private RemoteCallbackList<IVrMessageListener> mMessageListener = new RemoteCallbackList<>();
    private BroadcastReceiver mReceiver;

    /**
     * Does nothing when the action is empty. Any earlier receiver is unregistered first, so at
     * most one receiver is registered at a time.
     */
    private void registerLocalBroadCastReceiver(final MsgListener msgListener) {
        String action = messageAction();
        if (TextUtils.isEmpty(action)) {
            VrLog.log("not define action ");
            return;
        }
        unRegisterSelfReceiver();
        final IntentFilter intentFilter = new IntentFilter(action);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                VrLog.log("broadcast onReceive: " + this);
                if (msgListener != null) {
                    msgListener.onReceive(context, intent);
                }
            }
        };
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Subclasses supply the local broadcast action; an empty or null value means no receiver is
     * registered.
     */
    protected abstract String messageAction();

    private void unRegisterSelfReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public synchronized void callBackClient(Message message) {
        if (message == null) {
            return;
        }
        int size = mMessageListener.beginBroadcast();
        for (int i = 0; i < size; i++) {
            try {
                IVrMessageListener callBack = mMessageListener.getBroadcastItem(i);
                if (callBack != null) {
                    callBack.dispatchMessage(message);
                }
            } catch (RemoteException e) {
                if (VrBase.isDebug()) {
                    e.printStackTrace();
                }
                // A RemoteException skips only that listener, so the remaining listeners still get
                // this message. finishBroadcast still runs after the loop.
                continue;
            }
        }
        mMessageListener.finishBroadcast();
    }

    private IBinder mIVrBinder = new IVrAidlInterface.Stub() {

        @Override
        public Message handleMessageWithReturn(Message message) throws RemoteException {
            return onReceiveMessageWithReturn(message);
        }

        @Override
        public void handlerMessage(Message message) throws RemoteException {
            VrLog.log("handlerMessage: " + message);
            onReceiveMessage(message);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = false;
            try {
                result = super.onTransact(code, data, reply, flags);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void registerMessageListener(IVrMessageListener vrMessageListener) throws RemoteException {
            VrLog.log("registerMessageListener: " + vrMessageListener);
            mMessageListener.register(vrMessageListener);
        }

        @Override
        public void unRegisterMessageListener(IVrMessageListener vrMessageListener) throws RemoteException {
            VrLog.log("unRegisterMessageListener: " + vrMessageListener);
            mMessageListener.unregister(vrMessageListener);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mIVrBinder;
    }


    @Override
    public void onCreate() {
        // This service is passed as the listener, so broadcasts on its action reach its own
        // onReceive.
        registerLocalBroadCastReceiver(this);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After the process is killed, the system restarts the service and redelivers the last
        // intent.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before teardown so LocalBroadcastManager no longer holds this
        // service.
        unRegisterSelfReceiver();
        super.onDestroy();
    }
}
