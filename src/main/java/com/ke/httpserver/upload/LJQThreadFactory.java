/*
 * Creates daemon threads whose names are the given prefix followed by a running count.
 */
package com.ke.httpserver.upload;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the upload threads prefix1, prefix2, ...; they do not keep the process alive.
 */
class LJQThreadFactory implements ThreadFactory {
    private final String mPrefix;
    /**
     * Atomic, so threads created at the same time get distinct numbers; the first thread is
     * numbered 1 because incrementAndGet runs before the name is built.
     */
    private final AtomicInteger mCount = new AtomicInteger();

    LJQThreadFactory(String prefix) {
        mPrefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, mPrefix + mCount.incrementAndGet());
        // Daemon threads let the process end while an upload is pending, and such work may be cut
        // off.
        thread.setDaemon(true);
        return thread;
    }
}
