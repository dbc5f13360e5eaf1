/*
 * Opens a preferences file off the calling thread and returns a Future for it, the kind of Future
 * that MyPersistentIdentity blocks on when it first needs a value.
 */
package com.cydetec.common.dig.sensors;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Loads a preferences file on a background thread; the listener is told once it is loaded.
 */
class MySharedPreferencesLoader {
    interface OnPrefsLoadedListener {
        void onPrefsLoaded(SharedPreferences prefs);
    }

    /**
     * Each loader has its own single thread, so its loads run one after another in call order.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    Future<SharedPreferences> loadPreferences(final Context context, final String name,
                                              final OnPrefsLoadedListener listener) {
        FutureTask<SharedPreferences> task = new FutureTask<>(new Callable<SharedPreferences>() {
            @Override
            public SharedPreferences call() {
                // MODE_PRIVATE makes the file readable only by this app.
                SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
                // The listener runs on the loader thread before the Future completes, so code
                // waiting on get() resumes only after the listener returns.
                if (listener != null) {
                    listener.onPrefsLoaded(preferences);
                }
                return preferences;
            }
        });
        mExecutor.execute(task);
        // Returned at once, before the load has run; call get() to wait for the result.
        return task;
    }
}
