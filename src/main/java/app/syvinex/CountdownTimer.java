/*
 * Counts down from a millisecond amount on its own thread. Once per second it builds a text, with
 * days, hours and minutes while a day or more is left and hours, minutes and seconds otherwise. It
 * posts that text to the main thread for the TickListener, and posts an empty text when time runs
 * out. start replaces any running thread; stop interrupts it and drops the listener.
 */
package app.syvinex;

import android.text.TextUtils;

import app.ui2.MainThreadTasks;

import com.cydetec.common.utils.base.LogUtil;

/**
 * 倒计时管理.
 */
public class CountdownTimer implements Runnable {

    public interface TickListener {
        void onTick(String timeText);
    }

    private long remainingMillis;
    private long millisPerMinute = 60 * 1000;
    private long millisPerHour = millisPerMinute * 60;
    private long millisPerDay = millisPerHour * 24;

    private String text;

    private boolean stopped;
    private Thread thread;

    /**
     * Only the most recently posted notification is kept, so stop cancels just that one. The
     * listener field is read when the runnable runs, so notifications that run after stop cleared
     * it do nothing.
     */
    private Runnable pendingNotify;
    private TickListener listener;

    private int days() {
        return Long.valueOf(remainingMillis / millisPerDay).intValue();
    }

    private int hours() {
        return Long.valueOf(remainingMillis % millisPerDay / millisPerHour).intValue();
    }

    private int minutes() {
        return Long.valueOf(remainingMillis % millisPerDay % millisPerHour / millisPerMinute).intValue();
    }

    private int seconds() {
        return Long.valueOf(remainingMillis % millisPerDay % millisPerHour % millisPerMinute / 1000).intValue();
    }

    private void notifyListener(final String text) {
        pendingNotify = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTick(TextUtils.isEmpty(text) ? "" : text);
                }
            }
        };

        MainThreadTasks.post(pendingNotify);
    }

    public void start(long millis, TickListener listener) {
        stopped = false;

        remainingMillis = millis;

        interruptThread(thread);

        thread = new Thread(this);
        thread.start();

        this.listener = listener;
    }

    public void stop() {
        stopped = true;

        MainThreadTasks.cancelRunnable(pendingNotify);

        interruptThread(thread);

        thread = null;
        listener = null;
    }

    private void interruptThread(Thread thread) {
        if ((thread != null) && (!thread.isInterrupted() || thread.isAlive())) {
            thread.interrupt();
        }
    }

    @Override
    public void run() {
        while (!stopped && remainingMillis > 0) {
            try {
                if (days() > 0) {
                    // Example: 90,061,000 ms gives "1天1小时1分", and 3,725,000 ms gives "1小时2分5秒".
                    text = days() + "天" + hours() + "小时" + minutes() + "分";
                } else {
                    text = hours() + "小时" + minutes() + "分" + seconds() + "秒";
                }

                notifyListener(text);

                // Interrupting the sleep ends the loop; stop also sets stopped, so an
                // uninterrupted loop exits at its next check.
                remainingMillis -= 1000;

                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                LogUtil.w(CountdownTimer.class.getSimpleName(), ex.getMessage(), ex);
                break;
            }

            if (remainingMillis <= 0) {
                notifyListener("");
            }
        }
    }

}
