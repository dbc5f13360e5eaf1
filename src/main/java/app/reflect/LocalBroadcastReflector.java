/*
 * Builds one ReflectiveMethodInvoker for each of five LocalBroadcastManager methods, found by
 * class name through the given class loader. The created objects are not stored here.
 */
package app.reflect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.ipc.ReflectiveMethodInvoker;

public class LocalBroadcastReflector {

    public static void createInvokers(ClassLoader classLoader) {
        // Each parameter array mirrors the signature of the named method: getInstance takes a
        // Context, registerReceiver a receiver and filter, and unregisterReceiver a receiver.
        new ReflectiveMethodInvoker(classLoader, "androidx.localbroadcastmanager.content.LocalBroadcastManager", "getInstance", new Class[]{Context.class});
        new ReflectiveMethodInvoker(classLoader, "androidx.localbroadcastmanager.content.LocalBroadcastManager", "registerReceiver", new Class[]{BroadcastReceiver.class, IntentFilter.class});
        new ReflectiveMethodInvoker(classLoader, "androidx.localbroadcastmanager.content.LocalBroadcastManager", "unregisterReceiver", new Class[]{BroadcastReceiver.class});
        new ReflectiveMethodInvoker(classLoader, "androidx.localbroadcastmanager.content.LocalBroadcastManager", "sendBroadcast", new Class[]{Intent.class});
        new ReflectiveMethodInvoker(classLoader, "androidx.localbroadcastmanager.content.LocalBroadcastManager", "sendBroadcastSync", new Class[]{Intent.class});
    }
}
