/*
 * Holds the host app's listeners in one process-wide instance, with every method synchronized on
 * it so that callers on different threads see the same state. Completion listeners are kept in a
 * SparseArray keyed by an increasing id. A caller adds a listener, reads the current id to hand to
 * the page it opens, and later looks the listener up by that id. The scheme handler listener is a
 * single slot that each add replaces.
 */
package com.renrevio.walletsdk.contract;

import android.util.SparseArray;

import com.renrevio.walletsdk.common.listener.BKCompletionListener;
import com.renrevio.walletsdk.common.listener.BKSchemeHandlerListener;

/**
 * The host app's listeners: each completion listener gets an id that the wallet pages carry, so
 * that a page's result reaches the listener of the call that opened it.
 */
public class BKWalletListenerHelper {
    private static BKWalletListenerHelper sInstance;

    private final SparseArray<BKCompletionListener> mCompletionListeners = new SparseArray<>();
    /**
     * Starts at 0, so the first add gives id 1. Ids are never reused unless the int overflows and
     * wraps.
     */
    private int mCurrentId;
    private BKSchemeHandlerListener mSchemeHandlerListener;

    public static synchronized BKWalletListenerHelper getInstance() {
        if (sInstance == null) {
            sInstance = new BKWalletListenerHelper();
        }
        return sInstance;
    }

    /**
     * Keeps the listener under a new id (the current id). A null listener still takes a new id,
     * under which nothing is kept, so that the page opened next reports to no earlier listener.
     */
    public synchronized void addBKCompletionListener(BKCompletionListener listener) {
        // Incrementing before the put means the current id right after an add is the one just
        // used; for example, two adds give ids 1 and 2.
        mCurrentId++;
        if (listener != null) {
            mCompletionListeners.put(mCurrentId, listener);
        }
    }

    public synchronized int getCurrentBKCompletionListenerId() {
        return mCurrentId;
    }

    public synchronized BKCompletionListener getBKCompletionListener(int id) {
        return mCompletionListeners.get(id);
    }

    /** Drops the listener; gives it back (null when it was not kept). */
    public synchronized BKCompletionListener removeBKCompletionListener(BKCompletionListener listener) {
        // indexOfValue compares by identity, so only this exact object is dropped. If it was added
        // under several ids, only the first match goes, and the id itself is not reset.
        int index = mCompletionListeners.indexOfValue(listener);
        if (index < 0) {
            return null;
        }
        mCompletionListeners.removeAt(index);
        return listener;
    }

    public synchronized void addBKSchemeHandlerListener(BKSchemeHandlerListener listener) {
        mSchemeHandlerListener = listener;
    }

    public synchronized BKSchemeHandlerListener getBKSchemeHandlerListener() {
        return mSchemeHandlerListener;
    }
}
