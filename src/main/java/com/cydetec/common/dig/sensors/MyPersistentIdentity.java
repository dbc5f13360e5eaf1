/*
 * Lazily cached preference value: get reads the stored string once through the serializer, or
 * creates a new value and stores it. commit replaces the cached value and writes it back. Both
 * methods lock on the preferences future, so loads and writes that share that future never
 * overlap. Subclasses supply the key and the serializer.
 */
package com.cydetec.common.dig.sensors;

import android.content.SharedPreferences;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * One value kept in the analytics preferences under its key: read once (or created when absent)
 * and written back on each commit.
 */
abstract class MyPersistentIdentity<T> {
    /**
     * Converts the value to and from its stored string; create supplies the first value when
     * nothing is stored.
     */
    interface MyPersistentSerializer<T> {
        T load(String value);

        String save(T item);

        T create();
    }

    private final Future<SharedPreferences> mLoadStoredPreferences;
    private final MyPersistentSerializer<T> mSerializer;
    private final String mPersistentKey;
    private T mItem;

    MyPersistentIdentity(Future<SharedPreferences> loadStoredPreferences, String persistentKey,
                         MyPersistentSerializer<T> serializer) {
        mLoadStoredPreferences = loadStoredPreferences;
        mSerializer = serializer;
        mPersistentKey = persistentKey;
    }

    T get() {
        // Only the first call, or the first after a null commit, reads the preferences; later
        // calls return the cached item.
        if (mItem == null) {
            synchronized (mLoadStoredPreferences) {
                String data = null;
                // Blocks until the background load of the preferences has finished.
                SharedPreferences preferences = preferences();
                if (preferences != null) {
                    data = preferences.getString(mPersistentKey, null);
                }
                // Both "nothing stored" and "preferences failed to load" lead to create(). A
                // created value is written back, so later runs read it instead of creating a new
                // one.
                if (data == null) {
                    mItem = mSerializer.create();
                    // A null from create() is not stored, so the next get tries to create again.
                    if (mItem != null) {
                        commit(mItem);
                    }
                } else {
                    mItem = mSerializer.load(data);
                }
            }
        }
        return mItem;
    }

    void commit(T item) {
        // The cache is updated before taking the lock, and even when the write fails, so get()
        // returns the new item at once.
        mItem = item;
        synchronized (mLoadStoredPreferences) {
            SharedPreferences preferences = preferences();
            if (preferences == null) {
                return;
            }
            SharedPreferences.Editor editor = preferences.edit();
            // Committing null removes the key, and the next get() then creates a fresh value.
            if (item == null) {
                editor.remove(mPersistentKey);
            } else {
                editor.putString(mPersistentKey, mSerializer.save(item));
            }
            // apply() writes to disk asynchronously, while the in-memory preferences see the
            // change at once.
            editor.apply();
        }
    }

    private SharedPreferences preferences() {
        try {
            return mLoadStoredPreferences.get();
        } catch (InterruptedException | ExecutionException e) {
            return null;
        }
    }
}
