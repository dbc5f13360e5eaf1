/*
 * Chains in front of the previous default handler: each uncaught exception goes to the callback
 * while enabled and then, whatever happens, to the saved handler.
 */
package com.ke.crashly.crash;

/**
 * The default uncaught-exception handler while the Java crash monitor runs: it tells the callback
 * (which saves and uploads the crash), then hands the exception on to the handler that was there
 * before. Once disabled it only hands on.
 */
class JavaExceptionHandler implements Thread.UncaughtExceptionHandler {
    interface JavaExceptionCallback {
        void onUncaughtException(Thread t, Throwable e);
    }

    private final JavaExceptionCallback mCallback;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * Volatile, since disable may run on a different thread from the one that crashes.
     */
    private volatile boolean mEnabled = true;

    JavaExceptionHandler(JavaExceptionCallback callback, Thread.UncaughtExceptionHandler defaultHandler) {
        mCallback = callback;
        mDefaultHandler = defaultHandler;
    }

    void disable() {
        mEnabled = false;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            if (mEnabled) {
                mCallback.onUncaughtException(t, e);
            }
        } finally {
            // In finally so the previous handler still runs when the callback throws; with no
            // previous handler nothing more happens after the callback.
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(t, e);
            }
        }
    }
}
