/*
 * Keeps one receiver for the whole process. addFilter collects action strings, and register
 * registers the receiver once, on the application context, with a filter built from the actions
 * collected so far. An action added after register is not in the filter until unregister and
 * register run again. onReceive starts an upload of the stored reports only on a connectivity
 * change while a connection is present; every other action is ignored.
 */
package com.ke.httpserver.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cydetec.common.utils.base.NetworkUtil;
import com.ke.httpserver.upload.LJQUploadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for the broadcasts added with addFilter; when the network comes back, the reports kept
 * on the device are uploaded.
 */
public final class LJQBroadcastReceiver extends BroadcastReceiver {
    private static final LJQBroadcastReceiver sInstance = new LJQBroadcastReceiver();
    private final List<String> mActions = new ArrayList<>();
    /**
     * Guarded by this; it keeps register from registering twice and unregister from removing a
     * receiver that is not registered.
     */
    private boolean mRegistered;

    public static LJQBroadcastReceiver getInstance() {
        return sInstance;
    }

    public synchronized void addFilter(String action) {
        if (!mActions.contains(action)) {
            mActions.add(action);
        }
    }

    public synchronized void register(Context context) {
        if (mRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : mActions) {
            filter.addAction(action);
        }
        // Registering on the application context ties the registration to the app rather than to
        // the caller's lifetime.
        context.getApplicationContext().registerReceiver(this, filter);
        mRegistered = true;
    }

    public synchronized void unregister(Context context) {
        if (mRegistered) {
            context.getApplicationContext().unregisterReceiver(this);
            mRegistered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The connectivity action must also have been added through addFilter before register, or
        // it never arrives here.
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()) && NetworkUtil.isConnected(context)) {
            LJQUploadUtils.getInstance().uploadLJQData();
        }
    }
}
