/*
 * Background thread that, every 10 seconds until stopped or interrupted, posts a call to the
 * PollListener onto the given Handler. The first call comes 10 seconds after start.
 */
package app.syvinex;

import android.os.Handler;

import com.cydetec.common.utils.base.LogUtil;

/**
 * 定时器.
 */
public class PeriodicPoller implements Runnable {

    public interface PollListener {
        void onPoll();
    }

    private Handler handler;
    private Thread thread;
    private PollListener listener;

    private boolean stopped;

    public PeriodicPoller(Handler handler) {
        this.handler = handler;
    }

    private void interruptThread(Thread thread) {
        if ((thread != null) && (!thread.isInterrupted() || thread.isAlive())) {
            thread.interrupt();
        }
    }

    public void start(PollListener listener) {
        stopped = false;

        // Interrupting the previous thread ends its loop at the sleep, so restarting does not
        // leave the old loop polling.
        interruptThread(thread);

        thread = new Thread(this);
        thread.start();

        this.listener = listener;
    }

    public void stop() {
        stopped = true;

        interruptThread(thread);

        thread = null;
        listener = null;
    }

    @Override
    public void run() {
        while (!stopped) {
            try {
                Thread.sleep(10 * 1000);
            } catch (Exception ex) {
                LogUtil.w(PeriodicPoller.class.getSimpleName(), ex.getMessage(), ex);
                break;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the posted call runs, so calls already queued when
                    // stop cleared it do nothing.
                    if (listener != null) {
                        listener.onPoll();
                    }
                }
            });
        }
    }

}
