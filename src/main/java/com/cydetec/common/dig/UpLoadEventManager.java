/*
 * Singleton that turns a local broadcast into callback calls. init registers one receiver for
 * UPLOAD_EVENT_ACTION with LocalBroadcastManager. Callbacks registered afterwards are all called,
 * in registration order, each time that broadcast arrives. init must come first: registrations
 * made before it are logged and dropped.
 */
package com.cydetec.common.dig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpLoadEventManager {
    private static final String TAG = UpLoadEventManager.class.getSimpleName();

    public static final String UPLOAD_EVENT_ACTION = "sdk_cydetec_dig_upload_event_action";

    private static volatile UpLoadEventManager sInstance;
    private final List<UpLoadEventCallback> mCallbacks = new ArrayList<>();
    private AtomicBoolean mInit = new AtomicBoolean(false);

    private UpLoadEventManager() {
    }

    public static UpLoadEventManager getInstance() {
        if (sInstance == null) {
            synchronized (UpLoadEventManager.class) {
                if (sInstance == null) {
                    sInstance = new UpLoadEventManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        // compareAndSet lets only the first call register, so repeated or concurrent init calls
        // never add a second receiver. The receiver is never unregistered.
        if (mInit.compareAndSet(false, true)) {
            DigLog.i(TAG, "start to init a UpLoadEventManager.");
            UpLoadEventBroadCastReceiver upLoadEventBroadCastReceiver = new UpLoadEventBroadCastReceiver();
            IntentFilter upLoadEventActionFilter = new IntentFilter(UPLOAD_EVENT_ACTION);
            LocalBroadcastManager.getInstance(context).registerReceiver(upLoadEventBroadCastReceiver, upLoadEventActionFilter);
        } else {
            DigLog.i(TAG, "the UpLoadEventManager has already init!");
        }

    }

    public void registerEventCallBack(UpLoadEventCallback callback) {
        // compareAndSet(true, true) succeeds only after init has run and changes nothing, so it
        // acts as a read of the flag. Duplicate callbacks are kept and called once per
        // registration.
        if (mInit.compareAndSet(true, true)) {
            synchronized (mCallbacks) {
                mCallbacks.add(callback);
            }
        } else {
            DigLog.e(TAG, "before registerEventCallBack, the UpLoadEventManager should call init() first !");
        }
    }

    private class UpLoadEventBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(UPLOAD_EVENT_ACTION)) {
                // Uses the same lock as registration, so a registration made while callbacks run
                // waits until they finish. LocalBroadcastManager delivers this on the main thread.
                synchronized (mCallbacks) {
                    for (UpLoadEventCallback callback : mCallbacks) {
                        if (callback != null) {
                            callback.onUpLoadEvent();
                        }
                    }
                }
            }
        }
    }

    interface UpLoadEventCallback {
        void onUpLoadEvent();
    }
}
