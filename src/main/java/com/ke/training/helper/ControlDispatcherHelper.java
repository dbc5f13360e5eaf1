package com.ke.training.helper;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide registry that fans a control command out to every registered listener.
 */
public class ControlDispatcherHelper {
    private static Map<String, OnControlListener> mListeners = new HashMap<String, OnControlListener>();

    public static synchronized void registerMessageListener(OnControlListener listener) {
        if (listener == null) {
            return;
        }
        // Keyed by the listener's class hash, so two instances of one class replace each other,
        // and unregistering any instance of that class removes whichever is stored.
        mListeners.put(Integer.toHexString(listener.getClass().hashCode()), listener);
    }

    public static synchronized void unregisterMessageListener(OnControlListener listener) {
        if (listener == null) {
            return;
        }
        mListeners.remove(Integer.toHexString(listener.getClass().hashCode()));
    }

    /**
     * Not synchronized, unlike register and unregister; a listener that registers or unregisters
     * from inside onControl changes the map while it is being iterated.
     */
    public static void dispatchControl(String command, Bundle bundle) {
        Set<Map.Entry<String, OnControlListener>> entrySet = mListeners.entrySet();
        for (Map.Entry<String, OnControlListener> item : entrySet) {
            OnControlListener value = item.getValue();
            if (value == null) {
                continue;
            }
            value.onControl(command, bundle);
        }
    }

    public static void clear() {
        mListeners.clear();
    }

    public interface OnControlListener {
        String KEY_BUNDLE = "key_bundle";
        void onControl(String command, Bundle bundle);
    }
}
