/*
 * Process-wide singleton that wraps registerReceiver and unregisterReceiver on the application
 * context and tracks the registered receivers in a set. A repeated register for the same receiver
 * does nothing, and unregistering one that is not registered returns quietly instead of reaching
 * the system's unregisterReceiver, which throws for unknown receivers. All access to the set is
 * synchronized on the instance. registerReceiver and unregisterReceiver are plain aliases of
 * register and unregister.
 */
package com.ke.training.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Registers the training pages' network receivers with the application context and remembers which are
 * registered, so that a page registers its receiver once (onResume) and removes it once (onPause).
 */
public class NetworkReceiverHelper {

    private static NetworkReceiverHelper instance;
    private final Context context;
    /**
     * Matched by reference, not equals, so two equal but distinct receiver objects are tracked
     * separately.
     */
    private final Set<BroadcastReceiver> registered = Collections.newSetFromMap(new IdentityHashMap<>());

    private NetworkReceiverHelper(Context context) {
        // The application context lets the singleton outlive any page; receivers registered on it
        // stay until unregistered here.
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkReceiverHelper getInstance(Context context) {
        if (instance == null) {
            // The first caller's context fixes the instance; contexts passed later are ignored.
            instance = new NetworkReceiverHelper(context);
        }
        return instance;
    }

    public synchronized boolean isRegistered(BroadcastReceiver receiver) {
        return receiver != null && registered.contains(receiver);
    }

    public synchronized void register(BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver == null || registered.contains(receiver)) {
            return;
        }
        // The system call comes before the set update, so if registerReceiver throws, the receiver
        // is not recorded.
        context.registerReceiver(receiver, filter);
        registered.add(receiver);
    }

    public synchronized void unregister(BroadcastReceiver receiver) {
        // remove both tests and clears membership, so a second unregister returns early.
        if (receiver == null || !registered.remove(receiver)) {
            return;
        }
        context.unregisterReceiver(receiver);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        register(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        unregister(receiver);
    }
}
