/*
 * Creates an unbounded pool with no core threads. Because the SynchronousQueue holds no tasks,
 * each task goes to an idle thread or a new daemon thread. Idle threads end after 60 seconds, and
 * being daemons they never keep the JVM alive.
 */
package com.cydetec.httpservice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The threads that the shared OkHttp dispatcher of {@link RetrofitClient} runs calls on.
 */
public class HttpExecutors {

    public static final ExecutorService sHttpExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), runnable -> {
                Thread thread = new Thread(runnable, "httpservice-dispatcher");
                thread.setDaemon(true);
                return thread;
            });
}
