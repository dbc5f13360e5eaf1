/*
 * One background looper thread for memory work. getInstance returns a shared instance built when
 * the class loads. post and postDelayed queue tasks until willStop is called; after that, new
 * tasks are dropped without notice, while tasks already queued still run.
 */
package shell.com.performanceprofiler.memory.common;

import android.os.Handler;
import android.os.HandlerThread;

public class MMThread {
    private static final String TAG = "MemoryMonitorThread";
    private final Handler handler;
    private volatile boolean stop = false;

    private static final MMThread mmThread = new MMThread();

    public static MMThread getInstance() {
        return mmThread;
    }

    public MMThread() {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Posting straight to this handler skips the stop check.
     */
    public Handler getHandler() {
        return handler;
    }

    public void post(Runnable r) {
        if (stop) return;
        handler.post(r);
    }

    public void postDelayed(Runnable r, long ms) {
        if (stop) return;
        handler.postDelayed(r, ms);
    }

    public void willStop() {
        stop = true;
    }

}
