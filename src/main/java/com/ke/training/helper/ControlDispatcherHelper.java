/*
 * Keeps a process-wide static registry of control listeners and fans each command and its Bundle
 * out to every registered listener. Registration and removal hold the class lock. Dispatch copies
 * the map under that lock and then calls the listeners outside it, on the caller's thread.
 */
package com.ke.training.helper;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ControlDispatcherHelper {
    /**
     * Keyed by the hex form of the listener's class hash, so each class has one slot. Registering
     * a second instance of the same class replaces the first, and unregistering any instance of
     * that class removes whichever one is stored.
     */
    private static Map<String, OnControlListener> mListeners = new HashMap<String, OnControlListener>();

    public static synchronized void registerMessageListener(OnControlListener listener) {
        if (listener == null) {
            return;
        }
        mListeners.put(Integer.toHexString(listener.getClass().hashCode()), listener);
    }

    public static synchronized void unregisterMessageListener(OnControlListener listener) {
        if (listener == null) {
            return;
        }
        mListeners.remove(Integer.toHexString(listener.getClass().hashCode()));
    }

    /**
     * Iterates over a copy taken under the class lock, so a listener may register or unregister
     * from inside onControl without changing the map being iterated.
     */
    public static void dispatchControl(String command, Bundle bundle) {
        Set<Map.Entry<String, OnControlListener>> entrySet;
        synchronized (ControlDispatcherHelper.class) {
            entrySet = new HashMap<String, OnControlListener>(mListeners).entrySet();
        }
        for (Map.Entry<String, OnControlListener> item : entrySet) {
            OnControlListener value = item.getValue();
            if (value == null) {
                continue;
            }
            value.onControl(command, bundle);
        }
    }

    public static void clear() {
        synchronized (ControlDispatcherHelper.class) {
            mListeners.clear();
        }
    }

    public interface OnControlListener {
        String KEY_BUNDLE = "key_bundle";
        void onControl(String command, Bundle bundle);
    }
}
