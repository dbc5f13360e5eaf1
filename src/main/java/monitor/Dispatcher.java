/*
 * Polls every five seconds on a HandlerThread until a trigger callback answers true. start and
 * stop are synchronized, so restarting replaces the thread instead of adding a second one.
 */
package monitor;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Polls the monitors that MonitorManager hands it on a thread of its own, highest priority first,
 * and tells the trigger callback of each monitor that is active; a callback that answers true
 * ends the polling.
 */
public class Dispatcher {
    private static final long POLL_INTERVAL_MS = 5000;

    private TriggerCallback triggerCallback;
    private HandlerThread thread;
    private Handler handler;

    public void setTriggerCallback(TriggerCallback callback) {
        this.triggerCallback = callback;
    }

    public synchronized void start(List<Monitor> monitors) {
        // Ends any earlier run first, so a second start does not leave two polls running.
        stop();
        // Works on a copy, so sorting leaves the caller's list unchanged.
        final List<Monitor> sorted = new ArrayList<>(monitors);
        // Comparing b before a gives descending order: priorities 3, 1, 2 are polled as 3, 2, 1.
        Collections.sort(sorted, (a, b) -> Integer.compare(b.getPriority(), a.getPriority()));
        for (Monitor monitor : sorted) {
            monitor.start();
        }
        thread = new HandlerThread("monitor-dispatcher");
        thread.start();
        handler = new Handler(thread.getLooper());
        // Captured so the runnable reposts to its own handler even after stop has set the field to
        // null.
        final Handler ownHandler = handler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Monitor monitor : sorted) {
                    if (monitor.isActive() && triggerCallback != null
                            && triggerCallback.onTrigger(monitor.getMonitorType(), monitor.getTriggerReason())) {
                        // Returning without reposting ends the polling; only a new start begins it
                        // again.
                        return;
                    }
                }
                ownHandler.postDelayed(this, POLL_INTERVAL_MS);
            }
        });
    }

    public synchronized void stop() {
        if (thread != null) {
            // Removes the pending delayed poll before the looper quits. With nothing running, stop
            // does nothing.
            handler.removeCallbacksAndMessages(null);
            thread.quitSafely();
            thread = null;
            handler = null;
        }
    }
}
