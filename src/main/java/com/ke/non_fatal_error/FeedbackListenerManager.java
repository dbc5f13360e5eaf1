package com.ke.non_fatal_error;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds ImportantParamListener objects through weak references, keyed by the hex form of their
 * hash code and kept in insertion order. getFeedbackAdditionMsg consults only the last-inserted
 * entry's paramJson. It returns "" when the map is empty or that listener has been
 * garbage-collected, even if earlier entries are still alive.
 */
public class FeedbackListenerManager {
    private static LinkedHashMap<String, WeakReference> sParamListeners = new LinkedHashMap<>();

    public static String getFeedbackAdditionMsg() {
        if (getTail() == null) {
            return "";
        }
        WeakReference wf = getTail().getValue();
        if (wf == null || wf.get() == null) {
            return "";
        } else {
            return ((ImportantParamListener) wf.get()).paramJson();
        }

    }

    /**
     * A LinkedHashMap exposes no direct last entry, so the whole entry set is walked and the final
     * element kept. This costs time proportional to the number of listeners.
     */
    public static Map.Entry<String, WeakReference> getTail() {
        Map.Entry<String, WeakReference> tail = null;
        if (sParamListeners != null && !sParamListeners.isEmpty()) {
            Iterator iterator = sParamListeners.entrySet().iterator();

            while (iterator.hasNext()) {
                tail = (Map.Entry<String, WeakReference>) iterator.next();
            }
        }
        return tail;
    }

    public static void registerFeedbackListener(ImportantParamListener listener) {
        WeakReference wf = new WeakReference(listener);
        // Re-registering the same listener replaces its reference but keeps its original position,
        // because reinsertion does not change LinkedHashMap order. Two listeners with equal hash
        // codes overwrite each other.
        sParamListeners.put(Integer.toHexString(listener.hashCode()), wf);
    }

    public static void removeListener(ImportantParamListener listener) {
        sParamListeners.remove(Integer.toHexString(listener.hashCode()));
    }

}
