/*
 * Numbers threads from 1 for each factory with an AtomicInteger, so names stay unique when a pool
 * creates threads at the same time. For example, the prefix "up-" gives up-1, then up-2. Daemon
 * threads let the JVM exit while they still run.
 */
package com.cydetec.slowway.http;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the upload threads prefix + number; they do not keep the process alive.
 */
public class DorroNorThreadFactory implements ThreadFactory {
    private final String prefix;
    private final AtomicInteger count = new AtomicInteger(1);

    public DorroNorThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, prefix + count.getAndIncrement());
        t.setDaemon(true);
        return t;
    }
}
