/*
 * Turns a countdown timer's remaining time into text: each tick formats the remaining milliseconds
 * for a TickListener, and finishing marks the timer done and releases the listener. With showDays
 * off, whole days are left out of the text.
 */
package app.countdown;

import com.cydetec.zhidao.live.utils.CountDownTimer;

public class TimeLeftTimer extends CountDownTimer {

    public interface TickListener {
        void onTick(String text);
        void onTimeEnd();
    }

    private boolean showDays;
    private boolean finished;
    private TickListener listener;

    public TimeLeftTimer(long millisInFuture, long countDownInterval) {
        this(millisInFuture, countDownInterval, true);
    }

    public TimeLeftTimer(long millisInFuture, long countDownInterval, boolean showDays) {
        super(millisInFuture, countDownInterval);
        this.showDays = showDays;
    }

    public boolean wasCancelled() {
        return mCancelled;
    }

    public boolean isFinished() {
        return finished;
    }

    public TimeLeftTimer withListener(TickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onFinish() {
        finished = true;
        if (listener != null) {
            listener.onTimeEnd();
        }
        // Dropping the listener stops any later tick from reaching it.
        listener = null;
    }

    @Override
    public void onTick(long diff) {
        if (listener != null) {
            // E.g. diff 90061000 gives 1 day, 1 hour, 1 minute, 1 second, so "01天 01:01:01", or
            // "01:01:01" without days.
            final long days = diff / 86400000L;
            final long hours = (diff % 86400000L) / 3600000L;
            final long minutes = (diff % 3600000L) / 60000L;
            final long seconds = (diff % 60000L) / 1000L;
            final String text;
            if (showDays) {
                text = String.format("%02d天 %02d:%02d:%02d", days, hours, minutes, seconds);
            } else {
                text = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            }
            if (listener != null) {
                listener.onTick(text);
            }
        }
    }

    @Override
    public void onCanceled(boolean isLatest) {
    }
}
